/*
 * Runs the security-question step of a verification flow. It loads the current user's three
 * questions, checks the three typed answers with the server and, on success, moves on to a screen
 * chosen by the VALI_TYPE argument. getNewInstance stores that argument, and onCreateView builds
 * the views and fires the question request. The submit button is wired only after the questions
 * arrive, so answers cannot be sent before that. Both requests share one Volley queue, which is
 * created in onCreateView and stopped in onDestroyView, and both treat an error value of -1 as
 * success.
 */
package com.quanotix.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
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
import com.quanotix.manager.ToastManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Findtpd2Fragment extends Fragment implements View.OnClickListener{
	private FragmentActivity act;
	//安全问题答案
	private EditText[] ans;;
	private RequestQueue requen;
	/**
	 * These are the four type keys passed to getNewInstance, and toNext compares against them to
	 * pick the next screen.
	 */
	public static String findTransPW="findTransPW";
	public static String securityAns="securityAns";
	public static String securityEmail="securityEmail";
	public static String securityPhone="securityPhone";
	
	public static Findtpd2Fragment getNewInstance(String vali_type){
		Findtpd2Fragment ff=new Findtpd2Fragment();
		
		Bundle bun=new Bundle();
		bun.putString("VALI_TYPE", vali_type);
		ff.setArguments(bun);
		return ff;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		act=(FragmentActivity) activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.fragment_find_tpd2, container, false);
		TextView verify=(TextView) v.findViewById(R.id.verify_info);
		if(!findTransPW.equals(getArguments().getString("VALI_TYPE"))){
			verify.setText(R.string.aqwtxj_info);
			verify.setCompoundDrawables(null, null, null, null);
		}
		
		v.findViewById(R.id.tips_forget_ans).setOnClickListener(this);
		ans=new EditText[3];
		ans[0]=(EditText) v.findViewById(R.id.find_tpd_ans1);
		ans[1]=(EditText) v.findViewById(R.id.find_tpd_ans2);
		ans[2]=(EditText) v.findViewById(R.id.find_tpd_ans3);
		
		//请求问题
		requen=Volley.newRequestQueue(act);
		requestQuestion(v);
		return v;
	}
	
	/**
	 * 请求问题;
	 * @param v 
	 */
	private void requestQuestion(final View v){
		Map<String, String> mp=DataHandler.getNewParameters("101");
		BaseApplication app=(BaseApplication) getActivity().getApplication();
		mp.put("id", app.getUser_2().getId() + "");
		// On success this fills tv1..tv3 from question1..question3 in order, and only then enables
		// the submit button and sets this fragment as its listener. Otherwise the server's msg is
		// toasted. A missing JSON key is only logged, and the button is not enabled.
		Response.Listener<JSONObject> resp=new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject response) {
				try {
					if(response.getInt("error")==-1){
						int[] tvs={R.id.tv1,R.id.tv2,R.id.tv3};
						for(int i=0;i<tvs.length;i++){
							TextView tv=(TextView) v.findViewById(tvs[i]);
							tv.setText(response.getString("question"+(i+1)));
						}
						Button btn=(Button) v.findViewById(R.id.vali_button);
						btn.setEnabled(true);
						btn.setOnClickListener(Findtpd2Fragment.this);
					}else{
						ToastManager.show(getActivity(), response.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		DataHandler.sendRequest(requen, DataHandler.getBuildUrl(mp), resp, act);
	}
	
	@Override
	public void onClick(View v) {
		int id=v.getId();
		if(id==R.id.tips_forget_ans){
			//忘记答案提示
			ForgetDialogFragment ff=new ForgetDialogFragment();
			ff.show(act.getSupportFragmentManager(), null);
		}else if(id==R.id.vali_button){
			//提交答案
			requestAnswer();
		}
	}
	
	/**
	 * 请求提交答案
	 */
	private void requestAnswer(){
		Map<String, String> mp=DataHandler.getNewParameters("102");
		// Answers are checked in order. The first empty one shows a toast naming its 1-based
		// number, takes focus and returns, so nothing is sent. For example, with the second box
		// empty, only answer1 is in the map when the method returns. Each answer goes out through
		// encrypt3DES, never as typed.
		for(int i=0;i<ans.length;i++){
			String str=ans[i].getText().toString();
			if(str.equals("")){
				ToastManager.showShort(act, "安全问题"+(i+1)+"答案不能为空");
				ans[i].requestFocus();
				return;
			}
			mp.put("answer"+(i+1), DataHandler.encrypt3DES(str));
		}
		// Here the id comes from ComAsk.getUser, while requestQuestion reads it from the
		// application object.
		mp.put("id", ComAsk.getUser(act).getId() + "");
		Response.Listener<JSONObject> resq=new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject response) {
				try {
					if(response.getInt("error")==-1){
						//下一页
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
	
	/**
	 * 跳转到下一页
	 */
	private void toNext(){
		// Each matching type replaces the sliding_view container, and the transaction goes on the
		// back stack, so Back returns to this screen.
		String pwType=getArguments().getString("VALI_TYPE");
		FragmentTransaction ft=act.getSupportFragmentManager().
			beginTransaction();
		if(findTransPW.equals(pwType)){
			//找回交易密码
			ft.replace(R.id.sliding_view, SetTransFragment.getNewInstance("reset"));
		}else if(securityAns.equals(pwType)){
			//安全问题修改
			ft.replace(R.id.sliding_view, SecQueSetFragment.getNewInstance(null));
		}else if(securityEmail.equals(pwType)){
			//邮箱
			ft.replace(R.id.sliding_view, PhomailSetFragment.getNewInstance("email"));
		}else if(securityPhone.equals(pwType)){
			//手机
			ft.replace(R.id.sliding_view, PhomailSetFragment.getNewInstance("phone"));
		}
		ft.addToBackStack(null).commit();
	}
	
	@Override
	public void onDestroyView() {
		Log.v("activity", "nima "+ans+"  "+ans.length);
		// Clears the references to the answer views and stops the queue's dispatchers, so no
		// further queued requests are sent.
		for(int i=0;i<ans.length;i++){
			ans[i]=null;
		}
		requen.stop();
		super.onDestroyView();
	}
}
