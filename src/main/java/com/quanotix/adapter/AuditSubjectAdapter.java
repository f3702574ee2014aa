/*
 * Supplies audit-subject rows from SubjectEntity items: the audit item's name, a status text
 * coloured green or light grey with an optional icon, and a "查看" label shown only for visible
 * entries. getView inflates item_audit_subject once per recycled view and caches its views in a
 * ViewHolder tag. It then resets the colour and icon on every bind, so reused rows don't carry the
 * previous item's state.
 */
package com.quanotix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanotix.entity.SubjectEntity;
import com.quanotix.lechuang.R;

import java.util.List;

public class AuditSubjectAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	Context c;
	/**
	 * The caller's list, read directly by getView. Changes to it show after notifyDataSetChanged.
	 */
	List<SubjectEntity> data;

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	};

	public AuditSubjectAdapter(Context context,
			List<SubjectEntity> data) {
		this.inflater = LayoutInflater.from(context);
		this.c = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public SubjectEntity getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are list positions, not entity ids.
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
			holder = (AuditSubjectAdapter.ViewHolder) convertView
					.getTag();
		}
		// 设置数据显示
		SubjectEntity child = data.get(position);
		// With no audit item the certificate text is left untouched, so a reused row still shows
		// the previous entity's name.
		if(child.getAuditItem() != null)
		holder.audit_subject_certificate.setText(child.getAuditItem().getName());
		holder.audit_subject_state_text.setText(child.getStrStatus());
		int auditStatuscolor = inflater.getContext().getResources()
				.getColor(R.color.text_green);
		// getStrStatus() must not be null. Any text other than "通过审核" switches to the
		// btn_search icon and light grey, and a pass keeps the layout's icon (none) and green.
		holder.audit_subject_state_img.setImageDrawable(null);
		if (!child.getStrStatus().equals("通过审核")) {
			holder.audit_subject_state_img
					.setImageResource(R.drawable.btn_search);
			auditStatuscolor = inflater.getContext().getResources()
					.getColor(R.color.text_gray_light);
		}
		holder.audit_subject_state_text.setTextColor(auditStatuscolor);
		// isVisible decides only the label text. An empty string keeps the view in place but shows
		// nothing.
		if (!child.isVisible()) {
			holder.audit_subject_look.setText("");
		} else {
			holder.audit_subject_look.setText("查看");
		}
		return convertView;
	}

	/**
	 * Holds the four row views so findViewById runs only when a row is first inflated.
	 */
	final class ViewHolder {
		public TextView audit_subject_certificate;
		public TextView audit_subject_state_text;
		public TextView audit_subject_look;
		public ImageView audit_subject_state_img;

	}
}
