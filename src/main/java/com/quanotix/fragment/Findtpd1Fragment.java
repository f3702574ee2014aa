/*
 * Handles the first step of a password flow: the user enters a phone number, asks for an SMS code,
 * and submits both. The flow type is set once through getNewInstance as the PW_TYPE argument and
 * read both when the view is built and when the next step is chosen. A submit sends request code 5
 * with cellPhone and randomCode, and only an error value of -1 moves on, replacing sliding_view
 * with the next fragment on the back stack.
 */
package com.quanotix.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.quanotix.engine.ComAsk;
import com.quanotix.engine.DataHandler;
import com.quanotix.lechuang.R;
import com.quanotix.manager.ToastManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Findtpd1Fragment extends Fragment implements View.OnClickListener{
	/**
	 * 找回交易密码
	 */
	public static String findTransPW = "findTransPW"; 
	/**
	 * 修改交易密码
	 */
	public static String transPW = "transition"; 
	/**
	 * 修改登录密码
	 */
	public static String loginPW = "login"; 
	
	/**
	 * Host activity, cast in onAttach; the host must be a FragmentActivity or the cast throws
	 * ClassCastException.
	 */
	private FragmentActivity act;
	/**
	 * Created in onCreate and stopped in onDestroy, so it outlives view recreation.
	 */
	private RequestQueue requen;
	private EditText phone;
	private EditText valiText;
	private CheckBox indicate;
	private TextView info;
	/**
	 * Only this factory sets the PW_TYPE argument that onCreateView and toNext read; a fragment
	 * made otherwise has no arguments, and getArguments returns null there.
	 */
	public static Findtpd1Fragment getNewInstance(String pw_type) {
		Findtpd1Fragment ff = new Findtpd1Fragment();
		Bundle arg = new Bundle();
		arg.putString("PW_TYPE", pw_type);
		ff.setArguments(arg);
		return ff;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.act = (FragmentActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requen = Volley.newRequestQueue(this.act);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle sBundle) {
		View v = inflater.inflate(R.layout.fragment_find_tpd1, container, false);
		v.findViewById(R.id.find_tpd_reob).setOnClickListener(this);
		v.findViewById(R.id.find_tpd_next).setOnClickListener(this);
		valiText = (EditText) v.findViewById(R.id.find_tpd_valid);
		phone = (EditText) v.findViewById(R.id.phone);
		indicate = (CheckBox) v.findViewById(R.id.iv);
		info = (TextView) v.findViewById(R.id.tv);
		String pw_type = getArguments().getString("PW_TYPE");
		// Constant-first equals keeps a null type from throwing; any type other than findTransPW
		// hides the checkbox and swaps the prompt text.
		if(!findTransPW.equals(pw_type)){
			v.findViewById(R.id.iv).setVisibility(View.GONE);
			((TextView)v.findViewById(R.id.tv)).setText(R.string.qsrsjsdddxyzm);
		}
		return v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.find_tpd_reob:
			String str = phone.getText().toString();
			if(str.equals("")){
				ToastManager.showShort(act, "请填写手机号码！");
				phone.requestFocus();
				break;
			}
				// getVerifyCode receives the clicked view cast to Button, so find_tpd_reob must be
				// a Button.
				ComAsk.getVerifyCode(str, act, (Button) v);
			break;
		case R.id.find_tpd_next:
			requestNext();
			break;

		default:
			break;
		}
	}
	
	private void requestNext(){
		String str = phone.getText().toString();
		if(str.equals("")){
			ToastManager.showShort(act, "请填写手机号码！");
			phone.requestFocus();
			return ;
		}
		// The phone is checked before the map is built and the code after it, so an empty code
		// returns with a toast and no request is sent.
		Map<String, String> mp = DataHandler.getNewParameters("5");
		mp.put("cellPhone", str);
		str = valiText.getText().toString();
		if(str.equals("")){
			ToastManager.showShort(act, "请填写短信验证码");
			valiText.requestFocus();
			return ;
		}
		mp.put("randomCode", str);
		Response.Listener<JSONObject> resq = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					// An error value of -1 is the only success; other values show the server's
					// msg, and a response lacking these keys only prints a stack trace.
					if(response.getInt("error") == -1){
						toNext();
					}else{
						ToastManager.showShort(act, response.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		DataHandler.sendRequest(requen, DataHandler.getBuildUrl(mp), resq, act);
	}
	
	private void toNext(){
		String pw_type = getArguments().getString("PW_TYPE");
		// findTransPW leads to Findtpd2Fragment, and transPW and loginPW both lead to
		// Findtpd4Fragment with a null argument; for any other type no replace is queued, yet the
		// transaction is still added to the back stack and committed.
		FragmentTransaction ft = act.getSupportFragmentManager().beginTransaction();
		if(findTransPW .equals(pw_type)){
			ft.replace(R.id.sliding_view, Findtpd2Fragment.getNewInstance(Findtpd2Fragment.findTransPW));
		}
		if(transPW.equals(pw_type)){
			ft.replace(R.id.sliding_view, Findtpd4Fragment.getNewInstance(null));
		}
		if(loginPW .equals(pw_type)){
			ft.replace(R.id.sliding_view, Findtpd4Fragment.getNewInstance(null));
		}
		ft.addToBackStack(null).commit();
	}
	
	@Override
	public void onDestroyView() {
		valiText = null;
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		requen.stop();
	}
	
}
