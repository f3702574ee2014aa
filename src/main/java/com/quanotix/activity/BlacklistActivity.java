/*
 * Shows the user's blacklist in a slide-expandable list and lets entries be deleted from a
 * long-press context menu. onCreate sends request "68" with the user id. The handler turns the
 * reply's list into BlackUser objects, rewrites each time field as an MM-dd date, and appends them
 * to Myadapter. Deleting sends request "152" with the entry's id and removes the row once its
 * handler is called. Both requests share one Volley queue, which is stopped in onDestroy.
 */
package com.quanotix.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.quanotix.BaseApplication;
import com.quanotix.engine.ComAsk;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.BlackUser;
import com.quanotix.lechuang.R;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.Utils;
import com.quanotix.slidingexpand.library.ActionSlideExpandableListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BlacklistActivity extends Activity {

	private RequestQueue requen;
	private Myadapter adp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blacklist);
		TitleManager.showTitle(this, null, R.string.my_blacklist, true, 0,
				R.string.tv_back, 0);
		ActionSlideExpandableListView exlist = (ActionSlideExpandableListView) findViewById(R.id.exlist);
		adp = new Myadapter(this);
		// expand_key and expand_target name the views in each row that toggle the expandable part
		// and hold it.
		exlist.setAdapter(adp, R.id.expand_key, R.id.expand_target);
		exlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view ,int position,long id) {

			}
		});
		// Shown while the adapter is empty, which covers a reply with a totalNum of 0 or a failed
		// parse.
		exlist.setEmptyView(findViewById(R.id.empty));
		registerForContextMenu(exlist);

		requen = Volley.newRequestQueue(this);
		Map<String, String> mp = DataHandler.getNewParameters("68");
		mp.put("id", ComAsk.getUser(this).getId() + "");
		// The reply to request "68" is delivered to the handler below.
		DataHandler.sendTrueRequest(requen, mp, this, handler, true);

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject response = (JSONObject) msg.obj;
			try {
				// Rows are added only when totalNum is positive; with 0 the list array is never
				// read and the empty view stays.
				if (response.getInt("totalNum") > 0) {
					List<BlackUser> list = JSON.parseArray(response.getJSONArray("list").toString(), BlackUser.class);
					for (BlackUser bu : list) {
						// Each entry's time arrives as a JSON object string. Its time field in
						// milliseconds is formatted with the pattern MM-dd and written back over
						// that string, so getView can show it directly.
						bu.setTime(Utils.getDate("MM-dd", new JSONObject(bu.getTime())
								.getLong("time")));
					}
					// This appends rather than replaces, so a second reply would duplicate rows;
					// the request is sent only once, in onCreate.
					adp.addAll(list);
					adp.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// This is the only item, so onContextItemSelected does not check which item was picked.
		menu.add(1, 0, 1, "删除");
	}

	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		final AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		Map<String, String> mp = DataHandler.getNewParameters("152");
		// menuInfo.id comes from getItemId, which returns the BlackUser id, so the server gets the
		// blacklist entry id and not the row position.
		mp.put("blacklistId", menuInfo.id + "");
		mp.put("userId", ((BaseApplication) getApplication()).getUser_2()
				.getId() + "");
		DataHandler.sendTrueRequest(requen, mp, this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Removes the row by the position captured when the menu opened; the reply is not
				// inspected before the removal.
				adp.remove(menuInfo.position);
				adp.notifyDataSetChanged();
			}
		}, true);
		return super.onContextItemSelected(item);
	}

	private class Myadapter extends BaseAdapter {

		private Context ct;
		private LayoutInflater layout;
		private List<BlackUser> data;

		public Myadapter(Context context) {
			layout = LayoutInflater.from(context);
			this.ct = context;
			data = new ArrayList<BlackUser>();
		}

		public void addAll(List<BlackUser> list) {
			data.addAll(list);
		}

		public void remove(int pos) {
			data.remove(pos);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public BlackUser getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Returning the entity id here is what makes the context menu's menuInfo.id equal to
			// the blacklist id.
			return getItem(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {

			ViewHolder vh;
			// The row's views are inflated and looked up only once; recycled rows reuse the holder
			// stored in their tag.
			if (convertView == null) {
				convertView = layout.inflate(R.layout.item_blacklist, null);
				vh = new ViewHolder();
				vh.name = (TextView) convertView.findViewById(R.id.tv_name);
				vh.bidId = (TextView) convertView.findViewById(R.id.tv_bid_id);
				vh.date = (TextView) convertView.findViewById(R.id.tv_date);
				vh.reason = (TextView) convertView.findViewById(R.id.tv_reason);
				vh.viewGroup = (ViewGroup) convertView
						.findViewById(R.id.expand_key);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			BlackUser bu = getItem(position);
			vh.name.setText(bu.getBlacklist_name());
			vh.date.setText(bu.getTime());
			// The bid id is inserted into the gljkbbh format string.
			vh.bidId.setText(String.format(getString(R.string.gljkbbh),
					bu.getBid_id()));
			vh.reason.setText(bu.getReason());
			return convertView;
		}

		private class ViewHolder {
			TextView name;
			TextView date;
			TextView bidId;
			TextView reason;
			ViewGroup viewGroup;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		requen.stop();
	}
}
