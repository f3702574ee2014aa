/*
 * Shows a fixed list of credit-point rules. Titles and notes come from string-array resources, and
 * each row's value comes from the IntegralRule passed to add. Row 0 is different: its note is a
 * format string filled with the audit item count, and its third column becomes a link that opens
 * ReviewRuleActivity.
 */
package com.quanotix.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanotix.activity.ReviewRuleActivity;
import com.quanotix.entity.IntegralRule;
import com.quanotix.lechuang.R;

import java.util.ArrayList;
import java.util.List;

public class IntegralRuleAdapter extends BaseAdapter {

	private Context context;
	private String[] title;
	private String[] note;
	private LayoutInflater layout;
	private List<String> data;

	
	public IntegralRuleAdapter(Context ct) {
		context = ct;
		title = ct.getResources().getStringArray(R.array.credit_integral);
		note = ct.getResources().getStringArray(
				R.array.credit_integral_note);
		layout = LayoutInflater.from(ct);
		data = new ArrayList<String>();
	}

	@Override
	public int getCount() {
		// The row count follows data, which stays empty until add is called. Title and note are
		// read at the same positions, so each array needs at least as many entries as data.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder vh;
		if (v == null) {
			v = layout.inflate(R.layout.integral_rule, null);
			vh = new ViewHolder();
			vh.title = (TextView) v.findViewById(R.id.textView1);
			vh.note = (TextView) v.findViewById(R.id.two);
			vh.core = (TextView) v.findViewById(R.id.three);
			v.setTag(vh);
		} else {
			vh = (ViewHolder) v.getTag();
		}
		vh.title.setText(title[position]);
		if (position == 0) {
			// data.get(0) holds the audit item count with no unit, so it is placed into note[0]
			// rather than into the third column.
			vh.note.setText(String.format(note[0], data.get(0)));
			vh.core.setTextColor(Color.BLUE);
			vh.core.setText(R.string.ckjfmx);
			vh.core.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent it = new Intent(context, ReviewRuleActivity.class);
					context.startActivity(it);
				}
			});
		} else {
			vh.note.setText(note[position]);
			// a view recycled from row 0 drops its link
			vh.core.setTextColor(Color.parseColor("#333333"));
			vh.core.setOnClickListener(null);
			vh.core.setText(data.get(position));
		}

		return v;
	}

	private class ViewHolder {
		TextView title, note, core;
	}

	public void add(IntegralRule rule) {
		// Clearing first makes each call replace the six values instead of appending to them. add
		// does not notify, so the caller must call notifyDataSetChanged. Point values get "分"
		// appended and the credit limit gets "元".
		data.clear();
		data.add(rule.getAuditItemCount() + "");
		data.add(rule.getNormalPayPoints() + "分");
		data.add(rule.getFullBidPoints() + "分");
		data.add(rule.getInvestpoints() + "分");
		data.add(rule.getOverDuePoints() + "分");
		data.add(rule.getCreditLimit() + "元");
	}

}
