/*
 * Shows the messages in one ListView backed by a SimpleAdapter over data, which handler fills from
 * the OPT 21 reply: the first page of up to 50 rows. The right title button switches the same
 * ListView to a FocusedUserListAdapter filled from OPT 22 and hides itself. The switch can
 * therefore happen only once, and this screen offers no way back to the messages. Each message row
 * shows its title, then its formatted time above its content.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.alibaba.fastjson.JSON;
import com.quanotix.BaseApplication;
import com.quanotix.adapter.FocusedUserListAdapter;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.Myfocused;
import com.quanotix.lechuang.R;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心: the user's inner messages (OPT 21), newest page first; the title's right button shows
 * the followed users (我的关注).
 */
public class InnerMessage extends BaseActivity {

	/**
	 * These are the rows behind adp; each map holds the title and content keys named in the
	 * adapter's from array.
	 */
	private List<Map<String, String>> data = new ArrayList<Map<String, String>>();
	private SimpleAdapter adp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_list_page);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, "消息中心", true, 0, R.string.tv_back, R.string.my_focus);
		findViewById(R.id.top_right_ll).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFocused();
			}
		});
		ListView list = (ListView) findViewById(R.id.list);
		list.setEmptyView(findViewById(R.id.empty));
		adp = new SimpleAdapter(this, data, android.R.layout.simple_list_item_2,
				new String[] { "title", "content" },
				new int[] { android.R.id.text1, android.R.id.text2 });
		list.setAdapter(adp);

		Map<String, String> mp = DataHandler.getNewParameters("21");
		mp.put("id", BaseApplication.getInstance().getUser_2().getId());
		mp.put("currPage", "1");
		mp.put("pageSize", "50");
		DataHandler.sendTrueRequest(requen, mp, this, handler, false);
	}

	/**
	 * 我的关注 (OPT 22) in the same list: each user can be written to or unfollowed.
	 */
	private void showFocused() {
		TitleManager.setTitle(this, getString(R.string.my_focus));
		findViewById(R.id.top_right_ll).setVisibility(View.GONE);
		// The adapter starts empty, and its rows arrive through addAll in the reply handler.
		final FocusedUserListAdapter fadp = new FocusedUserListAdapter(this, new ArrayList<Myfocused>());
		((ListView) findViewById(R.id.list)).setAdapter(fadp);
		Map<String, String> mp = DataHandler.getNewParameters("22");
		mp.put("id", BaseApplication.getInstance().getUser_2().getId());
		mp.put("currPage", "1");
		mp.put("pageSize", "50");
		DataHandler.sendTrueRequest(requen, mp, this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				fadp.addAll(JSON.parseArray(((JSONObject) msg.obj).optJSONArray("list").toString(), Myfocused.class));
				fadp.notifyDataSetChanged();
			}
		}, true);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// getJSONArray, getJSONObject and getString throw on a missing key, and the catch
				// then drops the rest of the reply. Rows added before the failure stay in data,
				// but adp is not notified of them.
				JSONArray arr = ((JSONObject) msg.obj).getJSONArray("list");
				for (int i = 0; i < arr.length(); i++) {
					JSONObject jo = arr.getJSONObject(i);
					Map<String, String> row = new HashMap<String, String>();
					row.put("title", jo.getString("title"));
					// The time field is a nested object, and its own time member is the long
					// passed to Utils.getDate.
					row.put("content", Utils.getDate("yyyy-MM-dd HH:mm",
							jo.getJSONObject("time").getLong("time")) + "\n" + jo.getString("content"));
					data.add(row);
				}
				adp.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
}
