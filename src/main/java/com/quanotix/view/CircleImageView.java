/*
 * ImageView that replaces its own drawing with a circle filled by a BitmapShader. onDraw turns the
 * drawable into a bitmap, scales it so its shorter side spans the circle's diameter, and centres
 * it. Because super.onDraw is never called, scaleType and the image matrix have no effect; the
 * background still draws.
 */
package com.quanotix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像: draws its image center-cropped into a circle.
 */
public class CircleImageView extends ImageView {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix matrix = new Matrix();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bm = toBitmap(getDrawable());
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (bm == null || w <= 0 || h <= 0) {
			return;
		}
		float radius = Math.min(w, h) / 2f;
		float cx = getPaddingLeft() + w / 2f, cy = getPaddingTop() + h / 2f;
		// Center-crop: the bitmap's shorter side fills the circle.
		float scale = 2 * radius / Math.min(bm.getWidth(), bm.getHeight());
		// Example: with 100x100 content and a 200x400 bitmap, the radius is 50 and the scale 0.5,
		// so the 100x200 image shifts by (0,-50) and its middle sits on the centre.
		matrix.setScale(scale, scale);
		matrix.postTranslate(cx - bm.getWidth() * scale / 2f, cy - bm.getHeight() * scale / 2f);
		BitmapShader shader = new BitmapShader(bm, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		canvas.drawCircle(cx, cy, radius, paint);
	}

	private Bitmap toBitmap(Drawable d) {
		if (d == null) {
			return null;
		}
		if (d instanceof BitmapDrawable) {
			return ((BitmapDrawable) d).getBitmap();
		}
		// Drawables without an intrinsic size, such as plain colours, are rendered at the view's
		// size; before layout that size is 0 and nothing draws.
		int bw = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : getWidth();
		int bh = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : getHeight();
		if (bw <= 0 || bh <= 0) {
			return null;
		}
		Bitmap bm = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bm);
		d.setBounds(0, 0, bw, bh);
		d.draw(c);
		return bm;
	}
}
