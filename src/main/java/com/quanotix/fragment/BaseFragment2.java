/*
 * Fragment base class that stores the host activity as parent when the fragment is attached.
 */
package com.quanotix.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Fragment 基类: parent 为宿主 Activity, onAttach 时赋值
 */
public class BaseFragment2 extends Fragment {

	public FragmentActivity parent;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host is not a FragmentActivity; parent is null
		// until attach.
		parent = (FragmentActivity) activity;
	}
}
