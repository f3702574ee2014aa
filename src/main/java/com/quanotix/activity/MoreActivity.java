/*
 * Lists the entries of R.array.more_items and opens the activity at the same index of CLASSES
 * through UIManager.switcher.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quanotix.lechuang.R;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.UIManager;

/**
 * 更多: company, team, advisers and the toolkit.
 */
public class MoreActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Order must match R.array.more_items.
	 */
	private final Class[] CLASSES = { ProtocalActivity.class, ManagerTeamActivity.class,
			ProfessorActivity.class, ToolkitActivity.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_list_page);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, "更多", true, 0, R.string.tv_back, 0);
		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.account_security_list,
				R.id.my_text, getResources().getStringArray(R.array.more_items)));
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes CLASSES directly, so the array must have no more rows than CLASSES
		// has entries. Row 3 opens ToolkitActivity.
		UIManager.switcher(this, CLASSES[position]);
	}
}
