/*
 * Renders the HTML under the argument key "borrowDetails" into one TextView. Callers create the
 * fragment with getInstance, which attaches their Bundle as the arguments that onCreateView reads.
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
 * 项目详情: 详细描述, 显示参数 borrowDetails (HTML)
 */
public class ProjectDescriptionFragment extends Fragment {

	public static ProjectDescriptionFragment getInstance(Bundle bundle) {
		ProjectDescriptionFragment fragment = new ProjectDescriptionFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.invest_details_info, container, false);
		TextView tv = (TextView) view.findViewById(R.id.borrowDetails_tv);
		// Needs the arguments set by getInstance; a missing key gives "" and an empty text view
		// rather than an error.
		tv.setText(Html.fromHtml(getArguments().getString("borrowDetails", "")));
		return view;
	}
}
