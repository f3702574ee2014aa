/*
 * Lists the user's withdrawals in a two-line SimpleAdapter. The amount with its state goes on the
 * first line and the formatted time on the second. One OPT 23 request asks for page 1 with 50
 * rows, with no further paging. The handler appends parsed rows to the shared data list and
 * notifies the adapter. An empty view is shown while the list has no rows.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.quanotix.BaseApplication;
import com.quanotix.engine.DataHandler;
import com.quanotix.lechuang.R;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.Utils;
import com.quanotix.utils.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现记录 (OPT 23): amount, state and time of each withdrawal.
 */
public class WithdrawRecordActivity extends BaseActivity {

	/**
	 * Passed into the SimpleAdapter by reference, so rows appended by the handler show up after
	 * notifyDataSetChanged.
	 */
	private List<Map<String, String>> data = new ArrayList<Map<String, String>>();
	private SimpleAdapter adp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_list_page);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.withraw_record, true, 0, R.string.tv_back, 0);
		ListView list = (ListView) findViewById(R.id.list);
		list.setEmptyView(findViewById(R.id.empty));
		// The from and to arrays pair up by index: the "amount" key fills text1 and "time" fills
		// text2.
		adp = new SimpleAdapter(this, data, android.R.layout.simple_list_item_2,
				new String[] { "amount", "time" },
				new int[] { android.R.id.text1, android.R.id.text2 });
		list.setAdapter(adp);

		Map<String, String> mp = DataHandler.getNewParameters("23");
		mp.put("id", BaseApplication.getInstance().getUser_2().getId());
		mp.put("currPage", "1");
		mp.put("pageSize", "50");
		DataHandler.sendTrueRequest(requen, mp, this, handler, false);
	}

	/**
	 * Field initializers run when the instance is constructed, so this handler already exists when
	 * onCreate passes it to the request, even though it is declared below.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				JSONArray arr = ((JSONObject) msg.obj).getJSONArray("list");
				for (int i = 0; i < arr.length(); i++) {
					JSONObject jo = arr.getJSONObject(i);
					Map<String, String> row = new HashMap<String, String>();
					// status 1: paid out
					row.put("amount", T.parseDouble(jo.getDouble("amount")) + "元  "
							+ (jo.getInt("status") == 1 ? "成功" : "处理中"));
					// The server nests the timestamp: time is an object whose own time field holds
					// epoch milliseconds.
					row.put("time", Utils.getDate("yyyy-MM-dd HH:mm",
							jo.getJSONObject("time").getLong("time")));
					data.add(row);
				}
				adp.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
}
