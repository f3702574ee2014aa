// Stand-in for android-wheel's kankan.wheel.widget.WheelView (a small replacement; android-wheel is not served by a registry).
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

/**
 * 滚轮选择器: shows five items around the current one, which sits between two lines in the
 * middle. Dragging turns the wheel item by item; a tap on an item makes it current. Each change
 * of the current item is told to the changing listeners.
 */
public class WheelView extends View {

	/**
	 * Fixed at five here. android-wheel's WheelView takes this count from setVisibleItems, with
	 * five as its default.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private WheelViewAdapter viewAdapter;
	private int currentItem;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final SparseArray<View> itemViews = new SparseArray<View>();
	/** only the parent handed to the adapter when it makes item views */
	private final LinearLayout itemsParent;
	private final Paint linePaint = new Paint();
	private final int touchSlop;
	private int itemHeight;
	private int scrollingOffset;
	private float downY, lastY;
	private boolean moved;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemsParent = new LinearLayout(context);
		linePaint.setColor(0xFFCCCCCC);
		linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		viewAdapter = adapter;
		itemViews.clear();
		itemHeight = 0;
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** An index outside the items is ignored. */
	public void setCurrentItem(int index) {
		scrollingOffset = 0;
		changeCurrent(index);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private void changeCurrent(int index) {
		if (index < 0 || index >= getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			l.onChanged(this, old, index);
		}
	}

	private View getItemView(int index) {
		View v = viewAdapter.getItem(index, itemViews.get(index), itemsParent);
		itemViews.put(index, v);
		return v;
	}

	private int getItemHeight() {
		if (itemHeight == 0) {
			if (getItemsCount() > 0) {
				View v = getItemView(0);
				v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				itemHeight = v.getMeasuredHeight();
			}
			if (itemHeight == 0) {
				itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
			}
		}
		return itemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int h = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		int w = getSuggestedMinimumWidth();
		for (int i = 0; i < getItemsCount() && i < 50; i++) {
			View v = getItemView(i);
			v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			w = Math.max(w, v.getMeasuredWidth());
		}
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	/**
	 * Only two divider lines mark the middle item here. android-wheel's WheelView also paints
	 * shadow gradients at the top and bottom and a centre drawable.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		int count = getItemsCount();
		int ih = getItemHeight();
		int w = getWidth();
		float centerTop = (getHeight() - ih) / 2f;
		for (int i = currentItem - VISIBLE_ITEMS / 2 - 1; i <= currentItem + VISIBLE_ITEMS / 2 + 1; i++) {
			if (i < 0 || i >= count) {
				continue;
			}
			View v = getItemView(i);
			v.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(ih, MeasureSpec.EXACTLY));
			v.layout(0, 0, w, ih);
			canvas.save();
			canvas.translate(0, centerTop + (i - currentItem) * ih + scrollingOffset);
			v.draw(canvas);
			canvas.restore();
		}
		canvas.drawLine(0, centerTop, w, centerTop, linePaint);
		canvas.drawLine(0, centerTop + ih, w, centerTop + ih, linePaint);
	}

	/**
	 * On release the offset drops straight back to zero, with no fling or animation.
	 * android-wheel's WheelView flings and then scrolls smoothly onto an item.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getItemsCount() == 0) {
			return false;
		}
		int ih = getItemHeight();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = event.getY();
			moved = false;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(event.getY() - downY) > touchSlop) {
				moved = true;
			}
			scrollingOffset += (int) (event.getY() - lastY);
			lastY = event.getY();
			// Past half an item the next one becomes current.
			while (scrollingOffset > ih / 2 && currentItem > 0) {
				scrollingOffset -= ih;
				changeCurrent(currentItem - 1);
			}
			while (scrollingOffset < -ih / 2 && currentItem < getItemsCount() - 1) {
				scrollingOffset += ih;
				changeCurrent(currentItem + 1);
			}
			scrollingOffset = Math.max(-ih / 2, Math.min(ih / 2, scrollingOffset));
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!moved && event.getActionMasked() == MotionEvent.ACTION_UP) {
				// A tap picks the item under the finger.
				int steps = Math.round((event.getY() - getHeight() / 2f) / ih);
				changeCurrent(Math.max(0, Math.min(getItemsCount() - 1, currentItem + steps)));
			}
			scrollingOffset = 0;
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}
}
