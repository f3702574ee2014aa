/*
 * Base class for fragment activities. On creation it registers the activity in the application's
 * shared activitys list, creates a Volley request queue, runs the findViews, init and setListener
 * hooks in that order, then locks portrait orientation. onDestroy undoes the registration and
 * stops the queue. It also offers helpers to prefix relative img sources in HTML, style a
 * pull-to-refresh list, highlight one navigation tab and look up views with a typed cast.
 */
package com.quanotix.activity;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.quanotix.BaseApplication;
import com.quanotix.lechuang.R;
import com.quanotix.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseActivity extends FragmentActivity 
{
	protected FragmentActivity fa=this;
	protected RequestQueue requen;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		((BaseApplication)(this.getApplication())).activitys.add(this);
		
		requen=Volley.newRequestQueue(this);
		
		// The hooks run inside super.onCreate, so a subclass whose hooks look up views must call
		// setContentView before calling super.onCreate.
		findViews();

		init();
		
		setListener();
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		((BaseApplication)(this.getApplication())).activitys.remove(this);
		// Stopping the queue halts its dispatchers, so queued requests are not sent after the
		// activity is gone.
		requen.stop();
	}
	protected void findViews()
	{
		
	}
	@Override
	protected void onStop() 
	{
		super.onStop();
	}
	@Override
	protected void onRestart() 
	{
		BaseApplication.getInstance();
		super.onRestart();
	}
	
	/**
	 * 处理html格式图片路径
	 * @param html
	 * @return
	 */
	public String replaceImgSrc(String html, String prefix) {
		if (html != null) {
			// Group 1 captures the src value without quotes; the pattern needs whitespace before
			// src and after the value to match.
			Pattern pattern = Pattern.compile("<img[^<>]*?\\ssrc=['\"]?(.*?)['\"]?\\s.*?>", Pattern.CASE_INSENSITIVE);  
			Matcher matcher = pattern.matcher(html);  
			List<String> sources = new ArrayList<String>();  
			while (matcher.find()) {  
				// Sources containing "http" anywhere are kept as they are; others get prefix put
				// in front once, as plain text, so "/a.png" with prefix "base" becomes "base/a.png".
				if(matcher.group(1).indexOf("http")<0 && !sources.contains(matcher.group(1))){
					sources.add(matcher.group(1));
					// replace rewrites every occurrence of this source anywhere in html, and the
					// sources list keeps a repeated source from being prefixed twice. The matcher
					// still scans the original string, so these replacements do not shift later
					// matches.
					html = html.replace(matcher.group(1), prefix + matcher.group(1));  
					
				}
			}  
		}
		
		return html;
	}
	
	protected void init()
	{
		
	}
	
	protected void setListener()
	{
		
	}
	
	public ListView getListView(PullToRefreshListView pv)
	{
		ListView mlv = pv.getRefreshableView();
		mlv.setDivider(new ColorDrawable(getResources().getColor(R.color.divider)));
		mlv.setDividerHeight(1);
		mlv.setCacheColorHint(Color.rgb(0, 0, 0));
		mlv.setSelector(R.drawable.selector_lv_item);
		return mlv;
	}
	
	public void changeNavText(ArrayList<TextView> tvList,int index)
	{
		int len=tvList.size();
		for(int i=0;i<len;i++)
		{
			TextView tv=tvList.get(i);
			tv.setTextColor(Color.rgb(51,51,51));
			// Every tab is first reset to grey and only the one at index turns red; an index
			// outside the list leaves all of them grey.
			if(i==index)
			{
				tv.setTextColor(Color.rgb(227,79,79));
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	public <T extends View> T $(int resId)
	{
		// The cast is unchecked, so asking for the wrong view type throws ClassCastException where
		// the result is assigned.
		return (T) findViewById(resId);
	}
}
