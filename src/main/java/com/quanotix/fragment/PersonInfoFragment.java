/*
 * Shows one borrower's personal details fetched from the server. onCreateView inflates the layout,
 * opens a Volley queue, binds the text views and only then sends the lookup, so the views are
 * bound before any response can arrive. The response listener branches on the error code: -2 opens
 * the login-expired dialog, -1 fills the views, and any other code toasts the server message.
 * setBorrowerData parses the reply into AccountInfo and turns each stored numeric code into a
 * label by scanning the lookup lists carried in the same reply. The queue is stopped in
 * onDestroyView.
 */
package com.quanotix.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.AccountInfo;
import com.quanotix.entity.City;
import com.quanotix.entity.NameId;
import com.quanotix.lechuang.R;
import com.quanotix.manager.JSONManager;
import com.quanotix.manager.PersonUtils;
import com.quanotix.manager.UIManager;

import java.util.Map;

import org.json.JSONObject;

public class PersonInfoFragment extends BaseFragment {
	/**
	 * Per-fragment request queue, created in onCreateView and stopped in onDestroyView.
	 */
	private RequestQueue requen;
	View view;

    private TextView borrower_info_name;
    private TextView borrower_info_sex;
    private TextView borrower_info_age;
    private TextView borrower_info_marriage;
    private TextView borrower_info_proof;
    private TextView borrower_info_address;
    private TextView borrower_info_culture;
    private TextView borrower_info_house;
    private TextView borrower_info_car;
	/**
	 * The bundle must hold an "id" string, which initRequest sends as the borrower id.
	 */
	public static PersonInfoFragment getInstance(Bundle bundle){
		PersonInfoFragment fragment=new PersonInfoFragment();
		fragment.setArguments(bundle);
		return fragment;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.borrower_info, container, false);
		requen = Volley.newRequestQueue(getActivity());
		initView();
		initRequest();
		return view;
	}

    private void initRequest(){
		// Builds parameter set "3" plus the borrower id from the arguments; successes go to
		// initRespon and failures to DataHandler's error listener.
		Map<String, String> parameters = DataHandler.getParameters("3");
		parameters.put("id", getArguments().getString("id"));
        JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(parameters), null, initRespon, DataHandler.getEor(getActivity()));
        requen.add(request);
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		requen.stop();
	}
    private Response.Listener<JSONObject> initRespon = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
        	// Logs the error code before branching; the same code is read again for each test
        	// below.
        	Log.e("借款人信息", "error " + JSONManager.getError(response));
			if (JSONManager.getError(response) == -2) {
				UIManager.getLoginDialog(getActivity(),R.string.please_login_expired);
			} else if (JSONManager.getError(response) == -1) {
				setBorrowerData(response);
			} else {
				Toast.makeText(getActivity(), JSONManager.getMsg(response), Toast.LENGTH_SHORT).show();
			}
        }
    };

    private void setBorrowerData(JSONObject response) {
		// fastjson maps the whole reply onto AccountInfo, including the province, city, education,
		// marital, house and car lookup lists used below.
		AccountInfo info= JSON.parseObject(response.toString(),AccountInfo.class);

		borrower_info_name.setText(PersonUtils.getName(info.getRealName()));
		borrower_info_sex.setText(info.getSex());
		// Concatenation turns the age into text, because TextView.setText given an int would look
		// it up as a string resource id instead.
		borrower_info_age.setText(info.getAge()+"");
		borrower_info_proof.setText(PersonUtils.getIdentity(info.getIdNo()));
		// If no province id matches, place stays empty and the address reads as a space followed
		// by the city name.
		String place = "";
		for (NameId nd : info.getProvinceList()) {
			if (info.getRegistedPlacePro() == nd.getId()) {
				place = nd.getName();
				break;
			}
		}
		// The address is written only when a city matches; with no match the view keeps whatever
		// text it had, even if a province matched.
		for (City nd : info.getCityList()) {
			if (info.getRegistedPlaceCity() == nd.getId()) {
				borrower_info_address.setText(place + " " + nd.getName());
				break;
			}
		}
		// Each remaining loop stops at the first entry whose id equals the stored code and leaves
		// its view untouched when none matches.
		for (NameId nd : info.getEducationsList()) {
			if (info.getHigtestEdu() == nd.getId()) {
				borrower_info_culture.setText(nd.getName());
				break;
			}
		}
		for (NameId nd : info.getMaritalsList()) {
			if (info.getMaritalStatus() == nd.getId()) {
				borrower_info_marriage.setText(nd.getName());
				break;
			}
		}
		for (NameId nd : info.getHousesList()) {
			if (info.getHousrseStatus() == nd.getId()) {
				borrower_info_house.setText(nd.getName());
				break;
			}
		}
		for (NameId nd : info.getCarList()) {
			if (info.getCarStatus() == nd.getId()) {
				borrower_info_car.setText(nd.getName());
				break;
			}
		}
	}

	private void initView(){
		borrower_info_name=(TextView) view.findViewById(R.id.borrower_info_name);
		borrower_info_sex=(TextView) view.findViewById(R.id.borrower_info_sex);
		borrower_info_age=(TextView) view.findViewById(R.id.borrower_info_age);
		borrower_info_marriage=(TextView) view.findViewById(R.id.borrower_info_marriage);
		borrower_info_proof=(TextView) view.findViewById(R.id.borrower_info_proof);
		borrower_info_address=(TextView) view.findViewById(R.id.borrower_info_address);
		borrower_info_culture=(TextView) view.findViewById(R.id.borrower_info_culture);
		borrower_info_house=(TextView) view.findViewById(R.id.borrower_info_house);
		borrower_info_car=(TextView) view.findViewById(R.id.borrower_info_car);
		}
}
