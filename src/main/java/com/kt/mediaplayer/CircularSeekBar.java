/*
 * Draws a grey ring with a blue arc over it and turns touches into a progress value between 0 and
 * max. The touch's angle, measured clockwise from the top, becomes a share of max. Both touches
 * and the public setter go through one private setProgress, which clamps the value, redraws and
 * notifies the listener.
 */
package com.kt.mediaplayer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A round dial: the progress runs clockwise from the top, and a drag round the dial sets it, as a
 * drag along a SeekBar does.
 */
public class CircularSeekBar extends View {

	/**
	 * Called only when the clamped value really changes; fromUser is true for touches and false
	 * for the public setProgress.
	 */
	public interface OnCircularSeekBarChangeListener {
		void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser);
	}

	private int max = 100;
	private int progress = 0;
	private OnCircularSeekBarChangeListener listener;
	private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();

	public CircularSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		track.setStyle(Paint.Style.STROKE);
		track.setStrokeWidth(12);
		track.setColor(Color.DKGRAY);
		arc.setStyle(Paint.Style.STROKE);
		arc.setStrokeWidth(12);
		arc.setColor(Color.parseColor("#26aae1"));
	}

	public void setMax(int max) {
		this.max = max;
	}

	public void setProgress(int progress) {
		setProgress(progress, false);
	}

	public void setOnSeekBarChangeListener(OnCircularSeekBarChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * With max 100, a value of 150 becomes 100. An unchanged value returns before any redraw or
	 * callback.
	 */
	private void setProgress(int value, boolean fromUser) {
		value = Math.max(0, Math.min(max, value));
		if (value == progress)
			return;
		progress = value;
		invalidate();
		if (listener != null)
			listener.onProgressChanged(this, progress, fromUser);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Insets the oval by the stroke width so the thick stroke is not clipped at the view's
		// edges.
		float inset = track.getStrokeWidth();
		bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
		canvas.drawOval(bounds, track);
		// The arc starts at -90 degrees, which is the top. With max 100 and progress 25 the sweep
		// is 90 degrees, a quarter turn.
		canvas.drawArc(bounds, -90, 360f * progress / max, false, arc);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled())
			return false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// The first argument is the offset to the right and the second the offset upward, so
			// the top gives 0 and the right gives 90. A touch at the middle of the right edge with
			// max 100 gives 25.
			double angle = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f,
					getHeight() / 2f - event.getY()));
			if (angle < 0)
				angle += 360;
			setProgress((int) Math.round(max * angle / 360), true);
			return true;
		}
		return false;
	}
}
