/*
 * Reuses SeekBar's horizontal sizing, drawing and progress by swapping width and height wherever
 * they pass to the base class and rotating the canvas a quarter turn. Its own touch handling maps
 * the height to progress.
 */
package com.kt.mediaplayer;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar laid out, drawn and dragged vertically, with 0 at the bottom.
 */
public class VerticalSeekBar extends SeekBar {

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		// The base class measured with swapped specs, so its result is swapped back to the view's
		// real shape.
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// Rotating and then shifting by the height puts the start of the horizontal track at the
		// bottom.
		canvas.rotate(-90);
		canvas.translate(-getHeight(), 0);
		super.onDraw(canvas);
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled())
			return false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// Clamps y into the view. With height 200 and max 100, a touch at y 50 is 150 from the
			// bottom and gives 75.
			float fromBottom = getHeight() - Math.max(0, Math.min(getHeight(), event.getY()));
			setProgress(Math.round(getMax() * fromBottom / getHeight()));
			return true;
		}
		return false;
	}
}
