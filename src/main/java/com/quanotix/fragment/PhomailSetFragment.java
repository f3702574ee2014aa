/*
 * Form for setting or changing the security phone or email, chosen by the TYPE argument. In email
 * mode the field takes an email address of at most 35 characters and the verification-code section
 * is hidden; in phone mode a code button and code field are bound. The code button validates the
 * number and asks ComAsk for a code; the save button runs reqSavePhoneMail, which validates,
 * builds parameter set "7" with the current user's id and sends it through this fragment's Volley
 * queue. On success a phone change updates the stored username and re-verifies login, while an
 * email change shows a dialog; both end by finishing the host activity.
 */
package com.quanotix.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.quanotix.BaseApplication;
import com.quanotix.engine.ComAsk;
import com.quanotix.engine.DataHandler;
import com.quanotix.lechuang.R;
import com.quanotix.manager.ActivityUtils;
import com.quanotix.manager.L;
import com.quanotix.manager.StringManager;
import com.quanotix.manager.ToastManager;
import com.quanotix.manager.UserRefreshManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置 、修改 手机邮箱界面
 */
public class PhomailSetFragment extends BaseFragment2 implements View.OnClickListener {
	private String type;
	private EditText content;
	/**
	 * Both code and obtain are bound only in phone mode and stay null in email mode.
	 */
	private EditText code;
	private Button obtain;	//获取验证码按钮	
	private RequestQueue requen;

	public static PhomailSetFragment getNewInstance(String type) {
		PhomailSetFragment pf = new PhomailSetFragment();
		Bundle bun = new Bundle();
		bun.putString("TYPE", type);
		pf.setArguments(bun);
		return pf;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The queue is built in onCreate, so it exists before any click can send a request.
		requen=Volley.newRequestQueue(parent);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_set_phomail, container, false);
		type=getArguments().getString("TYPE");
		Button save = (Button) v.findViewById(R.id.bn_save);
		save.setOnClickListener(this);
		TextView tv=(TextView) v.findViewById(R.id.tv);
		content=(EditText)v.findViewById(R.id.phomail_edit);
		if ("email".equals(type)) {
			content.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(35)});
			tv.setText(R.string.aqyx);
			save.setText(R.string.bcbjh);
			v.findViewById(R.id.is_gone).setVisibility(View.GONE);
		} else {
			obtain = (Button) v.findViewById(R.id.re_obtain);
			obtain.setOnClickListener(this);
			code = (EditText) v.findViewById(R.id.vali_code);
			tv.setText(R.string.aqsj);
			save.setText(R.string.bn_save);
		}
		return v;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Reachable only in phone mode, the only mode that registers this button.
		case R.id.re_obtain:
			String str = content.getText().toString();
			if (!StringManager.isMobileNO(str)) {
				ToastManager.showShort(parent, "请填写正确的电话号码");
			} else {
				obtain.setText(R.string.re_obtain);
				// Disabled before the request so repeated taps can't fire more code requests;
				// ComAsk receives the button itself.
				obtain.setEnabled(false);
				ComAsk.getVerifyCode(str,parent,obtain);
			}
			break;
		case R.id.bn_save:
			reqSavePhoneMail();
			break;
		default:
			break;
		}
	}
	/**
	 * Holds the phone number validated in reqSavePhoneMail so the asynchronous callback can store
	 * it as the new username.
	 */
	String userName="";
	private void reqSavePhoneMail() {
		Map<String,String> mp = DataHandler.getNewParameters("7");
		String str = content.getText().toString();
		// A type that is neither email nor phone skips validation and sends only the id.
		if ("email".equals(type)) {
			if(!StringManager.checkEmail(str)){
				ToastManager.showShort(parent, "请填写正确的邮箱地址");
				return;
			}
			mp.put("OPT", "110");
			mp.put("emailaddress", str);
		} else if("phone".equals(type)) {
			if(!StringManager.isMobileNO(str)){
				ToastManager.showShort(parent, "请填写正确的手机号码");
				return;
			}
			mp.put("cellPhone", str);
			userName=str;
			String cs = code.getText().toString();
			// Codes shorter than four characters, such as "123", are rejected locally; longer ones
			// go to the server unchecked here.
			if(cs.length()<4){
				ToastManager.showShort(parent, getString(R.string.valicode_wrong));
				return;
			}
			mp.put("randomCode", cs);
		}
		Response.Listener<JSONObject> response = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				L.d("设置、修改 邮箱手机："+response.toString());
				try {
					// -1 marks success; a reply without an error or msg field throws
					// JSONException, which is only printed, so the user sees nothing.
					if(response.getInt("error")==-1){
						if("phone".equals(type)){
							ToastManager.showShort(parent, response.getString("msg"));
							// Stores the new number as the cached user's username, then triggers a
							// login re-verify before closing.
							BaseApplication.getInstance().getUser_2().setUsername(userName);
				    		UserRefreshManager.getInstance().loginVerify();
				    		parent.finish();
						}else{
							ToastManager.showShort(parent, response.getString("msg"));
		    				ActivityUtils.closeVirtualKeyboard(parent);
		    				// The dialog can't be cancelled, so the activity finishes only through
		    				// its OK button.
		    				new AlertDialog.Builder(parent).setTitle("设置成功").
							setMessage("安全邮箱设置成功，激活邮件已经发送至您输入的邮箱内，点击邮箱内的链接激活。").
							setPositiveButton("确定", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									parent.finish();
								}
							}).setCancelable(false).show();
						}
					}else{
						ToastManager.showShort(parent, response.getString("msg"));
	    			}
				} catch (JSONException e) {e.printStackTrace();}
			}
		};
		// The current user's id is added last, after validation has passed.
		BaseApplication ba=(BaseApplication) parent.getApplication();
		mp.put("id",ba.getUser_2().getId()+"");
		DataHandler.sendRequest(requen, DataHandler.getBuildUrl(mp), response, parent);
	}
}
