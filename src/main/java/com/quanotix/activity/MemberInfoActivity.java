/*
 * Builds a member-details screen. It sets the title and registers the activity as the click
 * listener for the follow button and the report and email image buttons. It then fills a list with
 * the strings of R.array.member_list and registers the activity as the item-click listener.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quanotix.lechuang.R;
import com.quanotix.manager.TitleManager;
import com.quanotix.view.CircleImageView;

public class MemberInfoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_info);
		TitleManager.showTitle(this, null, R.string.hyxq, true, 0, R.string.tv_back, 0);
		
		Button addfocus = (Button)findViewById(R.id.add_focus);
		ImageButton report = (ImageButton)findViewById(R.id.report);
		ImageButton email = (ImageButton)findViewById(R.id.email);
		addfocus.setOnClickListener(this);
		report.setOnClickListener(this);
		email.setOnClickListener(this);
		
		TextView nameView = (TextView)findViewById(R.id.name);
		TextView regisDateView = (TextView)findViewById(R.id.regis_date);
		TextView jiguanView = (TextView)findViewById(R.id.jiguan);
		TextView resideView = (TextView)findViewById(R.id.reside);
		TextView latestView = (TextView)findViewById(R.id.latest);
		TextView statisView = (TextView)findViewById(R.id.statis);
		CircleImageView headView = (CircleImageView)findViewById(R.id.head);
		ImageView rankView = (ImageView)findViewById(R.id.rank);

		ListView list = (ListView) findViewById(R.id.list);
        // Each string goes into the R.id.my_text view inside a row inflated from
        // R.layout.account_security_list.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
        		this, 
        		R.layout.account_security_list, 
        		R.id.my_text, 
        		getResources().getStringArray(R.array.member_list));
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        
	}

	@Override
	public void onClick(View v) {
		// Receives taps from add_focus, report and email, the three views registered in onCreate.
		switch (v.getId()) {
		
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position is the row index, which matches the string's index in R.array.member_list.
		switch (position) {
		
		}
	}
}
