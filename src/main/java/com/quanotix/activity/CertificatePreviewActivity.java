/*
 * Shows one or more certificate images in an auto-looping pager. init reads the title and
 * "imgpath" extras and strips "/sp2p_lccf" from relative paths. It then splits the string at
 * colons into a list of paths for LocalAdp. LocalAdp shows each path as an ImageView loaded
 * through ImageManager and reuses removed views from a queue.
 */
package com.quanotix.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quanotix.lechuang.R;
import com.quanotix.manager.ImageManager;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.Utils;
import com.quanotix.pagerindicator.AutoLoopViewPager;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class CertificatePreviewActivity extends BaseActivity{

	private AutoLoopViewPager loopView;
	private LocalAdp adpGallery;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_certificate_preview);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void init() {
		super.init();
		String title = this.getIntent().getExtras().getString("AuditSubjectName");
		TitleManager.showTitle(CertificatePreviewActivity.this,
				null, title, true,
				0, R.string.tv_back, 0);
		String imgpath =this.getIntent().getExtras().getString("imgpath");
		// Only for paths not starting with "http"; for example "/sp2p_lccf/a.jpg" becomes
		// "/a.jpg", and replaceAll removes every occurrence.
		if(imgpath.contains("sp2p_lccf") && !imgpath.startsWith("http")){
			imgpath=imgpath.replaceAll("/sp2p_lccf", "");
		}
		// 多张图片路径以冒号分隔 (not the colon of a web address's "://" or port)
		String[] split = imgpath.split(":(?!//|\\d)");
		List<String> list =  Arrays.asList(split);
		loopView=(AutoLoopViewPager) findViewById(R.id.autoLoop);
		adpGallery=new LocalAdp(fa,list);
		loopView.setAdapter(adpGallery);
		loopView.setBoundaryCaching(true);
		
	}
	
	
	private static class LocalAdp extends PagerAdapter{

		private List<String> data;
		private Context context;
		private LayoutInflater lay;
		/**
		 * Pages removed by destroyItem wait here and are reused by instantiateItem before anything
		 * new is inflated.
		 */
		private Queue<ImageView>views=new LinkedList<ImageView>();
		/**
		 * Next id given to a newly inflated page; it starts at 100 and rises by one per inflation.
		 */
		private int count=100;
		
		public LocalAdp(Context ct,List<String> list){
			data=list;
			context=ct;
			lay=LayoutInflater.from(ct);
		}
		@Override
		public int getCount() {
			return data.size();
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object returned from instantiateItem is the view itself, so identity
			// comparison is enough.
			return view==object;
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A reused view keeps its earlier id, and displayImage replaces its picture.
			View mage=views.poll();
			if(mage==null){
				mage=lay.inflate(R.layout.imge_item, null);
				mage.setId(count++);
			}
			// the page is the ImageView itself (its id was replaced above)
			ImageView iv=(ImageView) mage;
			// Each stored path goes through Utils.getImageUrl before loading.
			ImageManager.getInstance().displayImage(Utils.getImageUrl(data.get(position)),
					iv, ImageManager.getNewsHeadOptions());
			container.addView(mage);
			
			return mage;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			ImageView mage=(ImageView) object;
			views.add(mage);
			container.removeView(mage);
		}
		
	}

}
