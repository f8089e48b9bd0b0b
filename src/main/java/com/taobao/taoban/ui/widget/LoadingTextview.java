/*
 * Frame holding a centred custom-font label and a hidden spinner, both built from this view's own
 * attributes. setLoading(true) starts and shows the spinner and makes every other child invisible;
 * setLoading(false) reverses this. Detaching from the window ends any loading state.
 */
package com.taobao.taoban.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.taoban.ui.view.CustomFontTextView;

public class LoadingTextview extends FrameLayout {

    private RotateAnimationView spinner;
    private CustomFontTextView label;

    private boolean loading = false;

    public LoadingTextview(Context context) {
        this(context, null);
    }

    public LoadingTextview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingTextview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        removeAllViews();

        // A single params object, shared by both children, centres each of them inside the frame.
        LayoutParams fp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        fp.gravity = Gravity.CENTER;
        fp.bottomMargin = 0;
        fp.rightMargin = 0;
        fp.topMargin = 0;
        fp.leftMargin = 0;

        // Built with this view's attributes, so the spinner reads its auto-rotate setting from the
        // same XML.
        spinner = new RotateAnimationView(context, attrs, defStyle);
        spinner.setVisibility(View.GONE);
        spinner.setBackgroundDrawable(null);
        spinner.setClickable(false);
        addView(spinner, fp);

        label = new CustomFontTextView(context, attrs, defStyle);
        label.setVisibility(View.VISIBLE);
        label.setBackgroundDrawable(null);
        label.setClickable(false);
        addView(label, fp);

        setPadding(0, 0, 0, 0);
        setClickable(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (loading) {
            setLoading(false);
        }
    }

    public void setLoading(boolean loading) {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v == spinner) {
                if (loading) {
                    spinner.startSpinning();
                    spinner.setVisibility(View.VISIBLE);
                } else {
                    spinner.stopSpinning();
                    spinner.setVisibility(View.GONE);
                }
            } else {
                // INVISIBLE rather than GONE keeps the label's space, so the frame does not shrink
                // while the spinner shows.
                v.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
            }
        }
        // Recorded so that onDetachedFromWindow stops the spinner only when loading is on.
        this.loading = loading;
    }

}
