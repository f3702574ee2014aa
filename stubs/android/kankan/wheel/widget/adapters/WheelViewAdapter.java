// Stand-in for android-wheel's kankan.wheel.widget.adapters.WheelViewAdapter (a small replacement; android-wheel is not served by a registry).
package kankan.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

/** The items of a wheel. */
public interface WheelViewAdapter {
	int getItemsCount();

	/** The view of item index; convertView is an earlier view of it, or null. */
	View getItem(int index, View convertView, ViewGroup parent);

	/** The item's id, e.g. the province or city code of the chosen item. */
	long getItemId(int index);
}
