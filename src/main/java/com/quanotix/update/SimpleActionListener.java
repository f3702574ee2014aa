/*
 * Empty click listener; subclasses override onClick only where a click matters.
 */
package com.quanotix.update;

import android.view.View;

/**
 * A button listener that does nothing unless onClick is overridden.
 */
public class SimpleActionListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
	}
}
