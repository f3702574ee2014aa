/*
 * Shows a borrower's history as one styled HTML block built from strings in the fragment's
 * arguments: registration time, borrow and repayment counts, amounts owed and borrowed, and bid
 * counts. Each value is read with a fixed key, so every key must be present, or its toString call
 * throws NullPointerException.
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
import com.quanotix.manager.StringManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class HistoryFragment extends BaseFragment{
	TextView borrowDetails_tv;
	private RequestQueue requen;
    View view;
    
    /**
     * Passes the caller's bundle straight through as the arguments, and initView reads all eight
     * keys from it.
     */
    public static HistoryFragment getInstance(Bundle bundle){
    	HistoryFragment fragment = new HistoryFragment();
    	fragment.setArguments(bundle);
		return fragment;
    	
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView must run after the inflate, because it looks up borrowDetails_tv inside view.
		view=inflater.inflate(R.layout.invest_details_info, container, false);
		initView();
		initData();
		return view;
	}
	
	private void initData() {
		
	}

	private void initView() {
		borrowDetails_tv = (TextView) view.findViewById(R.id.borrowDetails_tv);
		// Parsing and re-formatting with the same yyyy-MM-dd pattern keeps only the date part,
		// since parse ignores text after the date. Text that does not start with a date throws
		// ParseException and leaves the -- placeholder.
		SimpleDateFormat sd = new SimpleDateFormat(
				"yyyy-MM-dd");
		// 格式化注册时间
		String registerTime="--";
		try {
			registerTime = sd.format(sd
					.parse(getArguments().getString("registrationTime")
							.toString()));
		} catch (ParseException e1) {
		}
		// These label and value colors are passed to every row, and the wrapper div repeats the
		// label color as its own.
		String key_color = "#333333";
		String value_color = "#666666";
        // Each row is a colored label followed by its value. The full-width spaces and &nbsp; runs
        // line up the labels. Counts get the 次 suffix, and amounts pass through
        // StringManager.parseAmount and get 元.
        String history="<div style=\"color:#333333\">"+
			 	        PersonUtils.gethtmlText(key_color,"　　注册时间：&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;", value_color,registerTime)+
			 	        PersonUtils.gethtmlText(key_color,"<br/>成功借款次数：&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;", value_color,getArguments().getString("SuccessBorrowNum").toString()+"次")+
			 	        PersonUtils.gethtmlText(key_color,"<br/>正常还款次数：&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;", value_color,getArguments().getString("NormalRepaymentNum").toString()+"次")+
			 	        PersonUtils.gethtmlText(key_color,"<br/>逾期还款次数：&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;", value_color,getArguments().getString("OverdueRepamentNum").toString()+"次")+
			 	        PersonUtils.gethtmlText(key_color,"<br/>　待还款金额：&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;", value_color,StringManager.parseAmount(getArguments().getString("reimbursementAmount").toString())+"元")+
			 	        PersonUtils.gethtmlText(key_color,"<br/>共计借入金额：&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;", value_color,StringManager.parseAmount(getArguments().getString("BorrowingAmount").toString())+"元")+
			 	        PersonUtils.gethtmlText(key_color,"<br/>　理财标笔数：&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;", value_color,getArguments().getString("FinancialBidNum").toString()+"次")+
			 	        PersonUtils.gethtmlText(key_color,"<br/>　待收款金额：&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;", value_color,StringManager.parseAmount(getArguments().getString("paymentAmount").toString())+"元")+
				 	    "</div>";
		// Html.fromHtml turns the markup into styled text, so the colors and line breaks show as
		// styling rather than raw tags.
		borrowDetails_tv.setText(Html.fromHtml(history));
		
	}
	
	
}
