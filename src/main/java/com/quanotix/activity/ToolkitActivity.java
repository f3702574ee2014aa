/*
 * Toolkit menu screen. initView makes this activity the click listener of four entries, and
 * onClick opens the matching calculator activity through UIManager.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.view.View;

import com.quanotix.lechuang.R;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.UIManager;

/**
 * 工具箱
 */
public class ToolkitActivity extends BaseActivity implements View.OnClickListener{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_toolkit);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null,R.string.tv_toolkit,
				true, 0, R.string.tv_back, 0);
		initView();
	}

	void initView() {
		findViewById(R.id.tv_xinyong_calc).setOnClickListener(this);
		findViewById(R.id.tv_huankuang_calc).setOnClickListener(this);
		findViewById(R.id.tv_jinzhi_calc).setOnClickListener(this);
		findViewById(R.id.tv_rate_calc).setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// Any other id falls through to default and opens nothing.
		switch (v.getId()) {
		case R.id.tv_xinyong_calc://信用评分计算器
			UIManager.switcher(this, CalcXinYongActivity.class);
			break;
		case R.id.tv_huankuang_calc://还款计算器
			UIManager.switcher(this, CalcHuanKuangActivity.class);
			break;
		case R.id.tv_jinzhi_calc:
			UIManager.switcher(this, CalcJinZhiActivity.class);
			break;
		case R.id.tv_rate_calc:
			UIManager.switcher(this, CalcRateActivity.class);
			break;
		default:
			break;
		}
		
	}
	@Override
	public void finish() {
		super.finish();
		UIManager.performAnimation(this,UIManager.ANIM_CLOSE);
	}
}
