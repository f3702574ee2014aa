/*
 * Collects three security questions and answers and checks that none is blank. It then sends them
 * for the signed-in user as operation 35, with each answer encrypted and each question as plain
 * text. The server's msg is always shown as a toast. On error -1, the host's sliding_view is
 * replaced with Findtpd4Fragment. The request queue is built in onCreateView, so onClick depends
 * on the view having been created.
 */
package com.quanotix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.quanotix.BaseApplication;
import com.quanotix.engine.DataHandler;
import com.quanotix.lechuang.R;
import com.quanotix.manager.ToastManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置 (修改) 安全问题 (OPT 35): 三个问题和答案, 答案加密发送; 成功后到完成页
 */
public class SecQueSetFragment extends BaseFragment2 implements View.OnClickListener {
	private EditText[] ques, ans;
	private RequestQueue requen;

	/**
	 * The bundle is not used and no arguments are set.
	 */
	public static SecQueSetFragment getNewInstance(Bundle bundle) {
		return new SecQueSetFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_set_secque, container, false);
		ques = new EditText[] { (EditText) v.findViewById(R.id.question1),
				(EditText) v.findViewById(R.id.question2), (EditText) v.findViewById(R.id.question3) };
		ans = new EditText[] { (EditText) v.findViewById(R.id.answer1),
				(EditText) v.findViewById(R.id.answer2), (EditText) v.findViewById(R.id.answer3) };
		v.findViewById(R.id.bn_ok).setOnClickListener(this);
		requen = Volley.newRequestQueue(parent);
		return v;
	}

	@Override
	public void onClick(View v) {
		Map<String, String> mp = DataHandler.getNewParameters("35");
		// Checks pair by pair. The first blank question or answer stops the loop, shows its number
		// in a toast and focuses that field, so nothing is sent until all six trimmed fields are
		// filled. For example, a blank answer 2 is reported even when question 3 is blank too.
		for (int i = 0; i < 3; i++) {
			String q = ques[i].getText().toString().trim();
			String a = ans[i].getText().toString().trim();
			if (q.length() == 0) {
				ToastManager.showShort(parent, "请填写安全问题" + (i + 1));
				ques[i].requestFocus();
				return;
			}
			if (a.length() == 0) {
				ToastManager.showShort(parent, "安全问题" + (i + 1) + "答案不能为空");
				ans[i].requestFocus();
				return;
			}
			mp.put("question" + (i + 1), q);
			mp.put("answer" + (i + 1), DataHandler.encrypt3DES(a));
		}
		mp.put("id", BaseApplication.getInstance().getUser_2().getId());
		DataHandler.sendRequest(requen, DataHandler.getBuildUrl(mp), new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					ToastManager.showShort(parent, response.getString("msg"));
					// Only -1 counts as success; the transaction goes on the back stack, so Back
					// returns to this form.
					if (response.getInt("error") == -1) {
						parent.getSupportFragmentManager().beginTransaction()
								.replace(R.id.sliding_view, Findtpd4Fragment.getNewInstance(null))
								.addToBackStack(null).commit();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, parent);
	}
}
