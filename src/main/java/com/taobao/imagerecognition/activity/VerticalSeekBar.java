/*
 * Shows a SeekBar standing vertically. It swaps width and height when measuring and on size
 * changes, and rotates the canvas before drawing. Touches map to progress with the top at max and
 * the bottom at 0.
 */
package com.taobao.imagerecognition.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 竖直方向的SeekBar
 */
public class VerticalSeekBar extends SeekBar {

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Swapped sizes make SeekBar lay out its track along the view's height.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalSeekBar(Context context) {
		super(context);
	}

	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		// SeekBar measures with the specs swapped, then the result is swapped back to the view's
		// real orientation.
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	protected synchronized void onDraw(Canvas canvas) {
		canvas.rotate(-90);
		// After the -90 degree rotation, shifting by the height brings the track into view, with
		// progress 0 at the bottom.
		canvas.translate(-getHeight(), 0);
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

		// ACTION_DOWN falls through, so a press sets progress just as a move does.
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// With max 100 and height 400, a touch at y 100 gives an offset of 25 and progress 75,
			// and y 0 gives 100.
			int offest = (int) (getMax() * event.getY() / getHeight());
			setProgress(getMax() - offest);
			onSizeChanged(getWidth(), getHeight(), 0, 0);
			break;
		default:
			break;
		}
		return true;
	}

}
