/*
 * Starts screens, optionally passing a map of extras converted to a Bundle by value type, and
 * plays the matching transition. Builds the app's common dialogs from the dialog_common layout: a
 * two-button form, a one-button form made by hiding cancel, and a login prompt that clears the
 * user. Also builds full-width bottom dialogs, and action sheets whose child views wire, walking
 * the view tree, to close the sheet or to the activity's click handler. Dialogs come back unshown
 * except the login one.
 */
package com.quanotix.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.quanotix.BaseApplication;
import com.quanotix.activity.LoginActivity;
import com.quanotix.lechuang.R;
import com.quanotix.trusteeship.RechargeWithdrawActivity;

import java.io.Serializable;
import java.util.Map;

/**
 * Screen switches and the app's common dialogs.
 */
public class UIManager {

	/**
	 * performAnimation types
	 */
	public static final int ANIM_NONE = 0;
	/**
	 * Only 4 gets the slide; performAnimation gives every other type above 0, not just 1, the
	 * fade.
	 */
	public static final int ANIM_OPEN = 1;
	public static final int ANIM_CLOSE = 4;

	public static void switcher(Activity act, Class<?> cls) {
		act.startActivity(new Intent(act, cls));
	}

	/**
	 * Starts cls with the map as extras: String, Integer, Long, Double, Float and Boolean keep
	 * their type, anything else goes as its text.
	 */
	public static void switcher(Activity act, Class<?> cls, Map<String, Object> map) {
		Intent intent = new Intent(act, cls);
		if (map != null) {
			// A null map starts the screen with no extras.
			intent.putExtras(toBundle(map));
		}
		act.startActivity(intent);
	}

	private static Bundle toBundle(Map<String, Object> map) {
		Bundle b = new Bundle();
		for (Map.Entry<String, Object> en : map.entrySet()) {
			Object v = en.getValue();
			String k = en.getKey();
			if (v == null) {
				// Null values are skipped, so the key is absent in the started screen.
				continue;
			} else if (v instanceof String) {
				b.putString(k, (String) v);
			} else if (v instanceof Integer) {
				b.putInt(k, (Integer) v);
			} else if (v instanceof Long) {
				b.putLong(k, (Long) v);
			} else if (v instanceof Double) {
				b.putDouble(k, (Double) v);
			} else if (v instanceof Float) {
				b.putFloat(k, (Float) v);
			} else if (v instanceof Boolean) {
				b.putBoolean(k, (Boolean) v);
			} else if (v instanceof Serializable && !(v.getClass().getName().startsWith("org.json"))) {
				b.putSerializable(k, (Serializable) v);
			} else {
				b.putString(k, v.toString());
			}
		}
		return b;
	}

	public static void startActivity(Activity act, Intent intent) {
		act.startActivity(intent);
	}

	public static void startActivity(Activity act, Intent intent, int anim) {
		act.startActivity(intent);
		// overridePendingTransition applies to the transition just requested, so it has to follow
		// startActivity.
		performAnimation(act, anim);
	}

	/**
	 * 切换动画: ANIM_CLOSE slides out to the right, other types above 0 fade.
	 */
	public static void performAnimation(Activity act, int type) {
		if (type == ANIM_CLOSE) {
			act.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		} else if (type > ANIM_NONE) {
			act.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}

	/**
	 * 充值
	 */
	public static void switch2Recharge(Activity act) {
		Intent intent = new Intent(act, RechargeWithdrawActivity.class);
		// Recharge and withdraw share one screen; the boolean extra "isRechange" is true here and
		// false for withdraw.
		intent.putExtra("isRechange", true);
		act.startActivity(intent);
	}

	/**
	 * 提现
	 */
	public static void swith2Withdraw(Activity act) {
		Intent intent = new Intent(act, RechargeWithdrawActivity.class);
		intent.putExtra("isRechange", false);
		act.startActivity(intent);
	}

	/**
	 * Login expired (or needed): shows the message; 登录 clears the user and opens LoginActivity.
	 */
	public static Dialog getLoginDialog(final Activity act, int msgRes) {
		View.OnClickListener login = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The stored user is cleared before the login screen opens.
				BaseApplication.getInstance().clearUserInfo();
				switcher(act, LoginActivity.class);
			}
		};
		// Cancel gets no listener, so it stays visible and only closes the dialog.
		Dialog dialog = getCommonDialog(act, act.getString(msgRes), null, login);
		((Button) dialog.findViewById(R.id.dialog_common_ok)).setText("登录");
		dialog.show();
		return dialog;
	}

	/**
	 * A message with one 确定 button. The dialog is dismissed before the listener runs.
	 */
	public static Dialog getCommonDialog(Activity act, String msg, View.OnClickListener ok) {
		Dialog dialog = getCommonDialog(act, msg, null, ok);
		dialog.findViewById(R.id.dialog_common_cancel).setVisibility(View.GONE);
		return dialog;
	}

	/**
	 * A message with 取消 and 确定. Not shown yet; either button dismisses it and then runs its
	 * listener (if any).
	 */
	public static Dialog getCommonDialog(Activity act, String msg,
			final View.OnClickListener cancel, final View.OnClickListener ok) {
		final Dialog dialog = new Dialog(act);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_common);
		// The transparent window background leaves only the layout's own background visible.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		((TextView) dialog.findViewById(R.id.dialog_common_msg)).setText(msg);
		dialog.findViewById(R.id.dialog_common_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (cancel != null) {
					cancel.onClick(v);
				}
			}
		});
		dialog.findViewById(R.id.dialog_common_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (ok != null) {
					ok.onClick(v);
				}
			}
		});
		return dialog;
	}

	/**
	 * A sheet at the bottom of the screen holding view (not shown yet). Its inner views with an id
	 * and no listener of their own are handed to the activity's onClick (when it is a
	 * View.OnClickListener); those whose id name holds "cancel" just close the sheet.
	 */
	public static Dialog getActionSheet(Activity act, View view) {
		Dialog dialog = getBottomShowDialog(act, view);
		// root is true so the content view itself gets no listener; only the views inside it are
		// wired.
		wire(act, dialog, view, true);
		return dialog;
	}

	private static void wire(Activity act, final Dialog dialog, View view, boolean root) {
		// Only views with an id and no listener yet are wired, so listeners the caller set
		// beforehand are kept.
		if (!root && view.getId() != View.NO_ID && !view.hasOnClickListeners()) {
			String name = "";
			try {
				// An id missing from the resources leaves the name empty, so that view goes to the
				// activity's onClick.
				name = act.getResources().getResourceEntryName(view.getId());
			} catch (Resources.NotFoundException e) {
			}
			// Both spellings count: an id named tv_cancle closes the sheet just like btn_cancel.
			if (name.contains("cancel") || name.contains("cancle")) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			} else if (act instanceof View.OnClickListener) {
				// When the activity is not a View.OnClickListener, these views are left without a
				// listener.
				view.setOnClickListener((View.OnClickListener) act);
			}
		}
		// Children are walked whether or not their parent was wired.
		if (view instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) view;
			for (int i = 0; i < vg.getChildCount(); i++) {
				wire(act, dialog, vg.getChildAt(i), false);
			}
		}
	}

	/**
	 * A dialog at the bottom, full width, holding view (not shown yet).
	 */
	public static Dialog getBottomShowDialog(Activity act, View view) {
		Dialog dialog = new Dialog(act);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		// The width change only takes effect once the attributes are set back on the window.
		window.setAttributes(lp);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}
}
