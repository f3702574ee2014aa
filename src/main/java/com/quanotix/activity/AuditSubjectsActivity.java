/*
 * Shows a list of audit subjects passed in through the launching intent's "list" extra, and opens
 * a certificate preview for tapped rows whose look label holds a fixed text. init, run from
 * BaseActivity.onCreate, parses that one JSON array twice: into SubjectEntity objects for the
 * adapter, and into raw maps kept for clicks.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.quanotix.adapter.AuditSubjectAdapter;
import com.quanotix.entity.SubjectEntity;
import com.quanotix.lechuang.R;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.UIManager;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class AuditSubjectsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView auditList;
	private List<Map<String, Object>> auditData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate because BaseActivity.onCreate calls init, which
		// looks up the list view in this layout.
		setContentView(R.layout.activity_audit_subjects);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.invest_audit_subject_title, true, 0, R.string.tv_back, 0);
	}

	@Override
	protected void init() {
		super.init();
		auditList = (ListView) findViewById(R.id.inves_audit_subject_list);
		JSONArray jarr = null;
		try {
			jarr = new JSONArray(getIntent().getExtras().getString("list").toString());
			auditList.setAdapter(new AuditSubjectAdapter(this, JSON.parseArray(jarr.toString(), SubjectEntity.class)));
			// auditData holds the same array as maps in the adapter's row order, so a click
			// position indexes straight into it.
			auditData = JSON.parseObject(jarr.toString(), new TypeReference<List<Map<String, Object>>>() {});
			auditList.setOnItemClickListener(this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The empty view is set only when parsing failed or the array was empty; after a parse
		// failure no click listener is attached either.
		if (jarr == null || jarr.length() == 0) {
			auditList.setEmptyView(findViewById(R.id.inves_audit_subject_empty_view));
		}
	}

	@Override
	public void onClick(View view) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
		TextView TV = (TextView) view.findViewById(R.id.audit_subject_look);
		
		if (TV.getText().toString().equals("查看")) {
			Class c = CertificatePreviewActivity.class;
			// The row's raw map, with every field from the extra, is handed to the preview
			// activity.
			Map<String, Object> mData = auditData.get(postion);
			UIManager.switcher(this, c, mData);
		}
	}
}
