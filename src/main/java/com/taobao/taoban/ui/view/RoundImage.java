/*
 * Runs an ImageView's touches through a GestureDetector and reports single and double taps to an
 * optional TapListener. Drawing is left unchanged.
 */
package com.taobao.taoban.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class RoundImage extends ImageView {
    private GestureDetector gestureDetector;
    private TapListener tapListener;

    public RoundImage(Context context) {
        super(context);
        initGestureDetector(context);
    }

    public RoundImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestureDetector(context);

    }

    /**
     * Receives tap events with this image view as the argument.
     */
    public interface TapListener {
        void onSingleTap(View v);

        void onDoubleTap2(View v);
    }

    /**
     * With GestureDetector, onSingleTapConfirmed fires only after a second tap has been ruled out.
     * A double tap therefore reports only onDoubleTap2, not onSingleTap as well.
     */
    private class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (tapListener != null) {
                tapListener.onDoubleTap2(RoundImage.this);
            }
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (tapListener != null) {
                tapListener.onSingleTap(RoundImage.this);
            }
            return super.onSingleTapConfirmed(e);
        }
    }

    private void initGestureDetector(Context context) {
        // Every constructor calls this, and onTouchEvent relies on gestureDetector being non-null.
        gestureDetector = new GestureDetector(context, new TapGestureListener());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 触摸事件交给gestureDetector处理
        gestureDetector.onTouchEvent(event);
        // The detector's result is ignored, so the ImageView's normal click and long-click
        // handling still runs for every event.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Passing null stops tap reporting; the gesture callbacks check for null.
     */
    public void setMyTapLisener(TapListener mylisener) {
        tapListener = mylisener;
    }

}
