/*
 * Draws a 240-degree ring gauge: a full background arc with a progress arc on top whose sweep
 * scales with a 0–100 value. Callers pass the value to setDelta, which stores it and schedules a
 * redraw. onDraw then range-checks it, turns it into an angle and draws both arcs on one oval
 * inset from the view's bounds. onMeasure takes the parent's width unless unconstrained and uses a
 * 15dp height unless the height is exact.
 */
package com.quanotix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quanotix.lechuang.R;

public class ArcProgressBar extends View {
	private float mRingWidth = 65f;
	private float mOutRingWidth = 10f;
	private static final int FULL_ANGLE = 240;
	private int mXCenter;
	private int mYCenter;
	
	private Paint mOutFullPaint;
	private Paint mOutProPaint;
	/**
	 * Angles run clockwise from three o'clock, so starting at -210 and sweeping 240 ends at 30,
	 * leaving the gap centred at the bottom.
	 */
	private float mStart = -210f;
	private int mWidth;
	private int mHeight;
	private Context mContext;
	public ArcProgressBar(Context context) {
		this(context, null);
	}

	public ArcProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ArcProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray attributes = context.obtainStyledAttributes(attrs,
				R.styleable.RoundProgressBar);
		// Reads the dimension at index 2 of the styleable array, falling back to 65 pixels when it
		// is absent.
		mRingWidth = attributes.getDimension(2, 65f);
		attributes.recycle();
		// Must be set before init, which reads colours through mContext.
		this.mContext = context;
		init();
	}

	private void init() {
		mOutFullPaint = new Paint();
		mOutFullPaint.setAntiAlias(true);
		mOutFullPaint.setStyle(Paint.Style.STROKE);
		// The background stroke is 2 pixels wider than the progress stroke, so it shows 1 pixel on
		// each side of the progress arc.
		mOutFullPaint.setStrokeWidth(mOutRingWidth + 2f);
		mOutFullPaint.setColor(mContext.getResources().getColor(R.color.home_progress_normal));
		mOutFullPaint.setStrokeJoin(Paint.Join.ROUND);
		mOutFullPaint.setStrokeCap(Paint.Cap.ROUND);
		
		mOutProPaint = new Paint();
		mOutProPaint.setAntiAlias(true);
		mOutProPaint.setStyle(Paint.Style.STROKE);
		mOutProPaint.setStrokeWidth(mOutRingWidth);
		mOutProPaint.setColor(Color.RED);
		mOutProPaint.setStrokeJoin(Paint.Join.ROUND);
		mOutProPaint.setStrokeCap(Paint.Cap.ROUND);

	}
	private int dipToPx(int dip) {  
        float density = getContext().getResources().getDisplayMetrics().density;  
        // Rounds half away from zero, e.g. 15dp at density 1.5 gives 22.5 + 0.5 = 23 pixels.
        return (int)(dip * density + 0.5f * (dip >= 0 ? 1 : -1));  
  } 

	private float progress = 0f;
	private float delta = 0f;
	@Override
	protected void onDraw(Canvas canvas) {
		float sweep = 0f;
		// An out-of-range value resets to 0 and leaves sweep at 0, so only the background arc is
		// drawn.
		if (delta < 0f || delta > 100f) {
			delta = 0;
			progress = 0f;
		}else {
			progress = delta;
			// map the 0..100 percentage onto the arc sweep; delta stays, so a redraw draws the same arc
			sweep = delta/150*360;
		}
		
		 mXCenter = getWidth() / 2;
         mYCenter = getHeight() / 2;

        mOutProPaint.setColor(mContext.getResources().getColor(R.color.title_color));
        // With a width of 65 the oval is inset 32.5 on the left and top and 33 on the right and
        // bottom.
        float D = (mRingWidth + 1f) / 2f;
        RectF mBigOval = new RectF(mRingWidth / 2f, mRingWidth/ 2f, getWidth() - D, getHeight()
              - D);
        canvas.drawArc(mBigOval, mStart, FULL_ANGLE, false, mOutFullPaint);
        canvas.drawArc(mBigOval, mStart, sweep, false, mOutProPaint);
	
        super.onDraw(canvas);
		
	}

	public void setDelta(double delta){
		this.delta = (float)delta;
		// postInvalidate lets this be called from a thread other than the UI thread.
		postInvalidate();
	}
	@SuppressWarnings("deprecation")
	private void onAnimationUpdate() {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		if (widthMode == MeasureSpec.EXACTLY
				|| widthMode == MeasureSpec.AT_MOST) {
			mWidth = widthSize;
		} else {
			mWidth = 0;
		}

		// Only an EXACTLY height is honoured; AT_MOST and UNSPECIFIED both fall back to 15dp.
		if (heightMode != MeasureSpec.AT_MOST
				&& heightMode != MeasureSpec.UNSPECIFIED) {
			mHeight = heightSize;
		} else {
			mHeight = dipToPx(15);
		}
		setMeasuredDimension(mWidth, mHeight);
	}

}
