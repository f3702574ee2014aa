// Stand-in for android-wheel's kankan.wheel.widget.OnWheelChangedListener (a small replacement; android-wheel is not served by a registry).
package kankan.wheel.widget;

/** Told when the wheel's current item changes. */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
