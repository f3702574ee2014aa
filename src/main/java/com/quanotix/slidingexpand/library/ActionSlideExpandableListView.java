/*
 * Wraps a list adapter so that each row's toggle view opens or closes that row's expandable view,
 * with at most one row open. ExpandAdapter passes every query to the wrapped adapter and forwards
 * its change notices. In getView it sets the expandable view's visibility from openPosition. A
 * toggle tap changes openPosition and asks the list to rebind, which is how the open row appears.
 */
package com.quanotix.slidingexpand.library;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可展开的ListView: with setAdapter(adapter, toggleId, expandId), a tap on a row's toggleId view
 * shows or hides the same row's expandId view. One row is open at a time.
 */
public class ActionSlideExpandableListView extends ListView {

	public ActionSlideExpandableListView(Context context) {
		super(context);
	}

	public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ActionSlideExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setAdapter(ListAdapter adapter, int toggleButtonId, int expandableViewId) {
		super.setAdapter(new ExpandAdapter(adapter, toggleButtonId, expandableViewId));
	}

	/** Passes everything to the wrapped adapter and adds the toggle to each row. */
	private static class ExpandAdapter extends BaseAdapter {
		private final ListAdapter inner;
		private final int toggleId, expandId;
		/**
		 * Adapter position of the open row, or -1 when none is open.
		 */
		private int openPosition = -1;

		ExpandAdapter(ListAdapter inner, int toggleId, int expandId) {
			this.inner = inner;
			this.toggleId = toggleId;
			this.expandId = expandId;
			// Forwarding the wrapped adapter's change events makes the list rebind when the caller
			// updates its data.
			inner.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public int getCount() {
			return inner.getCount();
		}

		@Override
		public Object getItem(int position) {
			return inner.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return inner.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return inner.hasStableIds();
		}

		@Override
		public int getViewTypeCount() {
			return inner.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return inner.getItemViewType(position);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return inner.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return inner.isEnabled(position);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = inner.getView(position, convertView, parent);
			View target = v.findViewById(expandId);
			if (target != null) {
				// Set on every bind, since a recycled row view may still carry another position's
				// visibility.
				target.setVisibility(position == openPosition ? View.VISIBLE : View.GONE);
			}
			View toggle = v.findViewById(toggleId);
			if (toggle != null) {
				// A new listener on each bind captures the current position and replaces the one
				// left on a recycled row.
				toggle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// For example, with row 3 open, tapping row 5 sets 5 and row 3 closes on
						// rebind; tapping row 5 again sets -1.
						openPosition = openPosition == position ? -1 : position;
						notifyDataSetChanged();
					}
				});
				// A long press on the toggle still reaches the list (its context menu).
				toggle.setLongClickable(true);
			}
			return v;
		}
	}
}
