/*
 * Sets the user's trade password as operation 34. The two entries must be non-empty and identical;
 * then the encrypted password and the user id are sent. Success, marked by error -1, flags the
 * cached user as having a trade password and swaps the host's sliding_view to Findtpd4Fragment on
 * the back stack. Passing "reset" to getNewInstance changes only the heading text.
 */
package com.quanotix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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
 * 设置 (或找回后重设) 交易密码 (OPT 34); 成功后到完成页
 */
public class SetTransFragment extends BaseFragment2 implements View.OnClickListener {
	private EditText pw, pwRe;
	private RequestQueue requen;

	/**
	 * @param type "reset": 重设交易密码
	 */
	public static SetTransFragment getNewInstance(String type) {
		SetTransFragment sf = new SetTransFragment();
		Bundle bun = new Bundle();
		bun.putString("TYPE", type);
		sf.setArguments(bun);
		return sf;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_set_trans, container, false);
		// getNewInstance always sets the arguments, and a null type simply keeps the default
		// heading because equals is called on the literal.
		if ("reset".equals(getArguments().getString("TYPE"))) {
			((TextView) v.findViewById(R.id.tv)).setText("请设置新的交易密码");
		}
		pw = (EditText) v.findViewById(R.id.new_pw);
		pwRe = (EditText) v.findViewById(R.id.new_pw_re);
		v.findViewById(R.id.bn_ok).setOnClickListener(this);
		requen = Volley.newRequestQueue(parent);
		return v;
	}

	@Override
	public void onClick(View v) {
		// Not trimmed, unlike the security-question form, so leading or trailing spaces are part
		// of the password and must match in both fields.
		String str = pw.getText().toString();
		if (str.length() == 0) {
			ToastManager.showShort(parent, "请输入交易密码");
			pw.requestFocus();
			return;
		}
		if (!str.equals(pwRe.getText().toString())) {
			ToastManager.showShort(parent, "两次输入的密码不一致");
			pwRe.requestFocus();
			return;
		}
		Map<String, String> mp = DataHandler.getNewParameters("34");
		mp.put("id", BaseApplication.getInstance().getUser_2().getId());
		mp.put("pwd", DataHandler.encrypt3DES(str));
		DataHandler.sendRequest(requen, DataHandler.getBuildUrl(mp), new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					ToastManager.showShort(parent, response.getString("msg"));
					if (response.getInt("error") == -1) {
						// Updates the in-memory user at once, so code that reads hasTradePwd sees
						// the new state without reloading the profile.
						BaseApplication.getInstance().getUser_2().setHasTradePwd(true);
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
