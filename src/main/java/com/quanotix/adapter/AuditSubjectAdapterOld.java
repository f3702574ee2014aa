/*
 * Supplies the same audit-subject rows from a map-backed list. Each map gives "AuditSubjectName",
 * "auditStatus" and "isVisible" values, all read with toString, so every key must be present and
 * non-null. getView inflates item_audit_subject once per recycled view and caches its views in a
 * ViewHolder tag. It rebinds the text, colour, icon and "查看" label on each call.
 */
package com.quanotix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanotix.lechuang.R;

import java.util.List;
import java.util.Map;

public class AuditSubjectAdapterOld extends BaseAdapter {
	private LayoutInflater inflater;
	Context c;
	/**
	 * The caller's list of row maps, read on every getView call.
	 */
	List<Map<String, Object>> data;

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	};

	public AuditSubjectAdapterOld(Context context,
			List<Map<String, Object>> data) {
		this.inflater = LayoutInflater.from(context);
		this.c = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Map<String, Object> getItem(int position) {
		return data.get(position);
	}

	/**
	 * Compares the value's string form with "true", so both Boolean.TRUE and the string "true"
	 * count as visible. "TRUE" does not, and a missing key throws NullPointerException.
	 */
	public boolean isVisible(int position) {
		Map<String, Object> child = getItem(position);
		return "true".equals(child.get("isVisible").toString());
	}

	@Override
	public long getItemId(int position) {
		// Ids are list positions, so they change as items move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_audit_subject, null);
			holder.audit_subject_certificate = (TextView) convertView
					.findViewById(R.id.audit_subject_certificate);
			holder.audit_subject_state_text = (TextView) convertView
					.findViewById(R.id.audit_subject_state_text);
			holder.audit_subject_certificate = (TextView) convertView
					.findViewById(R.id.audit_subject_certificate);
			holder.audit_subject_look = (TextView) convertView
					.findViewById(R.id.audit_subject_look);
			holder.audit_subject_state_img = (ImageView) convertView
					.findViewById(R.id.audit_subject_state_img);
			convertView.setTag(holder);
		} else {
			holder = (AuditSubjectAdapterOld.ViewHolder) convertView
					.getTag();
		}
		// 设置数据显示
		Map<String, Object> child = data.get(position);
		// Text comes from toString of the raw map value, so a number or other object shows its
		// default string form.
		holder.audit_subject_certificate.setText(child.get("AuditSubjectName")
				.toString());
		holder.audit_subject_state_text.setText(child.get("auditStatus")
				.toString());
		int auditStatuscolor = inflater.getContext().getResources()
				.getColor(R.color.text_green);
		// Only the exact text "通过审核" keeps the green colour and the layout's icon (none). Every
		// other status gets btn_search and light grey.
		holder.audit_subject_state_img.setImageDrawable(null);
		if (!child.get("auditStatus").toString().equals("通过审核")) {
			holder.audit_subject_state_img
					.setImageResource(R.drawable.btn_search);
			auditStatuscolor = inflater.getContext().getResources()
					.getColor(R.color.text_gray_light);
		}
		holder.audit_subject_state_text.setTextColor(auditStatuscolor);
		// Uses the same "true" test as isVisible. Any other value blanks the label.
		if (!child.get("isVisible").toString().equals("true")) {
			holder.audit_subject_look.setText("");
		} else {
			holder.audit_subject_look.setText("查看");
		}
		return convertView;
	}

	/**
	 * Caches the row views so findViewById runs only on first inflation.
	 */
	final class ViewHolder {
		public TextView audit_subject_certificate;
		public TextView audit_subject_state_text;
		public TextView audit_subject_look;
		public ImageView audit_subject_state_img;

	}
}
