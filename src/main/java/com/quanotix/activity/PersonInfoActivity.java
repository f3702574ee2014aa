/*
 * Shows a form for a person's details and four photos, and submits them as request "177" through
 * DataHandler. Each photo slot has the same flow: an upload button opens an action sheet and
 * records its slot in selection, the take or pick choice starts MediaManager, and onActivityResult
 * hands the result to MediaManager together with handler. handler uploads the local file. The
 * upload handler then shows the returned image and stores the server file name as the tag of that
 * slot's ImageView, which doCommit reads later. The agreement link opens ProtocolActivity, and the
 * Volley queue lives from onCreate to onDestroy.
 */
package com.quanotix.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.quanotix.BaseApplication;
import com.quanotix.adapter.CusSpinAdapter;
import com.quanotix.engine.DataHandler;
import com.quanotix.lechuang.R;
import com.quanotix.manager.ImageManager;
import com.quanotix.manager.L;
import com.quanotix.manager.MediaManager;
import com.quanotix.manager.PersonUtils;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.ToastManager;
import com.quanotix.manager.UIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class PersonInfoActivity extends BaseActivity implements View.OnClickListener {

	
	/**
	 * Created in onCreate, used only by doCommit's request, and stopped in onDestroy.
	 */
	private RequestQueue requen;
	
	private CheckBox checkBox;
	private EditText edt1,edt2,edt3,edt4,edt5;
	Spinner house_desc;
	/**
	 * Besides showing the photos, these views hold state: after a successful upload, each tag
	 * holds the server file name that doCommit sends for that slot.
	 */
	private ImageView idNo_front,idNo_reverse,house_front,house_reverse;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_person_info);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.person_info, true, 0, R.string.tv_back, 0);
		requen = Volley.newRequestQueue(this);
		initView();
	}
	
	private void initView(){
		findViewById(R.id.upload_bt1).setOnClickListener(this);
		findViewById(R.id.upload_bt2).setOnClickListener(this);
		findViewById(R.id.upload_bt3).setOnClickListener(this);
		findViewById(R.id.upload_bt4).setOnClickListener(this);
		findViewById(R.id.commit_bt).setOnClickListener(this);
		findViewById(R.id.agreement).setOnClickListener(this);
		checkBox = (CheckBox)findViewById(R.id.checkBox);
		edt1 = (EditText)findViewById(R.id.edt1);
		edt2 = (EditText)findViewById(R.id.edt2);
		edt3 = (EditText)findViewById(R.id.edt3);
		edt4 = (EditText)findViewById(R.id.edt4);
		edt5 = (EditText)findViewById(R.id.edt5);
		house_desc = (Spinner)findViewById(R.id.house_desc);
		
		
	    idNo_front = (ImageView)findViewById(R.id.idNo_front); 
		idNo_reverse = (ImageView)findViewById(R.id.idNo_reverse);
		house_front = (ImageView)findViewById(R.id.house_front); 
		house_reverse = (ImageView)findViewById(R.id.house_reverse);

		//顶部图片，高度为屏幕宽度的一半
		imgTop = (ImageView)findViewById(R.id.imgTop);
        DisplayMetrics dm = new DisplayMetrics();
        fa.getWindowManager().getDefaultDisplay().getMetrics(dm);
		ViewGroup.LayoutParams params = imgTop.getLayoutParams();
		// The banner is twice as wide as it is tall, so a 1080-pixel-wide screen gives a
		// 540-pixel-high image.
		params.height = dm.widthPixels/2;
		imgTop.setLayoutParams(params);
		// The image path comes from the "imgUrl" extra of the starting intent, passed through
		// PersonUtils.getImgPath.
		ImageManager.getInstance().displayImage(PersonUtils.getImgPath(getIntent().getStringExtra("imgUrl")),imgTop,ImageManager.getFoundsFragmentHeadOptions(R.drawable.found_detail_top_default));
		
		
		adpater = new CusSpinAdapter(this, new ArrayList());
		// Index 0 acts as a placeholder: doCommit refuses to submit while it is selected, so only
		// the other two entries' text can be sent.
		adpater.addAll("\u8bf7\u9009\u62e9","\u6709\u623f\u6709\u623f\u8d37","\u6709\u623f\u65e0\u623f\u8d37");
		house_desc.setAdapter(adpater);
	}
	
	CusSpinAdapter adpater;
	
	private Dialog dialog;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.agreement:
			// ProtocolActivity receives a title and the opt value "182" through
			// UIManager.switcher.
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("title","\u94b1\u94b1+\u501f\u6b3e\u670d\u52a1\u534f\u8bae");
			params.put("opt", "182");
			UIManager.switcher(this,ProtocolActivity.class,params);
			break;
		case R.id.commit_bt:
			doCommit();
			break;
		case R.id.upload_bt1:
			// Each upload button inflates a new action sheet and overwrites dialog, so dialog
			// always refers to the most recently opened sheet.
			View actionSheetView = View.inflate(this, R.layout.layout_actionsheet,null);
			dialog = UIManager.getActionSheet(this, actionSheetView);
			dialog.show(); 
			// Only one slot number is held; an upload takes the slot chosen when its photo was
			// picked.
			selection = 1;
			break;
		case R.id.upload_bt2:
			View actionSheetView2 = View.inflate(this, R.layout.layout_actionsheet,null);
			dialog = UIManager.getActionSheet(this, actionSheetView2);
			dialog.show(); 
			selection = 2;
			break;
		case R.id.upload_bt3:
			View actionSheetView3 = View.inflate(this, R.layout.layout_actionsheet,null);
			dialog = UIManager.getActionSheet(this, actionSheetView3);
			dialog.show(); 
			selection = 3;
			break;
		case R.id.upload_bt4:
			View actionSheetView4 = View.inflate(this, R.layout.layout_actionsheet,null);
			dialog = UIManager.getActionSheet(this, actionSheetView4);
			dialog.show(); 
			selection = 4;
			break;
		case R.id.action_take:
			// The action_take and action_pick clicks come from the sheet's buttons; dismissing
			// dialog assumes an upload button has already opened one.
			MediaManager.getPhotoFromCamera(PersonInfoActivity.this);
			dialog.dismiss();
			break;
		case R.id.action_pick:
			MediaManager.getPhotoFromAlbum(PersonInfoActivity.this);
			dialog.dismiss();
			break;
		}
	}
	
	/**
	 * Checks the inputs in a fixed order and stops at the first failure with a toast, so nothing
	 * is sent unless every check passes. The id number is put in without any check, so it may be
	 * an empty string.
	 */
	private void doCommit() {
		Map<String,String> mp = DataHandler.getNewParameters("177");
		BaseApplication app = (BaseApplication)this.getApplication();
		// The id of the application's getUser_2 user is sent as text by concatenating it with an
		// empty string.
		mp.put("user_id", app.getUser_2().getId()+"");
		String str = edt1.getText().toString().trim();
		if(str.length()==0){
			ToastManager.showShort(this, "\u8bf7\u8f93\u5165\u771f\u5b9e\u59d3\u540d");
			return;
		}
		mp.put("name", str);
		str = edt2.getText().toString().trim();
		if(str.length()==0){
			ToastManager.showShort(this, "\u8bf7\u8f93\u5165\u624b\u673a\u53f7\u7801");
			return;
		}
		mp.put("mobile", str);
		
		str = edt3.getText().toString().trim();
		if(str.length()==0){
			ToastManager.showShort(this, "\u8bf7\u8f93\u5165\u501f\u6b3e\u91d1\u989d");
			return;
		}
		mp.put("amount", str);
		str = edt4.getText().toString().trim();
		mp.put("id_number", str);
		
		str=edt5.getText().toString().trim();
		if(str.length()==0){
			ToastManager.showShort(this, "\u8bf7\u8f93\u5165\u623f\u4ea7\u8bc1\u53f7");
			return;
		}
		mp.put("property_number", str);
		mp.put("type", "2");
		
		// Position 0 is the placeholder entry added in initView.
		if(house_desc.getSelectedItemPosition()==0){
			ToastManager.showShort(this, "\u8bf7\u9009\u62e9\u623f\u8d37\u63cf\u8ff0");
			return;
		}
		// Sends the selected entry's displayed text, not its index.
		mp.put("property_desc", house_desc.getSelectedItem()+"");

		// Photos are optional: each image key is added only when that slot's tag holds a non-blank
		// file name, and is otherwise left out of the request.
		if(idNo_front.getTag()!=null&&StringUtils.isNotBlank(idNo_front.getTag().toString()))
			mp.put("id_imange", idNo_front.getTag().toString());
		if(idNo_reverse.getTag()!=null&&StringUtils.isNotBlank(idNo_reverse.getTag().toString()))
			mp.put("id_imange1", idNo_reverse.getTag().toString());
		if(house_front.getTag()!=null&&StringUtils.isNotBlank(house_front.getTag().toString()))
			mp.put("property_imange", house_front.getTag().toString());
		if(house_reverse.getTag()!=null&&StringUtils.isNotBlank(house_reverse.getTag().toString()))
			mp.put("property_imange1", house_reverse.getTag().toString());
		
		// The agreement checkbox is checked last, after the map is built; if it is unchecked, the
		// map is thrown away and nothing is sent.
		if(!checkBox.isChecked()){
			ToastManager.showShort(this, "\u8bf7\u9605\u8bfb\u5e76\u540c\u610f\u300a\u94b1\u94b1+\u501f\u6b3e\u670d\u52a1\u534f\u8bae\u300b");
			return ;
		}
		
		// When the request handler delivers a message, a toast is shown and the activity closes.
		DataHandler.sendTrueRequest(requen, mp, this, new Handler(){
			@Override
			public void handleMessage(Message msg) {
				ToastManager.showShort(PersonInfoActivity.this, "\u63d0\u4ea4\u6210\u529f");
				finish();
			}
		}, true);
	}

	/**
	 * Stays 0 until an upload button is tapped, and after that holds 1 to 4; the upload handler
	 * maps these values to idNo_front, idNo_reverse, house_front and house_reverse.
	 */
	int selection;
	private String image;
	private String imagePar;
	/**
	 * what == WHAT_PHOTO carries the local image path from MediaManager. obj is cast to String and passed
	 * on for upload, with the result delivered to upload.
	 */
	private final Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what==MediaManager.WHAT_PHOTO){
				image = (String) msg.obj;
				// The slot number goes along with the upload as a string argument.
				DataHandler.sendUploadRequest(PersonInfoActivity.this,false, upload,
						image, "1", selection + "");
			}
		};
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every activity result goes to MediaManager, with handler as the target that receives the
		// chosen photo's path.
		MediaManager.onActivityResult(this, handler, requestCode, resultCode, data);
	}
	
	/**
	 * what == SUCCESS means success, with the server file name in the "filename" bundle entry. Any
	 * other code shows a toast and leaves that slot's previous tag unchanged.
	 */
	private Handler upload = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == DataHandler.SUCCESS) {
			    String imgUrl = msg.getData().getString("filename");
			    // The slot comes from the "extra" bundle string; for example, "3" updates
			    // house_front. A number outside 1 to 4 matches no branch, so nothing is shown or
			    // stored.
			    int slot = Integer.parseInt(msg.getData().getString("extra"));
			    if(slot == 1 ){
					ImageManager.getInstance().displayImage(PersonUtils.getImgPath(imgUrl),idNo_front,ImageManager.getUserImageOptions());
					// The view displays the full path from getImgPath, but the tag keeps the bare
					// file name, and doCommit sends the tag.
					idNo_front.setTag(imgUrl);
					L.d("\u56fe\u7247\u4e0a\u4f20\u6210\u529f" + imgUrl);
			    }else if(slot == 2){
					ImageManager.getInstance().displayImage(PersonUtils.getImgPath(imgUrl), idNo_reverse,ImageManager.getUserImageOptions());
					idNo_reverse.setTag(imgUrl);
					L.d("\u56fe\u7247\u4e0a\u4f20\u6210\u529f" + imgUrl);
			    }else if(slot == 3){
					ImageManager.getInstance().displayImage(PersonUtils.getImgPath(imgUrl), house_front,ImageManager.getUserImageOptions());
					house_front.setTag(imgUrl);
					L.d("\u56fe\u7247\u4e0a\u4f20\u6210\u529f" + imgUrl);
			    }else if(slot == 4){
					ImageManager.getInstance().displayImage(PersonUtils.getImgPath(imgUrl), house_reverse,ImageManager.getUserImageOptions());
					house_reverse.setTag(imgUrl);
					L.d("\u56fe\u7247\u4e0a\u4f20\u6210\u529f" + imgUrl);
			    }
			} else {
				// On failure, a toast is shown and the message's obj and what code are logged.
				Toast.makeText(PersonInfoActivity.this, "\u4e0a\u4f20\u56fe\u7247\u5931\u8d25\uff0c\u8bf7\u7a0d\u5019\u91cd\u8bd5", Toast.LENGTH_SHORT).show();
				L.d("\u56fe\u7247\u4e0a\u4f20\u5931\u8d25\uff1a" + msg.obj + "[" + msg.what + "]");
			}
		}
	};
	
	//顶部图片
	ImageView imgTop;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue created in onCreate.
		requen.stop();
	}
}
