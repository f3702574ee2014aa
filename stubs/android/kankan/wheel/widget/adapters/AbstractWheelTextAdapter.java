// Stand-in for android-wheel's kankan.wheel.widget.adapters.AbstractWheelTextAdapter (a small replacement; android-wheel is not served by a registry).
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A wheel adapter whose items are texts: a subclass gives getItemsCount and getItemText, and
 * getItemId when the ids are not the positions.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	protected Context context;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	/** 第index项的文字 */
	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		TextView tv;
		if (convertView instanceof TextView) {
			tv = (TextView) convertView;
		} else {
			tv = new TextView(context);
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			tv.setTextColor(0xFF333333);
			int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
			tv.setPadding(pad, pad, pad, pad);
			tv.setSingleLine(true);
		}
		CharSequence text = getItemText(index);
		tv.setText(text == null ? "" : text);
		return tv;
	}

	@Override
	public long getItemId(int index) {
		return index;
	}
}
