/*
 * Parses the JSON in the "info" extra into a BorrowProductDetails, formats nine of its values into
 * text, and writes them into nine text views in matching order. A single catch covers all the
 * parsing and formatting. The top-right title button opens PubBorrowActivity with this screen's
 * productId.
 */
package com.quanotix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quanotix.entity.BorrowProductDetails;
import com.quanotix.lechuang.R;
import com.quanotix.manager.TitleManager;

import java.util.regex.Pattern;

import org.json.JSONArray;

/**
 * 产品描述
 */
public class ProductDescripActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_des);
		
		TitleManager.showTitle(this, null, R.string.tv_borrow_miaoshu, true,
				0, R.string.back,R.string.publish_borrow);

		// The order of this array must match the order of sg below, because the loop pairs them by
		// index.
		int[] ids = new int[]{
				R.id.cptd,		//产品特点
				R.id.shrq,		//适合人群
				R.id.edfw,		//额度范围
				R.id.dkll,		//贷款利率
				R.id.dkqx,		//贷款期限
				R.id.tbsj,		//投标时间
				R.id.shsj,		//审核时间
				R.id.hkfs,		//还款方式
				R.id.sxf		//手续费
				};
		
		
		String str = getIntent().getStringExtra("info");

		try {
			BorrowProductDetails bp = JSON.parseObject(str, BorrowProductDetails.class);
			// repayWay holds JSON array text whose objects carry a "name". The names are joined
			// with a space after each one, so two entries "A" and "B" give "A B ".
			JSONArray jay = new JSONArray(bp.getRepayWay());
			StringBuilder buid = new StringBuilder("");
			for(int i = 0;i<jay.length();i++){
				buid.append(jay.getJSONObject(i).getString("name")+" ");
			}
			
			StringBuilder sb = new StringBuilder();
			// A period is shown only if its text contains a digit. For example, a null year
			// becomes "null", has no digit and is skipped, while 3 becomes "3" followed by a unit
			// suffix and a newline.
			Pattern pattern = Pattern.compile("\\d");
			if(pattern.matcher(bp.getPeriodYear()+"").find()){
				sb.append(bp.getPeriodYear()+"(\u5e74)"+"\n");
			}
			
			if(pattern.matcher(bp.getPeriodMonth()+"").find()){
				sb.append(bp.getPeriodMonth()+"(\u6708)"+"\n");
			}
			
			if(pattern.matcher(bp.getPeriodDay()+"").find()){
				sb.append(bp.getPeriodDay()+"(\u65e5)");
			}
			
			// The loan rate is expected as "low-high". For example, "8-12" is shown as "8%~12%"
			// followed by a suffix.
			String[] loanRates = bp.getLoanRate().split("-");
			
			String[] sg = new String[]{
					bp.getProductFeatures(),		//产品特点
					bp.getSuitsCrowd(),				//适合人群
					"\uffe5"+bp.getLimitRange()+"\u5143",		//额度范围
					loanRates[0]+"%~"+loanRates[1]+"%(\u5e74\u5229\u7387)",		//贷款利率
					sb.toString(),		//贷款期限
					bp.getTenderTime()+"(\u65e5)",				//投标时间
					"\u6ee1\u6807\u540e"+bp.getUditTime()+"\u4e2a\u5de5\u4f5c\u65e5",				//审核时间
					buid.toString(),		//还款方式
					bp.getPoundage()	//手续费
			};
			
			// Writes sg[i] into the view with ids[i].
			for(int i=0;i<ids.length;i++){
				TextView tv = (TextView) findViewById(ids[i]);
				tv.setText(sg[i]);
			}
			
		} catch (Exception e) {
			// Any parse or format failure ends up here and is only printed, so views not yet
			// filled keep their layout text. The click listener below is still attached.
			e.printStackTrace();
		}
		findViewById(R.id.top_right_ll).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Forwards the productId extra that this activity was started with.
		Intent it = new Intent(ProductDescripActivity.this,PubBorrowActivity.class);
		it.putExtra("productId", getIntent().getStringExtra("productId"));
		startActivity(it);
	}
}
