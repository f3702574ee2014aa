package com.quanotix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quanotix.lechuang.R;

/**
 * 首页/投标页的进度弧: a 270° ring open at the bottom, filled by setProgress(0..100).
 */
public class ArcProgress extends View {

	private static final float START = 135f, SWEEP = 270f;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int progress;

	public ArcProgress(Context context) {
		this(context, null);
	}

	public ArcProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
	}

	/** 设置进度, clamped to 0..100 */
	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	public int getProgress() {
		return progress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float half = paint.getStrokeWidth() / 2;
		float size = Math.min(getWidth(), getHeight());
		float left = (getWidth() - size) / 2, top = (getHeight() - size) / 2;
		oval.set(left + half, top + half, left + size - half, top + size - half);
		paint.setColor(getResources().getColor(R.color.home_progress_normal));
		canvas.drawArc(oval, START, SWEEP, false, paint);
		if (progress > 0) {
			paint.setColor(getResources().getColor(R.color.title_color));
			canvas.drawArc(oval, START, SWEEP * progress / 100f, false, paint);
		}
	}
}
