/*
 * Abstract base for plain activities that use a custom action bar. onCreate creates a Volley
 * queue, inflates the action bar layout, wires its left text to finish the activity, calls the
 * subclass's onPreActionBar, then installs the inflated view as the bar's custom view. The title
 * and right-menu helpers work on the views captured in onCreate, so they are usable from
 * onPreActionBar onward. The right view starts in HiddenMode; ShareMode and CustomeMode make it
 * visible.
 */
package com.quanotix.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.quanotix.lechuang.R;
import com.quanotix.manager.ShareManager;
import com.umeng.socialize.media.UMImage;

/**
 * 父类继承类
 */
public abstract class BaseActivity2 extends Activity {

	/**
	 * 隐藏右边的操作
	 */
	protected final static int HiddenMode = 0;
	/**
	 * 分享模式
	 */
	protected final static int ShareMode = 1;

	/**
	 * 自定义的
	 */
	protected final static int CustomeMode = 9;

	/**
	 * 初始化标题
	 */
	private TextView activityTitle;

	/**
	 * 操作模式
	 */
	private int RightMenuMode = HiddenMode;

	/**
	 * 右边的操作视图
	 */
	private TextView tvRight;

	protected ShareManager shareManager;

	/**
	 * 请求队列
	 */
	protected RequestQueue requen;

	/**
	 * 上下文，确保来自一个类
	 */
	protected Context fa = this;

	protected Handler response;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requen = Volley.newRequestQueue(this);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View actionBarView = inflater.inflate(R.layout.layout_actionbar, null);

		activityTitle = (TextView) actionBarView.findViewById(R.id.act_bar_title);
		TextView tvLeft = (TextView) actionBarView.findViewById(R.id.tvLeft);
		tvRight = (TextView) actionBarView.findViewById(R.id.tvRight);

		tvLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// The title and right views are already found here, so a subclass may set the title or
		// right mode in this hook; the custom view is attached only afterwards.
		onPreActionBar();
		// getActionBar returns null when the theme has no action bar, and the next line would then
		// throw NullPointerException.
		final ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		// Replaces every display option with custom view only, overriding the two flags just set.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(actionBarView);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * 设置标题时必须在该方法前
	 */
	protected abstract void onPreActionBar();

	/**
	 * 设置标题
	 *
	 * @param str
	 */
	protected void setActivityTitle(String str) {
		activityTitle.setText(str);
	}

	/**
	 * 设置标题
	 *
	 * @param actionTitleId
	 */
	protected void setActivityTitle(int actionTitleId) {
		activityTitle.setText(getString(actionTitleId));
	}

	protected String getActivityTitle() {
		return activityTitle.getText().toString();
	}

	/**
	 * 设置标题文字的可视性
	 * 
	 * @param visibility
	 */
	@SuppressWarnings("deprecation")
	protected void setTitleVisibility(boolean visibility) {
		if(visibility){
			activityTitle.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE keeps the title's space in the bar, so the surrounding layout does not
			// shift.
			activityTitle.setVisibility(View.INVISIBLE);
		}
	}

	protected int getRightMenuMode() {
		return RightMenuMode;
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	protected void setRightMenuMode(int rightMenuMode) {
		// Any other mode, HiddenMode included, is only recorded; it does not hide a right view
		// that is already visible.
		this.RightMenuMode = rightMenuMode;
		if (rightMenuMode == ShareMode) {
			tvRight.setVisibility(View.VISIBLE);
			tvRight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		}else if(rightMenuMode == CustomeMode){
			tvRight.setVisibility(View.VISIBLE);
			// Custom mode strips any compound drawables from the right view, leaving only its
			// text.
			tvRight.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
	}

	public TextView getRightView(){
		return tvRight;
	}

	protected void setShareManager(UMImage shareImage, String ... liss) {
		String title[] = new String[3];
		title[2] = getString(R.string.default_share_title);
		title[1] = getString(R.string.default_share_content);

		// Caller strings overwrite slots from index 0 upward, so one argument replaces only slot 0
		// and keeps the defaults in slots 1 and 2; more than three arguments throw
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < liss.length; i++)
			title[i] = liss[i];

		if (shareImage == null)
			shareImage = new UMImage(this, R.drawable.share_default);
	}
	
	@SuppressWarnings("unchecked")
	public <T extends View> T $(int resId) {
		return (T) findViewById(resId);
	}




}
