/*
 * Builds a one-button alert that tells the user how to reset forgotten security-question answers;
 * with a null listener the button only dismisses it.
 */
package com.quanotix.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * 忘记安全问题答案的提示
 */
public class ForgetDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity()).setTitle("忘记答案")
				.setMessage("如忘记安全问题答案，请联系客服核实身份后重置安全问题。")
				.setPositiveButton("确定", null).create();
	}
}
