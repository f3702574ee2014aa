/*
 * Fetches the user's promotion image through request "28" on the base class's queue, shows it and
 * sets up sharing with a link built from the user's name. A four-row button list then opens two
 * activities, an SMS composer, or a share dialog.
 */
package com.quanotix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.quanotix.BaseApplication;
import com.quanotix.adapter.ButtonListAdapter;
import com.quanotix.dialog.ShareDialog;
import com.quanotix.engine.DataHandler;
import com.quanotix.engine.ServerConfig;
import com.quanotix.entity.ShareEntity;
import com.quanotix.lechuang.R;
import com.quanotix.manager.ImageManager;
import com.quanotix.manager.UIManager;
import com.quanotix.manager.Utils;
import com.umeng.socialize.media.UMImage;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推广流量
 */
public class PromoteActivity extends BaseActivity2 implements
		OnItemClickListener {
	private ImageView btn_user_head;
	private String promoteImg = "";
	private String spreadLink;
	/**
	 * Indexed by list position, so its order must match the first two labels in strs.
	 */
	private final Class<?>[] CLASSES = new Class[] {
			PromoteMemberActivity.class, PromoteIncomeActivity.class };
	ShareEntity entity; // 分享界面实体类

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcode);
		initView();
	}

	@Override
	protected void onPreActionBar() {
		setActivityTitle(R.string.qrcode_title);
	}

	private void initView() {
		btn_user_head = (ImageView) findViewById(R.id.btn_user_head);

		Map<String, String> mp = DataHandler.getNewParameters("28");
		mp.put("id", BaseApplication.getInstance().getUser_2().getId() + "");
		DataHandler.sendTrueRequest(requen, mp, PromoteActivity.this,
				new Handler() {
					public void handleMessage(Message msg) {
						JSONObject response = (JSONObject) msg.obj;
						try {
							// If a key is missing, the JSONException is only printed and
							// promoteImg keeps its previous value, "" at first.
							promoteImg = response.getString("promoteImg");
							spreadLink = response.getString("spreadLink");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Whatever spreadLink the response held is replaced here by the server
						// root plus the registration path and the user's name.
						spreadLink = ServerConfig.getServerRoot()
								+ "/reg?recommendName="
								+ BaseApplication.getInstance().getUser_2()
										.getUsername();
						ImageManager.getInstance().displayImage(
								Utils.getImageUrl(promoteImg),
								btn_user_head,
								ImageManager
										.getNewsHeadOptions());

						setShareManager(new UMImage(PromoteActivity.this,
								Utils.getImageUrl(promoteImg)), spreadLink,
								getString(R.string.share_prom_content),
								getString(R.string.share_prom_title));
						entity = new ShareEntity(null, "示例平台", spreadLink,
								"示例平台，透明真诚的互联网金融服务");
					};
				}, false);

		ListView listView = (ListView) this.findViewById(R.id.listView);
		String[] strs = { "我成功推广的会员", "我的推广收入", "短信邀请", "分享" };
		listView.setAdapter(new ButtonListAdapter(this, strs, null));
		listView.setDivider(null);
		listView.setOnItemClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// spreadLink and entity are set only by the response handler, so a tap before it runs
		// builds the message and dialog without them.
		String shareMsg = "示例平台，透明真诚的互联网金融服务" + spreadLink;
		if (position < 2) {
			intent.setClass(this, CLASSES[position]);
			UIManager.startActivity(this, intent);
		} else if (position == 2) {
			intent.setAction(Intent.ACTION_VIEW);
			// The ACTION_VIEW intent with this MIME type and the sms_body extra opens a messaging
			// app with the text prefilled.
			intent.setType("vnd.android-dir/mms-sms");
			intent.putExtra("sms_body", shareMsg);
			UIManager.startActivity(this, intent);
		} else {
			new ShareDialog(this,entity).show();
		}
	}

}
