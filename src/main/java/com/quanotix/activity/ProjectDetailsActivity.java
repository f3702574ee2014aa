/*
 * Shows one borrowing project's details as a strip of tab labels above a ViewPager of six
 * fragments. onCreate builds the tabs at once from ChannelManage.defaultUserChannels and then
 * sends a request. The response handler turns the JSON into mData and normalizes a few values to
 * strings. Only then are the fragments created, all fed from one Bundle, and the adapter attached.
 * Tapping a tab moves the pager to the page of the same index, and a page change calls selectTab
 * to centre that tab and mark its text selected.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.quanotix.BaseApplication;
import com.quanotix.adapter.ProjectdetailsFragmentPagerAdapter;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.ChannelItem;
import com.quanotix.entity.ChannelManage;
import com.quanotix.fragment.BorrowerBidRecordFragment;
import com.quanotix.fragment.ControlAuditFragment;
import com.quanotix.fragment.HistoryFragment;
import com.quanotix.fragment.PersonInfoFragment;
import com.quanotix.fragment.ProjectDescriptionFragment;
import com.quanotix.fragment.SubjectListFragment;
import com.quanotix.lechuang.R;
import com.quanotix.manager.JSONManager;
import com.quanotix.manager.TitleManager;
import com.quanotix.utils.BaseTools;
import com.quanotix.view.ColumnHorizontalScrollView;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * 项目详情
 *
 */
public class ProjectDetailsActivity extends BaseActivity {
	RelativeLayout rl_column;
	LinearLayout mRadioGroup_content;
	private ViewPager mViewPager;
	private ColumnHorizontalScrollView mColumnHorizontalScrollView;
	private int mScreenWidth = 0;
	private int mItemWidth = 0;
	private RequestQueue requen;
	private Map<String, Object> mData;
	private ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();
	private int columnSelectIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_project_details);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(ProjectDetailsActivity.this, null, "详情", true,
				0, R.string.tv_back, 0);
		requen = Volley.newRequestQueue(this);
		mScreenWidth = BaseTools.getWindowsWidth(this);
		// Integer division, so three tabs span the screen and more make the strip scroll; a 1080
		// px wide screen gives 360 px per tab, and 1081 px also gives 360.
		mItemWidth = mScreenWidth / 3;// 一个Item宽度为屏幕的1/3
		// The strip is built before the request goes out, so the tabs show while the pager still
		// has no adapter, until initData runs.
		initView();
		sendInitRequest();
	}

	/**
	 * @discription 请求数据
	 */
	public void sendInitRequest() {
		Map<String, String> map = DataHandler.getNewParameters("11");
		map.put("borrowId", getIntent().getStringExtra("borrowId"));
		// Appending "" turns the user id into the string the parameter map needs; a user object
		// must already be set on BaseApplication.
		map.put("userId", BaseApplication.getInstance().getUser_2().getId()
				+ "");
		// The Handler is created here on the main thread, so handleMessage, and with it initData
		// and the fragment setup, runs on the UI thread where views may be touched.
		DataHandler.sendTrueRequest(requen, map, fa, new Handler() {

			@Override
			public void handleMessage(Message msg) {
				JSONObject response = (JSONObject) msg.obj;
				initData(response);
			}
		}, false);
	}

	protected void initData(JSONObject response) {
		// The puts below replace values with their toString form, and "borrowid" from the response
		// is copied under "borrowId", the key initFragment reads. Every key read here and in
		// initFragment must be present, since toString on a missing value throws
		// NullPointerException.
		mData = JSONManager.getMapForJson(response);
		mData.put("borrowId", mData.get("borrowid").toString());
		mData.put("list", mData.get("list").toString());
		mData.put("bonusType", mData.get("bonusType").toString());
		initFragment();
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		mColumnHorizontalScrollView = (ColumnHorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView);
		mRadioGroup_content = (LinearLayout) findViewById(R.id.mRadioGroup_content);
		rl_column = (RelativeLayout) findViewById(R.id.rl_column);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		setChangelView();
	}

	/**
	 * 当栏目项发生变化时候调用
	 */
	private void setChangelView() {
		initColumnData();
		initTabColumn();
	}

	/**
	 * 获取Column栏目 数据
	 */
	private void initColumnData() {
		// Assigns the shared static list itself, so the cast succeeds only if that list is an
		// ArrayList at runtime.
		userChannelList = ((ArrayList<ChannelItem>) ChannelManage.defaultUserChannels);
	}
	/** 设置Tab显示的内容 **/
	private void initTabColumn() {
		mRadioGroup_content.removeAllViews();
		int count = userChannelList.size();
		mColumnHorizontalScrollView.setParam(this, mScreenWidth,
				mRadioGroup_content, rl_column);
		// Each tab is a horizontal LinearLayout holding the text view, mItemWidth wide, and then a
		// 2 px divider. The wrapper is the direct child of mRadioGroup_content, so the click
		// listener and selectTab reach the text through getChildAt(0).
		for (int i = 0; i < count; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					mItemWidth, LayoutParams.WRAP_CONTENT);
			TextView columnTextView = new TextView(this);
			columnTextView.setTextAppearance(this,
					R.style.top_category_scroll_view_item_text);
			columnTextView.setBackgroundResource(R.drawable.radio_buttong_bg);
			columnTextView.setGravity(Gravity.CENTER);
			columnTextView.setPadding(5, 5, 5, 15);
			columnTextView.setSingleLine(true);
			columnTextView.setEllipsize(TextUtils.TruncateAt.END);
			columnTextView.setId(i);
			columnTextView.setText(userChannelList.get(i).getName());
			columnTextView.setTextColor(getResources().getColorStateList(
					R.color.top_category_scroll_text_color_day));
			LinearLayout.LayoutParams paramsLly = new LinearLayout.LayoutParams(
					mItemWidth, LayoutParams.WRAP_CONTENT);

			paramsLly.leftMargin = 5;
			paramsLly.rightMargin = 5;
			LinearLayout viewlly = new LinearLayout(fa);
			viewlly.setOrientation(LinearLayout.HORIZONTAL);
			viewlly.addView(columnTextView,params);
			LinearLayout.LayoutParams paramsLine = new LinearLayout.LayoutParams(
					2,LayoutParams.MATCH_PARENT);
			paramsLine.topMargin = 10;
			paramsLine.bottomMargin = 10;
			LinearLayout view= new LinearLayout(fa);
			view.setBackgroundColor(getResources().getColor(R.color.divider));
			viewlly.addView(view,paramsLine);
			if (columnSelectIndex == i) {
				columnTextView.setSelected(true);
			}
			columnTextView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// This inner i shadows the loop counter and is the wrapper's position, which
					// is also the page index: tapping the third tab (i = 2) selects page 2 and
					// clears the text of every other tab.
					for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
						LinearLayout tabWrapper = (LinearLayout) mRadioGroup_content
								.getChildAt(i);
						View tabText = tabWrapper.getChildAt(0);
						if (tabText != v) {
							tabText.setSelected(false);
						} else {
							tabText.setSelected(true);
							mViewPager.setCurrentItem(i);
						}
					}
				}
			});
			mRadioGroup_content.addView(viewlly,i);
		}
	}

	/**
	 * 选择的Column里面的Tab
	 */
	private void selectTab(int tab_postion) {
		// The strip scrolls so the tab's centre sits at the screen's centre: with left 720,
		// measured width 362 and a 1080 px screen, scrollX = 720 + 181 - 540 = 361.
		columnSelectIndex = tab_postion;
		for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
			View checkView = mRadioGroup_content.getChildAt(tab_postion);
			int width = checkView.getMeasuredWidth();
			int left = checkView.getLeft();
			int scrollX = left + width / 2 - mScreenWidth / 2;

			mColumnHorizontalScrollView.smoothScrollTo(scrollX, 0);
		}
		// 判断是否选中
		for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
			LinearLayout checkView = (LinearLayout) mRadioGroup_content.getChildAt(j);
			boolean ischeck;
			if (j == tab_postion) {
				ischeck = true;
			} else {
				ischeck = false;
			}
			checkView.getChildAt(0).setSelected(ischeck);
		}
	}

	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			mViewPager.setCurrentItem(position);
			selectTab(position);
		}
	};
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	private void initFragment() {
		// Clearing first keeps a repeated response from adding a second set of pages.
		fragments.clear();// 清空
		int count = userChannelList.size();
		for (int i = 0; i < count; i++) {
			Bundle data = new Bundle();
			data.putString("text", userChannelList.get(i).getName());
			data.putInt("id", userChannelList.get(i).getId());
		}
		// The same Bundle object is passed to all six factory calls, and its "id" entry carries
		// the response's bidUserIdSign value.
		Bundle bundle = new Bundle();
		bundle.putString("id", mData.get("bidUserIdSign").toString());
		bundle.putString("borrowDetails", mData.get("borrowDetails").toString());
		bundle.putString("CBOAuditDetails",
				mData.get("CBOAuditDetails").toString());
		bundle.putString("list", mData.get("list").toString());
		bundle.putString("registrationTime",
				mData.get("registrationTime").toString());
		bundle.putString("SuccessBorrowNum",
				mData.get("SuccessBorrowNum").toString());
		bundle.putString("NormalRepaymentNum",
				mData.get("NormalRepaymentNum").toString());
		bundle.putString("OverdueRepamentNum",
				mData.get("OverdueRepamentNum").toString());
		bundle.putString("reimbursementAmount",
				mData.get("reimbursementAmount").toString());
		bundle.putString("BorrowingAmount",
				mData.get("BorrowingAmount").toString());
		bundle.putString("FinancialBidNum",
				mData.get("FinancialBidNum").toString());
		bundle.putString("paymentAmount", mData.get("paymentAmount").toString());
		bundle.putString("bonusType",mData.get("bonusType").toString());
		bundle.putString("bonus",mData.get("bonus").toString());
		bundle.putString("awardScale",mData.get("awardScale").toString());
		bundle.putString("borrowId",mData.get("borrowId").toString());
		bundle.putString("uItems",mData.get("uItems").toString());
		// A fragment's position in this list is its page index, and tab n selects page n, so this
		// order must match the channel list order; six pages are added whatever the channel count.
		fragments.add(PersonInfoFragment.getInstance(bundle));
		fragments.add(ProjectDescriptionFragment.getInstance(bundle));
		fragments.add(ControlAuditFragment.getInstance(bundle));
		fragments.add(SubjectListFragment.getInstance(bundle));
		fragments.add(HistoryFragment.getInstance(bundle));
		fragments.add(BorrowerBidRecordFragment.getInstance(bundle));
		ProjectdetailsFragmentPagerAdapter mAdapetr = new ProjectdetailsFragmentPagerAdapter(
				getSupportFragmentManager(), fragments);
		mViewPager.setAdapter(mAdapetr);
		mViewPager.setOnPageChangeListener(pageListener);
	}
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the dispatcher threads that Volley.newRequestQueue started for this activity.
		requen.stop();
	}
}
