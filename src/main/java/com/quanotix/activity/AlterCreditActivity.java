/*
 * Lets the user edit a bank card: it loads bank and region lists, checks the form, and sends
 * either an SMS-code request or the final card submission. onCreate requests the lists with opcode
 * "167". Only when that reply is parsed into data are the bank and location buttons wired, so
 * every later read of data happens after it is set. The bank comes back from ChooseBankActivity as
 * an index, the region comes from a two-wheel dialog that is built once, and getCodeAndaddCredit
 * puts both into one parameter map.
 */
package com.quanotix.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.quanotix.BaseApplication;
import com.quanotix.adapter.CityWheelAdapter;
import com.quanotix.adapter.NameIdWheelAdapter;
import com.quanotix.engine.ButtonsCd;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.BankCreateInfo;
import com.quanotix.entity.City;
import com.quanotix.entity.CreditCard;
import com.quanotix.entity.NameId;
import com.quanotix.lechuang.R;
import com.quanotix.manager.StringManager;
import com.quanotix.manager.ToastManager;
import com.quanotix.manager.UIManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

import org.apache.commons.lang3.StringUtils;

/**
 *         注释：银行卡更改
 */
public class AlterCreditActivity extends BaseActivity2 implements
		View.OnClickListener {
	/**
	 * Parsed reply of the "167" request, holding the bank names and ids, provinces and cities that
	 * the pickers and requests read.
	 */
	private BankCreateInfo data;
	private EditText cardOwner;
	private EditText smsCode_et;
	Button getCodeButton;
	private EditText cardNo;
	private EditText bankSite;
	private Button bankName;
	/**
	 * Index into both getBankCodeNames and getBankCodeIds, so the two lists must line up; it stays
	 * 0 until a bank is chosen.
	 */
	private int bankPosition;
	private Button location;
	private CityWheelAdapter adpCity;
	private View[] checks;
	private WheelView proWheel;
	private WheelView cityWheel;
	private Dialog dialog;
	private List<City> citys;
	private String[] tips;
	private String[] params;
	private CreditCard card;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_credit);
		cardOwner = (EditText) findViewById(R.id.cardOwner);
		cardNo = (EditText) findViewById(R.id.cardNo);
		bankSite = (EditText) findViewById(R.id.bankSite);
		bankName = (Button) findViewById(R.id.bankName);
		location = (Button) findViewById(R.id.location);
		smsCode_et = (EditText) findViewById(R.id.smsCode);
		getCodeButton = (Button) findViewById(R.id.getCode);

		// checks, tips and params are parallel by index: entry i of each belongs to the same
		// field, so reordering one means reordering all three.
		checks = new View[] { cardOwner, cardNo, location, bankName, bankSite };
		tips = new String[] { "请填写持卡人", "请填写银行卡号", "请选择地址", "请选择开户银行",
				"请填写支行" };
		params = new String[] { "addAccountName", "addAccount", "token",
				"token", "addBranchBankName" };

		Map<String, String> map = DataHandler
				.getNewParameters("167");
		DataHandler.sendTrueRequest(requen, map, this, new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// The bank and location handlers read data, so their listeners are attached only
				// once it exists.
				data = JSON.parseObject(msg.obj.toString(), BankCreateInfo.class);
				bankName.setOnClickListener(AlterCreditActivity.this);
				location.setOnClickListener(AlterCreditActivity.this);
			}
		}, true);

		findViewById(R.id.edit_credit_ok).setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
	}

	@Override
	protected void onPreActionBar() {
		setActivityTitle(R.string.add_credit);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// 172 matches the request code used when ChooseBankActivity is launched in onClick.
		if (resultCode == RESULT_OK && requestCode == 172) {
			bankPosition = intent.getIntExtra("bankPosition", 0);
			bankName.setText(data.getBankCodeNames().get(bankPosition));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bankName:
			Intent it = new Intent(AlterCreditActivity.this,
					ChooseBankActivity.class);
			it.putStringArrayListExtra("banks",
					(ArrayList<String>) data.getBankCodeNames());
			this.startActivityForResult(it, 172);
			break;
		case R.id.location:
			showLocationDialog();
			break;
		case R.id.getCode:
			getCodeAndaddCredit("180");
			break;
		case R.id.edit_credit_ok:
			getCodeAndaddCredit("181");
			break;
		case R.id.cancel:
			dialog.dismiss();
			break;
		case R.id.sure:
			dialog.dismiss();
			// Joins the names at the current wheel positions with a dash, e.g. province item 1 and
			// city item 0 give "province-city".
			String local = data.getProvinces().get(proWheel.getCurrentItem()).getName() + "-" + citys.get(cityWheel.getCurrentItem()).getName();
			location.setText(local);
			break;
		}
	}

	private Handler getCodeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// On success a ButtonsCd runs on the code button for 60000 ms in 1000 ms steps;
			// otherwise the button is enabled again so the user can retry.
			if(msg.what == DataHandler.SUCCESS){
				ToastManager.showShort(AlterCreditActivity.this, "短信验证码发送成功");
				ButtonsCd cds = new ButtonsCd(60000, 1000, getCodeButton);
				cds.start();
			}else{
				getCodeButton.setEnabled(true);
			}
		}
	};

	/**
	 * "180" 获取短信验证码，"181" 提交银行卡
	 * @param OPT
	 */
	private void getCodeAndaddCredit(String OPT){
		Map<String, String> mp = DataHandler.getNewParameters(OPT);
		// Each entry is an EditText or a Button, both TextViews, so the fields are checked in
		// order and the first empty one stops the method. For example, with the owner filled and
		// the card number empty, tips[1] is shown and cardNo gets focus.
		for (int i = 0; i < checks.length; i++) {
			if (checks[i] instanceof TextView) {
				String str = ((TextView) checks[i]).getText().toString();
				if (str.equals("")) {
					ToastManager.showShort(AlterCreditActivity.this, tips[i]);
					checks[i].requestFocus();
					return;
				}
				mp.put(params[i], str);

			}
		}
		if (!StringManager.isChinese(cardOwner.getText().toString())) {
			ToastManager.showShort(AlterCreditActivity.this, "持卡人必须是中文");
			return;
		}
		if (!StringManager.isChinese(bankSite.getText().toString())) {
			ToastManager.showShort(AlterCreditActivity.this, "支行地址必须是中文");
			return;
		}
		mp.put(
				"addBankCode",
				String.valueOf(data.getBankCodeIds().get(
						bankPosition)));
		// cityWheel and proWheel exist only after showLocationDialog has run; the codes are the
		// adapters' item ids at the current wheel positions.
		mp.put("addCityCode", String.valueOf(cityWheel.getViewAdapter().getItemId(cityWheel.getCurrentItem())));
		mp.put("addProviceCode", String.valueOf(proWheel.getViewAdapter().getItemId(proWheel.getCurrentItem())));
		mp.put("id", BaseApplication.getInstance().getUser_2().getId());
		// Only "181" needs the SMS code and goes through sendTrueRequest with handAdd; any other
		// opcode goes through sendRequest with getCodeHandler.
		if (OPT.equals("181")) {
			if(StringUtils.isEmpty(smsCode_et.getText().toString())){
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
				return;
			}else{
				mp.put("smsCode", smsCode_et.getText().toString());
				DataHandler.sendTrueRequest(requen, mp, this, handAdd, true);
			}
		} else {
			DataHandler.sendRequest(requen, mp, this, getCodeHandler, false, true, true);
		}
	}
	private Handler handAdd = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Returns RESULT_OK to the caller and closes, without reading msg.
			Intent it = new Intent();
			setResult(RESULT_OK, it);
			finish();
		}
	};
	private void showLocationDialog() {
		// The dialog and its wheels are built on the first call only; later calls show the same
		// dialog, which keeps the last selection.
		if (dialog != null) {
			dialog.show();
		} else {
			View dialogView = View.inflate(AlterCreditActivity.this,
					R.layout.select_city, null);
			proWheel = (WheelView) dialogView
					.findViewById(R.id.province);
			proWheel.setViewAdapter(new NameIdWheelAdapter(this,
					data.getProvinces()));
			cityWheel = (WheelView) dialogView
					.findViewById(R.id.city);

			proWheel.addChangingListener(new OnWheelChangedListener() {

				@Override
				public void onChanged(WheelView wheel, int oldValue,
						int newValue) {
					// Keeps only the cities whose province_id equals the new province's id, then
					// resets the city wheel to its first item.
					int proId = data.getProvinces().get(newValue).getId();
					citys = new ArrayList<City>();
					for (City nd : data.getCityList()) {
						if (proId == nd.getProvince_id()) {
							citys.add(nd);
						}
					}
					adpCity = new CityWheelAdapter(
							AlterCreditActivity.this,citys);
					cityWheel.setViewAdapter(adpCity);
					cityWheel.setCurrentItem(0);
				}
			});

			// Moving the wheel off its starting item fires the listener above, so the city wheel
			// is filled before the dialog first appears.
			proWheel.setCurrentItem(1);

			dialogView.findViewById(R.id.sure).setOnClickListener(
					AlterCreditActivity.this);
			dialogView.findViewById(R.id.cancel).setOnClickListener(
					AlterCreditActivity.this);
			dialog = UIManager.getBottomShowDialog(AlterCreditActivity.this,
					dialogView);
			dialog.show();
		}
	}
}
