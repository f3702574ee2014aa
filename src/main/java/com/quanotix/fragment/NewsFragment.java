/*
 * Shows a news list that stays empty: the adapter is bound to a newly created list that nothing
 * here fills, so the ListView's empty view is what appears.
 */
package com.quanotix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quanotix.adapter.NewsAdapter;
import com.quanotix.lechuang.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 资讯 (MainActivity2back 的资讯页). 服务端没有资讯接口, 列表为空时显示暂无内容
 */
public class NewsFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_list, container, false);
		mCFNewsListView = (ListView) view.findViewById(R.id.list);
		// ListView itself shows this view whenever the adapter reports no rows, so no manual
		// visibility switching is needed.
		mCFNewsListView.setEmptyView(view.findViewById(R.id.empty));
		listCFNews = new ArrayList<Map<String, Object>>();
		cfNewsAdapter = new NewsAdapter(fa, listCFNews);
		mCFNewsListView.setAdapter(cfNewsAdapter);
		return view;
	}
}
