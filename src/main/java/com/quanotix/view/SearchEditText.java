/*
 * EditText fixed to a single line with the search IME action; the two-argument constructor passes
 * editTextStyle so fields inflated from XML keep the platform edit-text look.
 */
package com.quanotix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

/**
 * 标题栏搜索框: a one-line field whose keyboard shows the search key.
 */
public class SearchEditText extends EditText {

	public SearchEditText(Context context) {
		this(context, null);
	}

	public SearchEditText(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.editTextStyle);
		setSingleLine(true);
		setImeOptions(EditorInfo.IME_ACTION_SEARCH);
	}
}
