/*
 * Draws the image first, then strokes an open arc over it on an oval inside the view's bounds. The
 * sweep is the stored angle minus 180.
 */
package com.zendavex.iworld.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image with a loading arc over it. The arc starts at 180 degrees, the left end, and runs
 * clockwise over the top to the angle that setDraw gives, so 360 closes the upper half.
 */
public class ArcImageView extends ImageView {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	/**
	 * At 180 the sweep is 0, so nothing is drawn until setDraw passes a larger angle; 270, for
	 * example, sweeps 90 degrees from the left end to the top.
	 */
	private float mDegrees = 180.f;

	public ArcImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(16.f);
		mPaint.setColor(0xFF43A047);
	}

	public void setDraw(float degrees) {
		mDegrees = degrees;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float inset = mPaint.getStrokeWidth();
		// The oval is inset by the stroke width so that the stroke, which is centred on the path,
		// stays inside the view.
		mOval.set(inset, inset, getWidth() - inset, getHeight() - inset);
		canvas.drawArc(mOval, 180.f, mDegrees - 180.f, false, mPaint);
	}
}
