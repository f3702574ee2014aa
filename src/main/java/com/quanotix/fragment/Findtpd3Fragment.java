/*
 * Shows the current user's name and a password field that can be switched between hidden and plain
 * text. A next button replaces the sliding_view container with Findtpd4Fragment and puts that on
 * the back stack.
 */
package com.quanotix.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.quanotix.BaseApplication;
import com.quanotix.lechuang.R;

public class Findtpd3Fragment extends BaseFragment2{
	private EditText password;
	
	/**
	 * The bundle is ignored, and no arguments are set on the new fragment.
	 */
	public static Findtpd3Fragment getNewInstance(Bundle bundle){
		Findtpd3Fragment ff=new Findtpd3Fragment();
		return ff;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.fragment_find_tpd3, container, false);
		TextView name=(TextView) v.findViewById(R.id.user_name);
		BaseApplication ba=(BaseApplication) parent.getApplication();
		// Concatenating with an empty string shows the text null when the username is null,
		// instead of throwing.
		name.setText(ba.getUser_2().getUsername()+"");
		
		//下一页
		v.findViewById(R.id.find_tpd_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				parent.getSupportFragmentManager().beginTransaction().replace(R.id.sliding_view, 
						Findtpd4Fragment.getNewInstance(null)).addToBackStack(null).commit();
			}
		});
		
		
		//密码明文/密文切换
		password=(EditText) v.findViewById(R.id.pass_word);
		
		CheckBox cb=(CheckBox) v.findViewById(R.id.pw_input_lock);
		password=(EditText) v.findViewById(R.id.pass_word);
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked shows the text with the visible-password variation, and unchecked masks
				// it again. Both keep TYPE_CLASS_TEXT, so the field stays a plain text field.
				if(isChecked){
					password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}else{
					password.setInputType(InputType.TYPE_CLASS_TEXT|
							InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
		return v;
	}
	
	
}
