/*
 * Shows a list of bank names and returns the index of the tapped one to the caller. The names come
 * from the banks extra when it is present, otherwise from the OPT 167 reply, so the index only
 * makes sense against the list that was shown.
 */
package com.quanotix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.BankCreateInfo;
import com.quanotix.lechuang.R;
import com.quanotix.manager.TitleManager;

import java.util.List;

/**
 * 选择银行: the "banks" extra (or the OPT 167 list) to pick from. Returns RESULT_OK with
 * "bankPosition", the index of the chosen bank.
 */
public class ChooseBankActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_list_page);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, "选择银行", true, 0, R.string.tv_back, 0);
		list = (ListView) findViewById(R.id.list);
		list.setOnItemClickListener(this);
		List<String> banks = getIntent().getStringArrayListExtra("banks");
		// A caller that already has the bank names passes them in, and no request is sent.
		if (banks != null) {
			showBanks(banks);
		} else {
			DataHandler.sendTrueRequest(requen, DataHandler.getNewParameters("167"), this, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					showBanks(JSON.parseObject(msg.obj.toString(), BankCreateInfo.class).getBankCodeNames());
				}
			}, true);
		}
	}

	private void showBanks(List<String> banks) {
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.account_security_list, R.id.my_text, banks));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent data = new Intent();
		// Only the position is returned, not the name. An empty list leaves nothing to tap, and
		// leaving with back returns the default cancelled result with no bankPosition.
		data.putExtra("bankPosition", position);
		setResult(RESULT_OK, data);
		finish();
	}
}
