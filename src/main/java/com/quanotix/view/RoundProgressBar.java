/*
 * Ring view drawn from one reused Paint: first the whole ring in home_progress_normal, then an arc
 * in title_color sweeping clockwise from the top, then the percent text centred in the ring.
 */
package com.quanotix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quanotix.lechuang.R;

/**
 * 圆形进度条 of a bid row: a full ring filled clockwise from the top by setProgress(0..100),
 * with the percent in the middle.
 */
public class RoundProgressBar extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int progress;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	/** 设置进度, clamped to 0..100 */
	public void setProgress(int progress) {
		// Example: 150 stores 100, and -5 stores 0.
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
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		// The square is inset by half the stroke so the line is not clipped at the view's edges,
		// and it is centred in a non-square view.
		oval.set(cx - size / 2 + half, cy - size / 2 + half, cx + size / 2 - half, cy + size / 2 - half);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(getResources().getColor(R.color.home_progress_normal));
		canvas.drawArc(oval, 0, 360, false, paint);
		int color = getResources().getColor(R.color.title_color);
		paint.setColor(color);
		// Example: progress 25 sweeps 90 degrees, from the top to the right-hand side.
		canvas.drawArc(oval, -90, 360f * progress / 100f, false, paint);
		paint.setStyle(Paint.Style.FILL);
		// Subtracting half of descent plus ascent puts the text's vertical centre at cy.
		canvas.drawText(progress + "%", cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
	}
}
