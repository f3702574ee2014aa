/*
 * Final screen of the flow: its confirm button closes the hosting activity with a fade.
 */
package com.quanotix.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanotix.lechuang.R;

public class Findtpd4Fragment extends Fragment{
	private FragmentActivity act;
	
	/**
	 * The bundle argument is ignored.
	 */
	public static Findtpd4Fragment getNewInstance(Bundle bundle){
		Findtpd4Fragment ff=new Findtpd4Fragment();
		return ff;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Because of this cast, the host must be a FragmentActivity, or attaching throws
		// ClassCastException.
		act=(FragmentActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.fragment_find_tpd4, container, false);
		
		v.findViewById(R.id.find_tpw_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				act.finish();
				// This is called right after finish, so the closing activity uses the fade pair
				// instead of the default transition.
				act.overridePendingTransition(android.R.anim.fade_in, 
						android.R.anim.fade_out);
			}
		});
		return v;
	}
}
