/*
 * Shows the material-audit screen: it sets R.layout.activity_material_audit and a title with a
 * back label, then calls initView.
 */
package com.quanotix.activity;

import android.os.Bundle;

import com.quanotix.lechuang.R;
import com.quanotix.manager.TitleManager;

public class MaterialAuditActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_material_audit);
		TitleManager.showTitle(this, null, R.string.material_audit_title, true, 0, R.string.tv_back, 0);
		initView();
	}

	void initView(){
		
	}
	
}
