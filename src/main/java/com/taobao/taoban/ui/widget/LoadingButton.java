/*
 * Button that swaps its label for a centred spinning icon while work is in progress. It builds two
 * children in code: a Button that fills the whole layout, and a hidden RotateAnimationView on top.
 * setButtonText stores the label so setLoading(false) can put it back. Click listeners and
 * clickability are passed on to the inner button.
 */
package com.taobao.taoban.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.taobao.taoban.R;

public class LoadingButton extends RelativeLayout {

    private RotateAnimationView spinner;
    private String text;
    private Button button;

    public LoadingButton(Context context) {
        super(context);
        init(context);
    }

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadingButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setGravity(CENTER_IN_PARENT);
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        button = new Button(context);
        button.setBackgroundResource(R.drawable.selector_common_button);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        ColorStateList selector = context.getResources().getColorStateList(
                R.color.selector_aita_subscibe_black_white);
        button.setTextColor(selector);
        // Added before the spinner, so the spinner is drawn above the button.
        addView(button, buttonParams);

        RelativeLayout.LayoutParams spinnerParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        spinnerParams.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
        spinner = new RotateAnimationView(context);
        spinner.setVisibility(GONE);
        // Not clickable, so taps on the spinner fall through to the button beneath it.
        spinner.setClickable(false);
        spinner.setImageResource(R.drawable.icon_loading_gray);
        spinner.setScaleType(ImageView.ScaleType.CENTER);
        addView(spinner, spinnerParams);
    }

    public void setButtonText(String text) {
        this.text = text;
        this.button.setText(this.text);
    }

    @Override
    public void setOnClickListener(android.view.View.OnClickListener l) {
        // The inner button fills this layout and takes every touch, so a listener on the outer
        // view would never fire; it goes to the button instead.
        this.button.setOnClickListener(l);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the spinner and restores the label when the view leaves the window.
        setLoading(false);
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        button.setClickable(clickable);
    }

    public void setLoading(boolean loading) {
        if (loading) {
            // The label is emptied rather than hidden, so the button keeps its size and background
            // while the spinner shows.
            button.setText("");
            spinner.setVisibility(View.VISIBLE);
            spinner.startSpinning();
        } else {
            // Restores the text last passed to setButtonText; before any such call this is null.
            button.setText(text);
            spinner.stopSpinning();
            spinner.setVisibility(View.GONE);
        }
    }

}
