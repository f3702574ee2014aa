/*
 * Shows a discovery screen of one banner and nine tiles, filled from a single request sent once
 * the fragment's activity is created. The response reaches handler, which copies entries of its
 * imgs array into the string fields and then draws the banner, tile labels and tile thumbnails
 * from those fields. onClick later reads the same fields to pass a full-size image path to the
 * activity each tile opens, so a click before any response arrives passes an empty string. Each
 * resume checks login and account state and may switch to another screen.
 */
package com.quanotix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.quanotix.BaseApplication;
import com.quanotix.activity.ApplyBorrowActivity;
import com.quanotix.activity.LoginActivity;
import com.quanotix.activity.PersonInfoActivity;
import com.quanotix.activity.PromoteActivity;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.NewsAds;
import com.quanotix.lechuang.R;
import com.quanotix.manager.ImageManager;
import com.quanotix.manager.L;
import com.quanotix.manager.ListUtils;
import com.quanotix.manager.PersonUtils;
import com.quanotix.manager.UIManager;
import com.quanotix.trusteeship.OpenPayActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DiscoveryFragment extends BaseFragment implements View.OnClickListener{
	
	/**
	 * Volley queue created in onActivityCreated and stopped in onDestroyView, so each new view
	 * gets its own queue.
	 */
	private RequestQueue requen;
	ImageView go_account;
	ImageView item_img_one;
	ImageView item_img_two;
	ImageView item_img_three;
	ImageView item_img_four;
	ImageView item_img_five;
	ImageView item_img_six;
	ImageView item_img_seven;
	ImageView item_img_eight;
	ImageView item_img_nine;
	TextView item_oneTv;
	TextView item_twoTv;
	TextView item_threeTv;
	TextView item_fourTv;
	TextView item_fiveTv;
	TextView item_sixTv;
	TextView item_sevenTv;
	TextView item_eightTv;
	TextView item_nineTv;
	View view;
	
	/**
	 * url1 holds the banner thumbnail path from entry 0; url2 to url10 hold the full-size image
	 * paths of entries 1 to 9, and onClick passes url2 to url9 as the imgUrl extra.
	 */
	String url1="";
	String url2="";
	String url3="";
	String url4="";
	String url5="";
	String url6="";
	String url7="";
	String url8="";
	String url9="";
	String url10="";
	/**
	 * item2 to item10 hold the location text of entries 1 to 9, shown as the tile labels.
	 */
	String item2="";
	String item3="";
	String item4="";
	String item5="";
	String item6="";
	String item7="";
	String item8="";
	String item9="";
	String item10="";
	/**
	 * smallurl2 to smallurl10 hold the thumbnail paths of entries 1 to 9, loaded into the tile
	 * images.
	 */
	String smallurl2 = "";
	String smallurl3 = "";
	String smallurl4 = "";
	String smallurl5 = "";
	String smallurl6 = "";
	String smallurl7 = "";
	String smallurl8 = "";
	String smallurl9 = "";
	String smallurl10 ="";
	/**
	 * Parsed imgs array of the latest response; handleMessage replaces it on each response.
	 */
	List<NewsAds> mImgList;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated root is kept in view because initView, run later from onActivityCreated,
		// looks up the labels, images and banner through it.
		view = inflater.inflate(R.layout.layout_discovery,container,false);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The queue must exist before initRequest sends through it, and initView must bind the
		// views before a response can reach handler, since handleMessage writes into them.
		this.requen = Volley.newRequestQueue(this.fa);
		initView();
		mImgList = new ArrayList<NewsAds>();
		initRequest();
	}

	private void initRequest() {
		// Builds the parameter map for request code "183" and hands handler to DataHandler as the
		// receiver of the result.
		paraMap = DataHandler.getNewParameters("183");
		DataHandler.sendTrueRequest(requen, paraMap, getActivity(), handler, true);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume: a user who is not logged in is sent to LoginActivity, a logged-in
		// user whose isIPS is false is sent to OpenPayActivity, and otherwise the screen stays.
		if(!BaseApplication.getInstance().getUser_2().isLogged()){
			UIManager.switcher(getActivity(), LoginActivity.class);
		}else{
			if(!BaseApplication.getInstance().getUser_2().isIPS()){
				UIManager.switcher(getActivity(), OpenPayActivity.class);
			}
		}
	}

	/**
	 * Receives the response for the request from initRequest; msg.obj must be a JSONObject, and
	 * the no-argument Handler runs this on the looper of the thread that constructed the fragment.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			JSONObject response = (JSONObject)msg.obj;
			L.v(response.toString());
			// fastjson maps each element of the imgs array to a NewsAds, whose getImage_filename,
			// getLocation and getMin_image_filename supply the fields below.
			mImgList = JSON.parseArray(response.optString("imgs"), NewsAds.class);
			// Entries are read at fixed positions 0 to 9; a shorter list is padded with null
			// entries, and a null entry leaves its fields at their previous values.
			while (mImgList != null && mImgList.size() < 10) mImgList.add(null);
			// Entry 0 only feeds the banner, using its thumbnail path; entries 1 to 9 each fill
			// one url, item and smallurl field, so a 4-entry response leaves url5 to url10 at the
			// previous response's values or their initial empty strings.
			if(!ListUtils.isEmpty(mImgList)){
				if(mImgList.get(0)!=null){
					url1 = mImgList.get(0).getMin_image_filename();
				}
				if(mImgList.get(1)!=null){
					url2 = mImgList.get(1).getImage_filename();
					item2 = mImgList.get(1).getLocation();
					smallurl2 = mImgList.get(1).getMin_image_filename();
				}
				if(mImgList.get(2)!=null){
					url3 = mImgList.get(2).getImage_filename();
					item3 = mImgList.get(2).getLocation();
					smallurl3 = mImgList.get(2).getMin_image_filename();
				}
				if(mImgList.get(3)!=null){
					url4 = mImgList.get(3).getImage_filename();
					item4 = mImgList.get(3).getLocation();
					smallurl4 = mImgList.get(3).getMin_image_filename();
					
				}
				if(mImgList.get(4)!=null){
					url5 = mImgList.get(4).getImage_filename();
					item5 = mImgList.get(4).getLocation();
					smallurl5 = mImgList.get(4).getMin_image_filename();
					
				}
				if(mImgList.get(5)!=null){
					url6 = mImgList.get(5).getImage_filename();
					item6 = mImgList.get(5).getLocation();
					smallurl6 = mImgList.get(5).getMin_image_filename();
				}
				if(mImgList.get(6)!=null){
					url7 = mImgList.get(6).getImage_filename();
					item7 = mImgList.get(6).getLocation();
					smallurl7 = mImgList.get(6).getMin_image_filename();
					
				}
				if(mImgList.get(7)!=null){
					url8 = mImgList.get(7).getImage_filename();
					item8 = mImgList.get(7).getLocation();
					smallurl8 = mImgList.get(7).getMin_image_filename();
				}
				if(mImgList.get(8)!=null){
					url9 = mImgList.get(8).getImage_filename();
					item9 = mImgList.get(8).getLocation();
					smallurl9 = mImgList.get(8).getMin_image_filename();
					
				}
				if(mImgList.get(9)!=null){
					url10 = mImgList.get(9).getImage_filename();
					item10 = mImgList.get(9).getLocation();
					smallurl10 = mImgList.get(9).getMin_image_filename();
				}
			}
			// The views are refreshed even when nothing was parsed, from whatever the fields hold;
			// each path goes through PersonUtils.getImgPath, and each view has its own placeholder
			// drawable.
			ImageManager.getInstance().displayImage(PersonUtils.getImgPath(url1), go_account, ImageManager.getFoundsFragmentHeadOptions(R.drawable.found_top_defalut));
			item_oneTv.setText(item2);
			item_twoTv.setText(item3);
			item_threeTv.setText(item4);
			item_fourTv.setText(item5);
			// Label order differs from list order: the fifth tile shows entry 9, and the sixth to
			// ninth tiles show entries 5 to 8.
			item_fiveTv.setText(item10);
			item_sixTv.setText(item6);
			item_sevenTv.setText(item7);
			item_eightTv.setText(item8);
			item_nineTv.setText(item9);
			ImageManager.getInstance().displayImage(PersonUtils.getImgPath(smallurl2), item_img_one, ImageManager.getFoundsFragmentHeadOptions(R.drawable.shoufudai_img));
			ImageManager.getInstance().displayImage(PersonUtils.getImgPath(smallurl3), item_img_two, ImageManager.getFoundsFragmentHeadOptions(R.drawable.shoufudai_img));
			ImageManager.getInstance().displayImage(PersonUtils.getImgPath(smallurl4), item_img_three, ImageManager.getFoundsFragmentHeadOptions(R.drawable.shoufudai_img));
			ImageManager.getInstance().displayImage(PersonUtils.getImgPath(smallurl5), item_img_four, ImageManager.getFoundsFragmentHeadOptions(R.drawable.shoufudai_img));
			// Thumbnails follow the same order as the labels, so item_img_five shows smallurl10
			// from entry 9.
			ImageManager.getInstance().displayImage(PersonUtils.getImgPath(smallurl10), item_img_five, ImageManager.getFoundsFragmentHeadOptions(R.drawable.shoufudai_img));
			ImageManager.getInstance().displayImage(PersonUtils.getImgPath(smallurl6), item_img_six, ImageManager.getFoundsFragmentHeadOptions(R.drawable.shoufudai_img));
			ImageManager.getInstance().displayImage(PersonUtils.getImgPath(smallurl7), item_img_seven, ImageManager.getFoundsFragmentHeadOptions(R.drawable.shoufudai_img));
			ImageManager.getInstance().displayImage(PersonUtils.getImgPath(smallurl8), item_img_eight, ImageManager.getFoundsFragmentHeadOptions(R.drawable.shoufudai_img));
			ImageManager.getInstance().displayImage(PersonUtils.getImgPath(smallurl9), item_img_nine, ImageManager.getFoundsFragmentHeadOptions(R.drawable.shoufudai_img));
		}
	};
	private Map<String,String> paraMap;
	
	/**
	 * Must run after onCreateView has set view; the nine row click targets are found through fa,
	 * while the labels, images and banner are found through view.
	 */
	private void initView(){
		fa.findViewById(R.id.lly_item_one).setOnClickListener(this);
		fa.findViewById(R.id.lly_item_two).setOnClickListener(this);
		fa.findViewById(R.id.lly_item_three).setOnClickListener(this);
		fa.findViewById(R.id.lly_item_four).setOnClickListener(this);
		fa.findViewById(R.id.lly_item_five).setOnClickListener(this);
		fa.findViewById(R.id.lly_item_six).setOnClickListener(this);
		fa.findViewById(R.id.lly_item_seven).setOnClickListener(this);
		fa.findViewById(R.id.lly_item_eight).setOnClickListener(this);
		fa.findViewById(R.id.lly_item_nine).setOnClickListener(this);
		
		item_oneTv = (TextView)view.findViewById(R.id.item_one);
		item_twoTv = (TextView)view.findViewById(R.id.item_two);
		item_threeTv = (TextView)view.findViewById(R.id.item_three);
		item_fourTv = (TextView)view.findViewById(R.id.item_four);
		item_fiveTv = (TextView)view.findViewById(R.id.item_five);
		item_sixTv = (TextView)view.findViewById(R.id.item_six);
		item_sevenTv = (TextView)view.findViewById(R.id.item_seven);
		item_eightTv = (TextView)view.findViewById(R.id.item_eight);
		item_nineTv = (TextView)view.findViewById(R.id.item_nine);
		
		item_img_one = (ImageView)view.findViewById(R.id.img_item_one);
		item_img_two = (ImageView)view.findViewById(R.id.img_item_two);
		item_img_three = (ImageView)view.findViewById(R.id.img_item_three);
		item_img_four = (ImageView)view.findViewById(R.id.img_item_four);
		item_img_five = (ImageView)view.findViewById(R.id.img_item_five);
		item_img_six = (ImageView)view.findViewById(R.id.img_item_six);
		item_img_seven = (ImageView)view.findViewById(R.id.img_item_seven);
		item_img_eight = (ImageView)view.findViewById(R.id.img_item_eight);
		item_img_nine = (ImageView)view.findViewById(R.id.img_item_nine);
		
		go_account = (ImageView)view.findViewById(R.id.go_account);
		DisplayMetrics dm = new DisplayMetrics();   
		fa.getWindowManager().getDefaultDisplay().getMetrics(dm);
        ViewGroup.LayoutParams params = go_account.getLayoutParams();
        // Banner height is the screen width divided by 2.2 and truncated, e.g. a 1080-pixel-wide
        // screen gives 1080 / 2.2 = 490.9, so 490 pixels.
        params.height = (int) ((double)dm.widthPixels/2.2);
        go_account.setLayoutParams(params);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.lly_item_one:
			// ApplyBorrowActivity tiles also carry a type extra matching their tile number: 1, 3,
			// 4 and 6 to 9.
			intent.setClass(fa, ApplyBorrowActivity.class);
			intent.putExtra("imgUrl",url2);
			intent.putExtra("type", "1");
			UIManager.startActivity(fa, intent);
			break;
		// Tile two opens PersonInfoActivity with only the imgUrl extra and no type.
		case R.id.lly_item_two:
			intent.setClass(fa, PersonInfoActivity.class);
			intent.putExtra("imgUrl",url3);
			UIManager.startActivity(fa, intent);
			break;
		case R.id.lly_item_three:
			intent.setClass(fa, ApplyBorrowActivity.class);
			intent.putExtra("type", "3");
			intent.putExtra("imgUrl",url4);
			UIManager.startActivity(fa, intent);
			break;
		case R.id.lly_item_four:
			intent.setClass(fa, ApplyBorrowActivity.class);
			intent.putExtra("type", "4");
			intent.putExtra("imgUrl",url5);
			UIManager.startActivity(fa, intent);
			break;
		// Tile five opens PromoteActivity with no extras, so url10 is not passed on.
		case R.id.lly_item_five:
			intent.setClass(fa, PromoteActivity.class);
			UIManager.startActivity(fa, intent);
			break;
		case R.id.lly_item_six:
			intent.setClass(fa, ApplyBorrowActivity.class);
			intent.putExtra("type", "6");
			intent.putExtra("imgUrl",url6);
			UIManager.startActivity(fa, intent);
			break;
		case R.id.lly_item_seven:
			intent.setClass(fa, ApplyBorrowActivity.class);
			intent.putExtra("type", "7");
			intent.putExtra("imgUrl",url7);
			UIManager.startActivity(fa, intent);
			break;
		case R.id.lly_item_eight:
			intent.setClass(fa, ApplyBorrowActivity.class);
			intent.putExtra("type", "8");
			intent.putExtra("imgUrl",url8);
			UIManager.startActivity(fa, intent);
			break;
		case R.id.lly_item_nine:
			intent.setClass(fa, ApplyBorrowActivity.class);
			intent.putExtra("type", "9");
			intent.putExtra("imgUrl",url9);
			UIManager.startActivity(fa, intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the queue created in onActivityCreated; a recreated view builds a new one there.
		requen.stop();
	}
}
