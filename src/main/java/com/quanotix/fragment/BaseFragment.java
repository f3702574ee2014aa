/*
 * Shared base for the app's fragments. On attach it captures the host activity and fragment
 * manager and pre-inflates an empty-list view; after the activity is created it runs the
 * findViews, init and setListener hooks in that order. Subclasses override only the hooks they
 * need, and they fill the public list, adapter and paging fields themselves.
 */
package com.quanotix.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;

import com.quanotix.adapter.NewsAdapter;
import com.quanotix.adapter.TransferAdapter;
import com.quanotix.lechuang.R;
import com.quanotix.pulltorefresh.PullToRefreshBase;
import com.quanotix.pulltorefresh.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseFragment extends Fragment {

    public static final String tag = "BaseFragment";

    /**
     * Looks the list up in the host activity, so call this only once the activity's layout holds
     * rid; it turns on load-more and attaches the listener.
     */
    public PullToRefreshListView initPullRefresh(int rid, PullToRefreshBase.OnRefreshListener<ListView> refreshListener)
    {
    	PullToRefreshListView pullRefresh = (PullToRefreshListView)fa.findViewById(rid);
		pullRefresh.setPullLoadEnabled(true);
		pullRefresh.setOnRefreshListener(refreshListener);
		return pullRefresh;
    }



	public View mLvEmptyView;
	/** 转让管理页 */
	public PullToRefreshListView mTransferPullRefresh;
	/** 债权转让列表 */
	public TransferAdapter transferAdapter;
	public PullToRefreshListView mmainferPullRefresh;
	public List<Map<String, Object>> listTransfer;
	public PullToRefreshListView mCFNewsPullRefresh;
	public NewsAdapter cfNewsAdapter;
	public List<Map<String, Object>> listCFNews;
	/** 转让管理页 */
	public ListView mTransferListView;
	public HashMap<String, Object> transferMap;
	public int transferPage;
	/** 资讯页 */
	public ListView mCFNewsListView;
	public HashMap<String, Object> cfNewsMap;
	public int cfNewsPage;

	/** 投资管理页 */
	public HashMap<String, Object> investMap;
	public int investPage;
	public FragmentManager fm;
    public FragmentActivity fa;


	@Override
	public void onAttach(Activity activity) {
		// fa is assigned first because the inflate below, and every later helper, uses it as the
		// context.
		fa = (FragmentActivity) activity;
		fm = getFragmentManager();
		mLvEmptyView = View.inflate(fa, R.layout.empty_view, null);
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: init can use the views found by findViews, and listeners are attached
		// last.
		findViews();
		init();
		setListener();
	}

	/**
	 * listener事件注册
	 */
	protected void setListener() {
	}

	/**
	 * 初始化 界面数据映射 等
	 */
	protected void init() {
	}

	/**
	 * 查找所有view
	 */
	protected void findViews() {
	}
}
