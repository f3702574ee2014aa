/*
 * Binds a phone number to the logged-in user in two server steps sent through a Volley queue
 * created in initView. The security-code button sends request "4" with the typed number and only
 * toasts the server message. The bind button then sends request "5" with that number, the typed
 * code and the user id, and on success opens the gesture password screen. The top-right title area
 * opens that screen at once, without binding. The queue is stopped in onDestroy.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quanotix.engine.ComAsk;
import com.quanotix.engine.DataHandler;
import com.quanotix.lechuang.R;
import com.quanotix.manager.JSONManager;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.UIManager;

import java.util.Map;

import org.json.JSONObject;

/**
 * 绑定手机页面
 * 
 */

public class BindeMoblieActivity extends BaseActivity {
	private Button mButton;
	private TextView binde_callphone;
	private TextView binde_code;
	private LinearLayout ll;

	/**
	 * Created in initView, so the click handlers and onDestroy depend on initView having run from
	 * onCreate.
	 */
	private com.android.volley.RequestQueue requen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_binde_phone);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.tv_binde_mobile, true, 0,
				0, R.string.tv_binde_next);
		initView();
	}

	@Override
	protected void init() {
		super.init();
	}

	void initView() {
		requen = Volley.newRequestQueue(this);
		binde_callphone = (TextView) findViewById(R.id.binde_cellphone);
		binde_code = (TextView) findViewById(R.id.binde_code);

		ll = (LinearLayout) findViewById(R.id.top_right_ll);

		ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 设置手势密码
				UIManager.switcher(BindeMoblieActivity.this,
						UnlockGesturePasswordActivity.class);

			}
		});
		TextView binde_security_code = (TextView) findViewById(R.id.binde_security_code);
		binde_security_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// 获取安全码
				Map<String, String> params = DataHandler.getParameters("4");
				// The number is sent as typed, with no check here, so an empty field goes out as
				// an empty string.
				params.put("cellPhone", binde_callphone.getText().toString());
				JsonObjectRequest jmjor = new JsonObjectRequest(DataHandler
						.getBuildUrl(params), null, securityListsen,
						DataHandler.getEor(BindeMoblieActivity.this));
				requen.add(jmjor);

			}
		});

		mButton = (Button) findViewById(R.id.binde_mobile_bt);
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Both fields are read at click time, so the code must already have been requested
				// and typed before this button is pressed.
				Map<String, String> params = DataHandler.getParameters("5");
				params.put("cellPhone", binde_callphone.getText().toString());
				params.put("randomCode", binde_code.getText().toString());
				// the user the phone is bound to
				params.put("id", ComAsk.getUser(BindeMoblieActivity.this).getId());
				JsonObjectRequest jmjor = new JsonObjectRequest(DataHandler
						.getBuildUrl(params), null, nextReqLisen,
						DataHandler.getEor(BindeMoblieActivity.this));
				requen.add(jmjor);

			}
		});

	}

	/**
	 * Shows the server message whatever the outcome and changes no state, so the user can request
	 * a code again.
	 */
	private Response.Listener<JSONObject> securityListsen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject json) {
			Toast.makeText(BindeMoblieActivity.this,
					JSONManager.getMsg(json), Toast.LENGTH_SHORT).show();

		}
	};
	private Response.Listener<JSONObject> nextReqLisen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject json) {
			// An error value of -1 is the only case that moves on; any other value keeps the user
			// here and shows the server message.
			if (JSONManager.getError(json) == -1) {
				//进入手势密码页面
				UIManager.switcher(BindeMoblieActivity.this, UnlockGesturePasswordActivity.class);
			}else{
				Toast.makeText(BindeMoblieActivity.this,
						JSONManager.getMsg(json), Toast.LENGTH_SHORT).show();
			}

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatchers so that no further queued requests are sent after the
		// screen closes.
		requen.stop();
	}
}
