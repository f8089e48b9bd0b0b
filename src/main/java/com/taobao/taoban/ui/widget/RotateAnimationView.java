/*
 * ImageView that plays the rotate_spinner animation on itself. With autoRotate on, attaching to a
 * window starts the spin and detaching clears it; with it off, callers drive the spin through
 * startSpinning and stopSpinning.
 */
package com.taobao.taoban.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.taobao.taoban.AppResources;
import com.taobao.taoban.R;

public class RotateAnimationView extends ImageView {

    /**
     * Defaults to true. Only the three-argument constructor, which the two-argument one also
     * reaches, reads it from XML.
     */
    private boolean autoRotate = true;

    public RotateAnimationView(Context context) {
        super(context);
    }

    public RotateAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotateAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray styledAttr = context.obtainStyledAttributes(attrs,
                AppResources.Styleable.RotateAnimationView, defStyle, 0);
        if (styledAttr != null) {
            // Reads index 0 of the styleable array; when the attribute is missing the value stays
            // true.
            autoRotate = styledAttr.getBoolean(0, true);
            styledAttr.recycle();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.autoRotate) {
            startSpinning();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.autoRotate) {
            stopSpinning();
        }
    }

    public void startSpinning() {
        Animation rotateAnimation = AnimationUtils.loadAnimation(getContext(),
                R.anim.rotate_spinner);
        // Loads and resets a fresh animation on every call, so the spin restarts from its first
        // frame.
        rotateAnimation.reset();
        startAnimation(rotateAnimation);
    }

    public void stopSpinning() {
        clearAnimation();
    }

    public void setAutoRotate(boolean autoRotate) {
        this.autoRotate = autoRotate;
    }

    public boolean isSpinning() {
        // True from startSpinning until clearAnimation, and also while any other view animation is
        // set.
        return getAnimation() != null;
    }

}
