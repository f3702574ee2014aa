/*
 * Helper that shows a two-button confirm dialog built on UIManager's common dialog, with both
 * buttons relabelled by the caller.
 */
package com.quanotix.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;

import com.quanotix.lechuang.R;
import com.quanotix.manager.UIManager;
import com.quanotix.update.SimpleActionListener;

/**
 * 通用提示框
 */
public class ShoveDialog {

	/**
	 * A message with a confirm and a cancel button; either closes the dialog, then runs its
	 * listener (may be null). The dialog is shown.
	 */
	public static Dialog showConfirmDialog(Activity activity, String msg, String okText,
			SimpleActionListener okListener, String cancelText, SimpleActionListener cancelListener) {
		// UIManager takes the cancel listener before the ok one. The buttons are relabelled after
		// the dialog is built, so the texts passed here replace the layout's own.
		Dialog dialog = UIManager.getCommonDialog(activity, msg, cancelListener, okListener);
		((Button) dialog.findViewById(R.id.dialog_common_ok)).setText(okText);
		((Button) dialog.findViewById(R.id.dialog_common_cancel)).setText(cancelText);
		dialog.show();
		return dialog;
	}
}
