/*
 * Lays a menu panel under a content panel and slides the content sideways to uncover the menu, by
 * dragging, tapping or calling showMenu, showContent and toggle. All motion goes through
 * applyFraction, which turns openFraction (0 closed, 1 open) into translations of both panels.
 * setShowing either jumps there or animates openFraction. The touch handlers decide when a
 * horizontal drag belongs to this view, map finger travel to a fraction, and on release settle on
 * the nearer end. The menu width, this view's width less behindOffset, is recomputed on each use.
 */
package com.quanotix.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 侧滑菜单: the menu (behind view) lies under the content (above view); opening slides the
 * content aside by the menu's width, which is this view's width less the behind offset.
 * The content can be dragged open (per the touch mode) and closed; a tap on the content left
 * in view closes the menu.
 */
public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	/** the edge strip that starts a drag in TOUCHMODE_MARGIN, in dp */
	private static final int MARGIN_THRESHOLD = 48;

	/**
	 * behind holds the menu and is added first, so above draws over it.
	 */
	private final FrameLayout behind, above;
	private int mode = LEFT, touchModeAbove = TOUCHMODE_MARGIN;
	private int behindOffset, shadowWidth;
	private float fadeDegree, behindScrollScale = 0.33f;
	/**
	 * menuShowing is the target state, set as an animation starts; openFraction is where the
	 * content is now.
	 */
	private boolean slidingEnabled = true, menuShowing;
	/** 0 content shown .. 1 menu open */
	private float openFraction;
	private ValueAnimator anim;
	private final Paint fadePaint = new Paint();
	/**
	 * Drawn along the content's edge; drawChild flips its orientation for RIGHT mode.
	 */
	private final GradientDrawable shadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
			new int[] { 0x00000000, 0x33000000 });
	private final int touchSlop, marginThreshold;
	/**
	 * Gesture start point and the openFraction at ACTION_DOWN; drag fractions add to
	 * startFraction, so a drag can begin from a half-open menu.
	 */
	private float downX, downY, startFraction;
	private boolean dragging;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Kept invisible until first opened, while the content covers it.
		behind.setVisibility(INVISIBLE);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		marginThreshold = (int) (MARGIN_THRESHOLD * getResources().getDisplayMetrics().density);
	}

	/** 内容视图 */
	public void setContent(int res) {
		above.removeAllViews();
		// Inflates straight into above, replacing any earlier content.
		LayoutInflater.from(getContext()).inflate(res, above, true);
	}

	public void setContent(View view) {
		above.removeAllViews();
		// A view with no layout params fills the panel.
		if (view.getLayoutParams() == null) {
			view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		above.addView(view);
	}

	public View getContent() {
		return above.getChildAt(0);
	}

	/** 菜单视图 */
	public void setMenu(int res) {
		behind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(res, behind, true);
	}

	public void setMenu(View view) {
		behind.removeAllViews();
		if (view.getLayoutParams() == null) {
			view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		behind.addView(view);
	}

	public View getMenu() {
		return behind.getChildAt(0);
	}

	/** LEFT: the menu is on the left; RIGHT: on the right */
	public void setMode(int mode) {
		this.mode = mode;
		requestLayout();
	}

	/** TOUCHMODE_MARGIN: drag from the edge; FULLSCREEN: from anywhere; NONE: no drag to open */
	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	/** The content left in view when the menu is open, in px. */
	public void setBehindOffset(int px) {
		behindOffset = px;
		requestLayout();
	}

	/** The same, from a dimension resource. */
	public void setBehindOffsetRes(int resId) {
		setBehindOffset((int) getResources().getDimension(resId));
	}

	/** How dark the menu is when closed, 0..1, lightening as it opens */
	public void setFadeDegree(float degree) {
		fadeDegree = degree;
		invalidate();
	}

	/** Width of the shadow along the content's edge, in px */
	public void setShadowWidth(int px) {
		shadowWidth = px;
		invalidate();
	}

	/** How far the menu moves along with the content, 0 (stays) .. 1 (moves with it) */
	public void setBehindScrollScale(float scale) {
		behindScrollScale = scale;
		applyFraction(openFraction);
	}

	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
	}

	public boolean isSlidingEnabled() {
		return slidingEnabled;
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void showMenu() {
		showMenu(true);
	}

	public void showMenu(boolean animate) {
		setShowing(true, animate);
	}

	public void showContent() {
		showContent(true);
	}

	public void showContent(boolean animate) {
		setShowing(false, animate);
	}

	public void toggle() {
		toggle(true);
	}

	public void toggle(boolean animate) {
		setShowing(!menuShowing, animate);
	}

	private int getMenuWidth() {
		// For example, width 480 and behindOffset 80 give a 400 px menu; an offset wider than the
		// view gives 0.
		return Math.max(0, getWidth() - behindOffset);
	}

	private void setShowing(boolean show, boolean animate) {
		// Recorded before animating, so isMenuShowing and the touch handlers see the new state at
		// once.
		menuShowing = show;
		if (show) {
			// Made visible first, so the menu is there as the content slides off it.
			behind.setVisibility(VISIBLE);
		}
		float target = show ? 1 : 0;
		if (anim != null) {
			anim.cancel();
		}
		// With zero menu width there is nothing to animate, so the end value is applied at once.
		if (!animate || getMenuWidth() == 0) {
			applyFraction(target);
			return;
		}
		// Starts from the current fraction, so reversing mid-animation continues smoothly.
		anim = ValueAnimator.ofFloat(openFraction, target);
		anim.setDuration(250);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				applyFraction((Float) animation.getAnimatedValue());
			}
		});
		anim.start();
	}

	private void applyFraction(float fraction) {
		openFraction = fraction;
		int sign = mode == LEFT ? 1 : -1;
		int menuWidth = getMenuWidth();
		// Content moves right by fraction × menu width in LEFT mode and left in RIGHT mode. The
		// menu starts displaced by behindScrollScale of the menu width and reaches 0 when open.
		// For example, menu 400, scale 0.33, fraction 0.5 puts the content at 200 and the menu at
		// −66 in LEFT mode.
		above.setTranslationX(sign * fraction * menuWidth);
		behind.setTranslationX(-sign * (1 - fraction) * menuWidth * behindScrollScale);
		// Hidden again only when fully closed and not meant to be showing, as at the end of a
		// close animation.
		behind.setVisibility(fraction > 0 || menuShowing ? VISIBLE : INVISIBLE);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The menu is measured to the menu width, matching the bounds onLayout gives it.
		int menuWidth = Math.max(0, getMeasuredWidth() - behindOffset);
		behind.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int w = right - left, h = bottom - top;
		int menuWidth = Math.max(0, w - behindOffset);
		if (mode == LEFT) {
			behind.layout(0, 0, menuWidth, h);
		} else {
			// In RIGHT mode the menu sits against the right edge.
			behind.layout(w - menuWidth, 0, w, h);
		}
		above.layout(0, 0, w, h);
		// Re-applied because the menu width may have changed with the size or offset.
		applyFraction(openFraction);
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean more = super.drawChild(canvas, child, drawingTime);
		if (child == behind && fadeDegree > 0 && openFraction < 1) {
			// The overlay's alpha falls as the menu opens. For example, fadeDegree 0.6 at fraction
			// 0.5 gives alpha 76.
			fadePaint.setColor((int) (fadeDegree * 255 * (1 - openFraction)) << 24);
			canvas.drawRect(behind.getLeft(), 0, behind.getRight(), getHeight(), fadePaint);
		} else if (child == above && shadowWidth > 0 && openFraction > 0) {
			// The content's current left edge on screen, or its right edge in RIGHT mode, where
			// the shadow meets it.
			int edge = (int) (above.getLeft() + above.getTranslationX()) + (mode == LEFT ? 0 : getWidth());
			shadow.setOrientation(mode == LEFT ? GradientDrawable.Orientation.LEFT_RIGHT
					: GradientDrawable.Orientation.RIGHT_LEFT);
			if (mode == LEFT) {
				// The shadow lies outside the content, on the menu side.
				shadow.setBounds(edge - shadowWidth, 0, edge, getHeight());
			} else {
				shadow.setBounds(edge, 0, edge + shadowWidth, getHeight());
			}
			shadow.draw(canvas);
		}
		return more;
	}

	/** x lies on the part of the content still in view while the menu is open */
	private boolean isOnContent(float x) {
		// For example, width 480 and menu 400: in LEFT mode only x from 400 on is content.
		return mode == LEFT ? x >= getMenuWidth() : x <= getWidth() - getMenuWidth();
	}

	/** a horizontal move of dx may drag the content */
	private boolean canDrag(float dx) {
		// With the menu open, any horizontal drag may adjust or close it.
		if (menuShowing) {
			return true;
		}
		// A closed menu only opens by dragging towards it: rightwards in LEFT mode, leftwards in
		// RIGHT mode.
		if (touchModeAbove == TOUCHMODE_NONE || (mode == LEFT ? dx <= 0 : dx >= 0)) {
			return false;
		}
		if (touchModeAbove == TOUCHMODE_MARGIN) {
			// In margin mode the drag must start within marginThreshold of the menu's edge.
			return mode == LEFT ? downX <= marginThreshold : downX >= getWidth() - marginThreshold;
		}
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// no menu yet: nothing to slide to
		if (!slidingEnabled || getMenu() == null) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			startFraction = openFraction;
			dragging = false;
			// While the menu is open the content only closes it.
			return menuShowing && isOnContent(downX);
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX, dy = ev.getY() - downY;
			// The move must be mainly horizontal and past the slop, so vertical scrolling inside
			// the content keeps its events.
			if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) && canDrag(dx)) {
				dragging = true;
			}
			return dragging;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!slidingEnabled || getMenu() == null) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			startFraction = openFraction;
			dragging = false;
			// Taking the down keeps the rest of the gesture here, including a tap on the open
			// menu's content.
			return true;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			if (!dragging && Math.abs(dx) > touchSlop && canDrag(dx)) {
				dragging = true;
			}
			if (dragging && getMenuWidth() > 0) {
				// Cancels a running animation so it does not fight the finger.
				if (anim != null) {
					anim.cancel();
				}
				// For example, closed, LEFT mode, menu 400, finger 100 px right: f = 0 + 100 / 400
				// = 0.25. The clamp keeps it within 0..1.
				float f = startFraction + (mode == LEFT ? dx : -dx) / getMenuWidth();
				applyFraction(Math.max(0, Math.min(1, f)));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				// Released past halfway the menu opens; otherwise it closes.
				setShowing(openFraction > 0.5f, true);
			} else if (menuShowing && isOnContent(ev.getX())) {
				// A tap on the content still in view closes the menu.
				showContent();
			}
			dragging = false;
			return true;
		}
		return false;
	}
}
