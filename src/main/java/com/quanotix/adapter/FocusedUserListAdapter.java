/*
 * Binds a list of Myfocused entries to rows that show an avatar and a name, each with a message
 * button and an unfollow button. The message button opens SendMessageActivity for that name. The
 * unfollow button goes through getDialog, which posts a request through this adapter's Volley
 * queue and changes the list when the reply comes back. The constructor keeps the list it is given
 * rather than a copy, so addAll and the removal both change the caller's list.
 */
package com.quanotix.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.quanotix.activity.SendMessageActivity;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.Myfocused;
import com.quanotix.lechuang.R;
import com.quanotix.manager.ImageManager;
import com.quanotix.manager.Utils;
import com.quanotix.view.CircleImageView;
import com.quanotix.view.CusAlert;

import java.util.List;
import java.util.Map;

public class FocusedUserListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<Myfocused> data;
	/**
	 * One queue is created per adapter, and every unfollow request sent from getDialog uses it.
	 */
	private RequestQueue requen;

	public FocusedUserListAdapter(Context context, List<Myfocused> data) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.data = data;
		this.requen = Volley.newRequestQueue(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Myfocused getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// This is the entry's own id, and getDialog also sends it as the attentionId parameter.
		return data.get(position).getId();
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		ViewHolder vh;
		if (v == null) {
			v = inflater.inflate(R.layout.list_user, null);
			vh = new ViewHolder();
			vh.email = (ImageButton) v.findViewById(R.id.email);
			vh.focus = (Button) v.findViewById(R.id.focus);
			vh.head = (CircleImageView) v.findViewById(R.id.head);
			vh.name = (TextView) v.findViewById(R.id.name);
			v.setTag(vh);
		} else {
			vh = (ViewHolder) v.getTag();
		}

		final Myfocused focus = getItem(position);
		ImageManager
				.getInstance()
				.displayImage(
						Utils.getImageUrl(focus.getAttention_user_photo()),
						vh.head, ImageManager.getNewsHeadOptions());
		vh.name.setText(focus.getAttention_user_name());

		// Both listeners are set again on every bind, so a recycled row acts on the entry and
		// position it now shows, not the one it was first built for.
		vh.email.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(context, SendMessageActivity.class);
				it.putExtra("receiverName", focus.getAttention_user_name());
				context.startActivity(it);
			}
		});

		vh.focus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				getDialog(position);

			}
		});

		return v;
	}

	/**
	 * 添加数据
	 * 
	 * @param list
	 */
	public void addAll(List<Myfocused> list) {
		// This appends to the same list the adapter renders but does not call
		// notifyDataSetChanged, so the caller must do that after adding.
		this.data.addAll(list);
	}

	private class ViewHolder {
		ImageButton email;
		Button focus;
		CircleImageView head;
		TextView name;
	}

	/**
	 * Shows a confirmation dialog for the row at pos. The handler removes the user of that row,
	 * wherever it stands once the reply arrives.
	 */
	private Dialog getDialog(final int pos) {
		CusAlert.Builder cb = new CusAlert.Builder(context);
		cb.setPositiveButton(R.string.shi, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				final Myfocused user = data.get(pos);
				Map<String, String> mp = DataHandler
						.getNewParameters("150");
				mp.put("attentionId", getItemId(pos) + "");
				// Handler() binds to the looper of the thread running this click, which is the UI
				// thread, so the removal and refresh in handleMessage run there. It acts on any
				// message it receives.
				DataHandler.sendTrueRequest(requen, mp, context, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						data.remove(user);
						notifyDataSetChanged();
					}

				}, true);
				// The dialog closes as soon as the request is handed to the queue, and the row
				// stays until the handler runs.
				dialog.dismiss();
			}
		});

		cb.setNegativeButton(R.string.dialog_cancle, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		cb.setMessage("确定取消对" + data.get(pos).getAttention_user_name() + "的关注吗");
		return cb.show();
	}
}
