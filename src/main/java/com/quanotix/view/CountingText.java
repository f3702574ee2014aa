/*
 * Shows a live countdown in a text view, refreshed once per second until it reads the expiry text.
 * Each tick stores the remaining milliseconds in a GMT calendar, and getDs reads the calendar
 * fields back as a duration string.
 */
package com.quanotix.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import java.util.Calendar;
import java.util.TimeZone;

public class CountingText extends TextView {

	Calendar cal ;
	CountDownTimer cd;
	public CountingText(Context context) {
		super(context);
		// GMT keeps a local offset out of the hour field when remaining milliseconds are read as
		// an instant.
		cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+00"));
	}

	public CountingText(Context context, AttributeSet attrs) {
		super(context, attrs);
		cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+00"));
	}

	public CountingText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+00"));
	}

	public void setCountTimer(long mis){
		// Cancelling the previous timer stops two countdowns from writing to the same text.
		if(cd!=null){
			cd.cancel();
		}
		cd = new CountDownTimer(mis, 1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				cal.setTimeInMillis(millisUntilFinished);
				CountingText.this.setText("剩余 "+getDs());
			}
			
			@Override
			public void onFinish() {
				CountingText.this.setText("已到期");
			}
		};
		
		Log.v("way", toString()+"  "+cd);
		cd.start();
		
	}

	

	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Log.v("way", "haha");
		// The countdown ends with the view.
		if (cd != null) cd.cancel();
	};
	
	
	
	private String getDs(){
		
		String result = "";
		
		// the remaining time is read as a date counted from the epoch in GMT
		int month = cal.get(Calendar.MONTH);
		// The epoch falls on day 1, so one is subtracted to get whole days left.
		int date = cal.get(Calendar.DAY_OF_MONTH)-1;
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		int second = cal.get(Calendar.SECOND);
		
		
		
		// Zero-valued units are omitted; e.g. 90061000 ms gives "1天1小时1分1秒", and 5000 ms gives
		// just "5秒".
		if(month>0){
			result = result + month + "月";
		}
		
		if(date>0){
			result = result + date + "天";
		}
		
		if(hour>0){
			result = result + hour + "小时";
		}
		if(minute>0){
			result = result + minute + "分";
		}
		// Seconds are always appended, so the text is never empty.
		result = result + second + "秒";
		
		
		return result;
		
	}
	
	
	

}
