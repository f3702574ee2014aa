/*
 * Countdown that keeps a button disabled while showing whole seconds left, then restores its text
 * and enables it.
 */
package com.quanotix.engine;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Countdown on a "get code" button: disabled and showing the seconds left, then enabled again
 * with its former text.
 */
public class ButtonsCd extends CountDownTimer {

	private Button button;
	private CharSequence text;

	public ButtonsCd(long millisInFuture, long countDownInterval, Button button) {
		super(millisInFuture, countDownInterval);
		this.button = button;
		// The text is captured before any tick changes it, so onFinish can put it back.
		this.text = button.getText();
		button.setEnabled(false);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		button.setEnabled(false);
		// Integer division of the remaining time: 59400 ms left shows 59.
		button.setText(millisUntilFinished / 1000 + "秒后重新获取");
	}

	@Override
	public void onFinish() {
		button.setText(text);
		button.setEnabled(true);
	}
}
