/*
 * Shows a loan's bid reward rule as HTML text built from the arguments passed to getInstance.
 */
package com.quanotix.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.quanotix.lechuang.R;
import com.quanotix.manager.PersonUtils;

public class BidAwardFragment extends BaseFragment  {
	private RequestQueue requen;
	View view;
	TextView borrowDetails_tv;
	public static BidAwardFragment getInstance(Bundle bundle) {
		BidAwardFragment fragment = new BidAwardFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.invest_details_info, container, false);
		initView();
		initData();
		return view;
	}
	
	private void initData() {
		
	}
	private void initView() {
		borrowDetails_tv=(TextView) view.findViewById(R.id.borrowDetails_tv);
		String coloroneStr="#333333";
		String colortwoStr="#666666";
		String str="";
		// bonusType arrives as a string and must parse as an int, or Integer.parseInt throws. 1
		// shows a fixed bonus in yuan from "bonus", 2 shows a share of the loan total from
		// "awardScale", and any other value shows a no-reward note; for example, bonusType "2"
		// with awardScale "1.5" gives 按借款总额, then 1.5%, then 进行奖励.
		int bonusType= Integer.parseInt(getArguments().getString("bonusType").toString());
		if (bonusType==1) {
			str += "<div style=\"color:"+coloroneStr+"\">"+PersonUtils.gethtmlText(coloroneStr, "固定奖金: ", colortwoStr, getArguments().getString("bonus").toString())+" 元</div>";
		}else if (bonusType==2){
			str += "<div style=\"color:"+coloroneStr+"\">"+PersonUtils.gethtmlText(coloroneStr, "按借款总额", colortwoStr, getArguments().getString("awardScale").toString()+"%")+"进行奖励</div>";
		}else {
			str+="不设置奖励";
		}
		// Html.fromHtml turns the div markup into styled text for the TextView.
		borrowDetails_tv.setText(Html.fromHtml(str));
	}

}
