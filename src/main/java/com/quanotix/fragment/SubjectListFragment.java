/*
 * Lists the required audit documents from the JSON string under the argument key "list", and opens
 * a certificate preview for tapped entries that have images. The same string is parsed twice.
 * fastjson builds SubjectEntity rows for the adapter, while jarr keeps the raw objects so that a
 * click can read fields at the same row index.
 */
package com.quanotix.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.quanotix.activity.CertificatePreviewActivity;
import com.quanotix.adapter.AuditSubjectAdapter;
import com.quanotix.entity.SubjectEntity;
import com.quanotix.lechuang.R;
import com.quanotix.manager.UIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目详情: 必审资料. 参数 list 为审核资料的 JSON 数组, 有图片的一项点击后预览证件
 */
public class SubjectListFragment extends Fragment implements AdapterView.OnItemClickListener {
	private JSONArray jarr;

	public static SubjectListFragment getInstance(Bundle bundle) {
		SubjectListFragment fragment = new SubjectListFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_list, container, false);
		ListView list = (ListView) view.findViewById(R.id.list);
		list.setEmptyView(view.findViewById(R.id.empty));
		List<SubjectEntity> data = new ArrayList<SubjectEntity>();
		// Any failure, including a missing argument, leaves both the rows and jarr empty, so the
		// list shows its empty view and clicks find nothing.
		try {
			String str = getArguments().getString("list");
			jarr = new JSONArray(str);
			data = JSON.parseArray(str, SubjectEntity.class);
		} catch (Exception e) {
			e.printStackTrace();
			jarr = new JSONArray();
		}
		list.setAdapter(new AuditSubjectAdapter(getActivity(), data));
		list.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// A position past the array throws JSONException and is ignored. optString and
			// optBoolean return "" and false for absent keys, so an entry without isVisible is
			// never opened.
			JSONObject item = jarr.getJSONObject(position);
			String imgpath = item.optString("imgpath");
			// 多张图片路径以冒号分隔; 没有图片的项不可查看
			if (!item.optBoolean("isVisible") || TextUtils.isEmpty(imgpath)) {
				return;
			}
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("AuditSubjectName", item.optString("AuditSubjectName"));
			map.put("imgpath", imgpath);
			UIManager.switcher(getActivity(), CertificatePreviewActivity.class, map);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
