/*
 * Default loading screen: a LinearLayout that centers one indeterminate spinner at its natural
 * size, with no text or progress value.
 */
package android.taobao.windvane.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * 默认的网页加载等待界面
 */
public class WebWaitingView extends LinearLayout {

    public WebWaitingView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        ProgressBar progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        addView(progress, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
