/*
 * A FrameLayout that paints a white stroke over its children at the alpha held in outlineAlpha.
 * start restores full alpha and posts fadeOutRunnable only when not already running, so repeated
 * calls during a scroll do not queue extra runnables until stop clears the flag.
 */
package com.taobao.taoban.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

/**
 * JazzyViewPager 的页面外框: 翻页时显示一圈描边, 停止后 500ms 内淡出
 */
public class OutlineContainer extends FrameLayout {

    private final Paint outlinePaint = new Paint();
    private boolean running = false;

    long startTime;
    float outlineAlpha = 1.0F;
    final Interpolator interpolator = new EaseOutCubicInterpolator(this);
    /**
     * These four fields are package-private, so other classes in this package can read and change
     * them.
     */
    final Runnable fadeOutRunnable = new FadeOutRunnable(this);

    public OutlineContainer(Context context) {
        super(context);
        outlinePaint.setAntiAlias(true);
        // A two-dp stroke, e.g. 6 px at density 3.
        outlinePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        outlinePaint.setColor(Color.WHITE);
        outlinePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (outlineAlpha > 0.0F) {
            // Drawn after the children so it lies on top, and inset by half the stroke so the
            // whole line stays inside the bounds; alpha 0.5 gives paint alpha 127.
            float half = outlinePaint.getStrokeWidth() / 2;
            outlinePaint.setAlpha((int) (outlineAlpha * 255));
            canvas.drawRect(half, half, getWidth() - half, getHeight() - half, outlinePaint);
        }
    }

    /**
     * 显示外框并从现在起重新开始淡出
     */
    public void start() {
        startTime = AnimationUtils.currentAnimationTimeMillis();
        outlineAlpha = 1.0F;
        invalidate();
        if (!running) {
            running = true;
            post(fadeOutRunnable);
        }
    }

    public void stop() {
        running = false;
    }
}
