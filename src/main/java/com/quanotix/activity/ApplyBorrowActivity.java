/*
 * Collects a loan application: name, mobile, amount, ID number and merchant name, plus the "type"
 * and "imgUrl" intent extras. Submitting runs checkContent first and only then doRequest, which
 * posts the fields with the user id under opcode "176". The reply's "msg" is shown and the screen
 * closes after a delay. The agreement link opens ProtocolActivity with opcode "182".
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.quanotix.BaseApplication;
import com.quanotix.engine.DataHandler;
import com.quanotix.lechuang.R;
import com.quanotix.manager.ImageManager;
import com.quanotix.manager.PersonUtils;
import com.quanotix.manager.StringManager;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.ToastManager;
import com.quanotix.manager.UIManager;
import com.quanotix.utils.ActivityUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyBorrowActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText realName;
	private EditText mobile;
	private EditText borrowMoney;
	private EditText idNo;
	private EditText merName;
	CheckBox checkBox;
	Button commit_bt;
	/**
	 * This activity's own Volley queue, created in onCreate and stopped in onDestroy.
	 */
	protected RequestQueue requen;
	ImageView imgTop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_apply_borrow);
		requen = Volley.newRequestQueue(this);
		TitleManager.showTitle(this, null, "申请分期", true, 0, R.string.tv_back, 0);
		super.onCreate(savedInstanceState);
		initView();
		initData();

	}
	private void initView() {
		findViewById(R.id.commit_bt).setOnClickListener(this);
		findViewById(R.id.agreement).setOnClickListener(this);
		realName = (EditText) findViewById(R.id.realName);
		mobile = (EditText) findViewById(R.id.mobile);
		borrowMoney = (EditText) findViewById(R.id.borrowMoney);
		idNo = (EditText) findViewById(R.id.idNo);
		merName = (EditText) findViewById(R.id.merName);
		checkBox = (CheckBox) findViewById(R.id.checkBox);
		commit_bt = (Button) findViewById(R.id.commit_bt);
		imgTop = (ImageView) findViewById(R.id.imgTop);
		DisplayMetrics dm = new DisplayMetrics();
		fa.getWindowManager().getDefaultDisplay().getMetrics(dm);
		ViewGroup.LayoutParams params = imgTop.getLayoutParams();
		// Keeps the header image at half the screen width in height, e.g. a screen 1080 px wide
		// gives an image 540 px tall.
		params.height = dm.widthPixels / 2;
		imgTop.setLayoutParams(params);
		Integer.parseInt(getIntent().getStringExtra("type"));
		ImageManager.getInstance().displayImage(PersonUtils.getImgPath(getIntent().getStringExtra("imgUrl")),
				imgTop, ImageManager.getFoundsFragmentHeadOptions(R.drawable.found_detail_top_default));
	}

	private void initData() {
		commit_bt.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
			case R.id.agreement:
				Map<String, Object> p = new HashMap<String, Object>();
				p.put("title", "钱钱+借款服务协议");
				p.put("opt", "182");
				UIManager.switcher(this, ProtocolActivity.class, p);
				break;
			case R.id.commit_bt:
				if (!checkContent())
					return;
				doRequest();
				break;
			default:
				break;
		}
	}

	/**
	 * The checks run in order and stop at the first failure: empty name, a mobile that fails
	 * StringManager.isMobileNO, empty amount, then an unticked agreement box. ID number and
	 * merchant name are not checked.
	 */
	private boolean checkContent() {
		if (StringUtils.isEmpty(realName.getText().toString())) {
			Toast.makeText(this, "请输入真实姓名", Toast.LENGTH_SHORT).show();
			return false;
		} else if (!StringManager.isMobileNO(mobile.getText().toString())) {
			Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			return false;
		} else if (StringUtils.isEmpty(borrowMoney.getText().toString())) {
			Toast.makeText(this, "请输入借款金额", Toast.LENGTH_SHORT).show();
			return false;
		} else if (!checkBox.isChecked()) {
			ToastManager.showShort(this, "请阅读并同意《钱钱+借款服务协议》");
			return false;
		}
		return true;
	}

	public void doRequest() {
		Map<String, String> mp = DataHandler
				.getNewParameters("176");
		mp.put("name", realName.getText().toString());
		mp.put("mobile", mobile.getText().toString());
		mp.put("amount", borrowMoney.getText().toString());
		mp.put("id_number", idNo.getText().toString());
		mp.put("merName", merName.getText().toString());
		mp.put("id",BaseApplication.getInstance().getUser_2().getId());
		// type is forwarded unchanged from the launching intent.
		mp.put("type",getIntent().getStringExtra("type"));
		DataHandler.sendTrueRequest(requen, mp, this, handle, true);
	}

	private Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Assumes the reply object is a JSONObject. If "msg" is missing, the toast is skipped
			// but delayFinish still closes the screen.
			JSONObject response = (JSONObject) msg.obj;
			try {
				Toast.makeText(ApplyBorrowActivity.this,response.getString("msg"),Toast.LENGTH_SHORT).show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ActivityUtils.delayFinish(ApplyBorrowActivity.this);
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the queue means its pending requests are no longer dispatched after the
		// activity is gone.
		requen.stop();
	}
}
