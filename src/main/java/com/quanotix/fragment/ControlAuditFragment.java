/*
 * Renders the HTML string passed under the argument key "CBOAuditDetails" into one TextView.
 * getInstance attaches the caller's Bundle as the arguments that onCreateView later reads.
 */
package com.quanotix.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanotix.lechuang.R;

/**
 * 项目详情: CBO风控审核, 显示参数 CBOAuditDetails (HTML)
 */
public class ControlAuditFragment extends Fragment {

	public static ControlAuditFragment getInstance(Bundle bundle) {
		ControlAuditFragment fragment = new ControlAuditFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.invest_audit_info, container, false);
		TextView tv = (TextView) view.findViewById(R.id.CBOAuditDetails_tv);
		// getArguments() is used directly, so the fragment must be created through getInstance
		// with a non-null Bundle. A missing key falls back to "" and shows empty text.
		tv.setText(Html.fromHtml(getArguments().getString("CBOAuditDetails", "")));
		return view;
	}
}
