/*
 * Shows one bid in a three-page ViewPager kept in step with a three-button RadioGroup: borrower
 * info, borrow details and audit details. On creation it requests borrower info with parameter set
 * "3" and the intent's "id", then fills page one from the AccountInfo parsed from the reply.
 * Selecting the second or third tab sends a request with set "11", the current user's id and the
 * intent's "borrowId", and its reply fills the HTML text on pages two and three. Both replies
 * follow one convention: error -2 opens the login-expired dialog, -1 means success, and any other
 * code shows the server message in a toast.
 */
package com.quanotix.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quanotix.BaseApplication;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.AccountInfo;
import com.quanotix.entity.City;
import com.quanotix.entity.NameId;
import com.quanotix.lechuang.R;
import com.quanotix.manager.JSONManager;
import com.quanotix.manager.PersonUtils;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.UIManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BidDetailsActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

	private ViewPager viewPager;
	private RadioGroup radioGroup;
	
	private TextView borrower_info_name, borrower_info_sex,
	borrower_info_age, borrower_info_proof, borrower_info_address,
	borrower_info_culture, borrower_info_marriage, borrower_info_house,
	borrower_info_car, borrowDetails_tv, CBOAuditDetails_tv;
	
	private int[] ids;
	/**
	 * This field hides BaseActivity's requen, so there are two queues: BaseActivity stops its own
	 * in its onDestroy, and this one is stopped in the override below.
	 */
	private RequestQueue requen;
	Object borrowId = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate so it exists while BaseActivity's hooks run;
		// initView and initData run after super.onCreate returns.
		setContentView(R.layout.activity_bid_details);

		super.onCreate(savedInstanceState);

		TitleManager.showTitle(this, null, R.string.invest_detail, true, 0,
				R.string.tv_back, 0);
		
		requen = Volley.newRequestQueue(this);
		
		Bundle b=this.getIntent().getExtras();
		if(b!=null){
			b.get("borrowId");
		}
		initView();
		initData();
	}

	private void initView() {
		// ids is indexed by page position, so its order must match viewList: page 0 to
		// radio_button1, page 1 to radio_button2, page 2 to radio_button3.
		ids = new int[] { R.id.radio_button1, R.id.radio_button2,
				R.id.radio_button3 };

		viewPager = (ViewPager) fa.findViewById(R.id.pager);

		View vien1, vien2, vien3;
		LayoutInflater inflater = LayoutInflater.from(fa);
		vien1 = inflater.inflate(R.layout.borrower_info, null);
		vien2 = inflater.inflate(R.layout.invest_details_info, null);
		vien3 = inflater.inflate(R.layout.invest_audit_info, null);

		List<View> viewList = new ArrayList<View>();

		viewList.add(vien1);
		viewList.add(vien2);
		viewList.add(vien3);

		MyPagerAdapter adapter = new MyPagerAdapter(fa, viewList);
		viewPager.setAdapter(adapter);
		// With three pages a limit of 3 keeps every page instantiated, so destroyItem is not
		// called while swiping between them.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setOnPageChangeListener(this);

		radioGroup = (RadioGroup) fa.findViewById(R.id.radio_group);
		radioGroup.setOnCheckedChangeListener(this);

		RadioButton radio = (RadioButton) fa.findViewById(R.id.radio_button1);
		// If the button is not yet checked this fires onCheckedChanged, which selects page 0; the
		// text fields below are still unassigned, and that case reads none of them.
		radio.performClick();
		
		borrower_info_name = (TextView) vien1.findViewById(R.id.borrower_info_name);
		borrower_info_sex = (TextView) vien1.findViewById(R.id.borrower_info_sex);
		borrower_info_age = (TextView) vien1.findViewById(R.id.borrower_info_age);
		borrower_info_marriage = (TextView) vien1.findViewById(R.id.borrower_info_marriage);
		borrower_info_proof = (TextView) vien1.findViewById(R.id.borrower_info_proof);
		borrower_info_address = (TextView) vien1.findViewById(R.id.borrower_info_address);
		borrower_info_culture = (TextView) vien1.findViewById(R.id.borrower_info_culture);
		borrower_info_house = (TextView) vien1.findViewById(R.id.borrower_info_house);
		borrower_info_car = (TextView) vien1.findViewById(R.id.borrower_info_car);
		
		borrowDetails_tv = (TextView) vien2.findViewById(R.id.borrowDetails_tv);
		CBOAuditDetails_tv = (TextView) vien3.findViewById(R.id.CBOAuditDetails_tv);
	}

	private void initData() {
		Map<String, String> parameters = DataHandler.getParameters("3");
		// Unlike onCreate, this reads the extras without a null check, so a launch without extras
		// throws NullPointerException.
		parameters.put("id", getIntent().getExtras().getString("id"));
		JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(parameters), null, initRespon,
				DataHandler.getEor(this));
		requen.add(request);
	}

	/**
	 * 借款人信息
	 */
	private Response.Listener<JSONObject> initRespon = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject data) {
			Log.e("借款人信息", "error " + JSONManager.getError(data));
			if (JSONManager.getError(data) == -2) {
				UIManager.getLoginDialog(BidDetailsActivity.this, R.string.please_login_expired);
			} else if (JSONManager.getError(data) == -1) {
				setBorrowerData(data);
			} else {
				Toast.makeText(BidDetailsActivity.this, JSONManager.getMsg(data), Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * 借款人基本信息赋值
	 */
	private void setBorrowerData(JSONObject data) {
		AccountInfo info = JSON.parseObject(data.toString(), AccountInfo.class);

		//姓名
		borrower_info_name.setText(PersonUtils.getName(info.getRealName()));
		//性别
		borrower_info_sex.setText(info.getSex());
		//年龄
		borrower_info_age.setText(info.getAge()+"");
		//身份证号
		borrower_info_proof.setText(PersonUtils.getIdentity(info.getIdNo()));
		//所在地
		String place = "";
		// Each lookup takes the first entry whose id matches and leaves its text unchanged when
		// none does. The address is written only when a city matches; if only the province is
		// unmatched, place stays empty and a city named X shows as " X".
		for (NameId nd : info.getProvinceList()) {
			if (info.getRegistedPlacePro() == nd.getId()) {
				place = nd.getName();
				break;
			}
		}
		for (City nd : info.getCityList()) {
			if (info.getRegistedPlaceCity() == nd.getId()) {
				borrower_info_address.setText(place + " " + nd.getName());
				break;
			}
		}
		//文化程度
		for (NameId nd : info.getEducationsList()) {
			if (info.getHigtestEdu() == nd.getId()) {
				borrower_info_culture.setText(nd.getName());
				break;
			}
		}
		//婚姻状况
		for (NameId nd : info.getMaritalsList()) {
			if (info.getMaritalStatus() == nd.getId()) {
				borrower_info_marriage.setText(nd.getName());
				break;
			}
		}
		//房产情况
		for (NameId nd : info.getHousesList()) {
			if (info.getHousrseStatus() == nd.getId()) {
				borrower_info_house.setText(nd.getName());
				break;
			}
		}
		//车产情况
		for (NameId nd : info.getCarList()) {
			if (info.getCarStatus() == nd.getId()) {
				borrower_info_car.setText(nd.getName());
				break;
			}
		}
	}
	
	/**
	 * page适配器
	 * 
	 */
	class MyPagerAdapter extends PagerAdapter {
		private List<View> viewList;
		private Context context;

		public MyPagerAdapter(Context context, List<View> viewLists) {
			this.viewList = viewLists;
			this.context = context;
		}

		// 获得当前界面数
		@Override
		public int getCount() {
			return viewList.size();
		}

		// 移除不再显示的界面
		@Override
		public void destroyItem(ViewGroup container, int position,
								Object object) {
			// The view is removed from the container but stays in viewList, so instantiateItem can
			// add the same instance back later.
			container.removeView(viewList.get(position));

		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		// 判断是否由对象生成界面
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as its key, so identity comparison is
			// enough here.
			return arg0 == arg1;
		}

		// 初始化滑动到的界面
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Log.e("加载界面", "--------------");

			View view = viewList.get(position);
			// A view can be added only while it has no parent; destroyItem removing it first keeps
			// that true when a page is re-created.
			container.addView(viewList.get(position));
			return view;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
							   int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Checking the button fires onCheckedChanged, which sets the page already showing and, for
		// pages 1 and 2, calls setRequest, so swiping to those pages also refetches the details.
		radioGroup.check(ids[position]);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) 
		{
			case R.id.radio_button1:viewPager.setCurrentItem(0, true);break;
			// The borrow and audit details are fetched again every time the second or third tab
			// is selected.
			case R.id.radio_button2:viewPager.setCurrentItem(1, true);setRequest();break;
			case R.id.radio_button3:viewPager.setCurrentItem(2, true);setRequest();break;
		}
	}

	public void setRequest(){
		Map<String,String> p=DataHandler.getParameters("11");
		Bundle b=this.getIntent().getExtras();
		if(b!=null){
			// borrowId is read again on each request; with no extras it stays null and the
			// parameter becomes the string "null".
			borrowId = b.get("borrowId");
		}

		p.put("userId", BaseApplication.getInstance().getUser_2().getId() + "");
		p.put("borrowId", borrowId + "");

		JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(p), null, initListen,
				DataHandler.getEor(this));
		requen.add(request);
	}
	
	/**
	 * 借款详情 和  审核详情
	 */
	private Response.Listener<JSONObject> initListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			Log.e("借款详情", jobj.toString());
			if (JSONManager.getError(jobj) == -2) {
				UIManager.getLoginDialog(BidDetailsActivity.this, R.string.please_login_expired);
			} else if (JSONManager.getError(jobj) == -1) {
				setData(jobj);
			} else {
				Toast.makeText(BidDetailsActivity.this, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	private void setData(JSONObject mData) {
		try {
			// A missing key throws JSONException; because both lines share one try, a missing
			// borrowDetails also leaves the audit text unset.
			borrowDetails_tv.setText(Html.fromHtml("<div style=\"color:#333333\">"+mData.get("borrowDetails").toString()+"</div>"));
			CBOAuditDetails_tv.setText(Html.fromHtml("<div style=\"color:#333333\">"+mData.get("CBOAuditDetails").toString()+"</div>"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		// super.onDestroy stops BaseActivity's queue; this stops the separate queue created in
		// onCreate.
		super.onDestroy();
		requen.stop();
	}
}
