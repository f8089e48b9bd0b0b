/*
 * Shows custom-styled toasts and positions views, with a fallback for devices older than
 * Honeycomb. The showToast overloads all lead to the three-argument form. That form shows a toast
 * from makeToastView only when the given context is the same object as the application's current
 * context. setViewY uses setY on API 11 and later, and a zero-length filled TranslateAnimation
 * before that. setPosition always uses PositionAnimation, which resolves its offsets against view
 * and parent size when initialized.
 */
package com.taobao.taoban.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.taoban.R;
import com.taobao.taoban.TaobanApplication;

public final class ViewUtil {

    public static void showToast(final Context context, int resId) {
        showToast(context, context.getResources().getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showToast(final Context context, String msg) {
        showToast(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * 显示Toast,仅当context与当前Context相同时才显示
     */
    public static void showToast(final Context context, String msg, int duration) {
        Context currentContext = TaobanApplication.getContext();
        // This is an identity comparison; any other context logs a warning and shows nothing.
        if (currentContext != context) {
            Logger.warn("ViewUtil", "showToast is fail by context=" + context + ",curActivity="
                    + currentContext);
            return;
        }
        makeToastView(context, msg, duration).show();
    }

    public static Toast makeToastView(final Context context, String msg, int duration) {
        View toastView = null;
        LayoutInflater li = LayoutInflater.from(context);
        // Inflates the custom layout and puts the message on it; setView then replaces the default
        // view that makeText built.
        toastView = li.inflate(R.layout.util_toast_normal_msg, null);
        TextView tv = (TextView) toastView.findViewById(R.id.toast_msg_txt);
        tv.setText(msg);
        Toast toastStart = Toast.makeText(context, msg, duration);
        toastStart.setView(toastView);
        toastStart.setGravity(Gravity.CENTER, 0, 0);
        return toastStart;
    }

    @TargetApi(11)
    public static void setViewY(View view, float y) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            view.setY(y);
        } else {
            // A zero offset needs no animation; clearing it returns the view to its laid-out
            // position.
            if (y == 0) {
                view.clearAnimation();
                return;
            }
            // Type 0 is Animation.ABSOLUTE, and start and end are both y pixels, so the view jumps
            // there. Fill-after holds it in place after the zero-length run.
            TranslateAnimation anim = new TranslateAnimation(0, 0, 0, 0, 0, y, 0, y);
            anim.setDuration(0);
            view.clearAnimation();
            anim.setFillAfter(true);
            anim.setFillBefore(true);
            anim.setFillEnabled(true);
            view.startAnimation(anim);
        }
    }

    @TargetApi(11)
    public static void setPosition(View view, int type, float x, float y) {
        Logger.verbose("", "setPosition x:" + x + " y:" + y);
        // type applies to both axes, so x and y share one meaning, such as absolute pixels or a
        // fraction of the view or its parent.
        TranslateAnimation anim = new PositionAnimation(view, type, x, y);
        anim.setDuration(0);
        view.clearAnimation();
        anim.setFillAfter(true);
        anim.setFillBefore(true);
        anim.setFillEnabled(true);
        view.startAnimation(anim);
    }

    static class PositionAnimation extends TranslateAnimation {
        View view;
        float resolvedX;
        float resolvedY;

        private int type;
        private float x;
        private float y;

        public PositionAnimation(View view, int type, float x, float y) {
            // Start and end are equal, so the animation holds a fixed offset rather than moving.
            super(type, x, type, x, type, y, type, y);
            this.view = view;
            this.type = type;
            this.x = x;
            this.y = y;
            MarginAnimationListener listener = new MarginAnimationListener(this);
            this.setAnimationListener(listener);
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // resolveSize converts x and y by type against the view's own size and its parent's.
            // For example, RELATIVE_TO_PARENT with 0.5 in a 400-pixel-wide parent gives 200.
            resolvedX = resolveSize(type, x, width, parentWidth);
            resolvedY = resolveSize(type, y, height, parentHeight);
        }

        /**
         * The override is empty, so this animation adds nothing to the transformation used for
         * drawing.
         */
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {

        }
    }
}
