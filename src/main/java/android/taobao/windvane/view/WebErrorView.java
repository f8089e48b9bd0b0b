/*
 * Fallback view for a page that failed to load: a white vertical layout with one gray message
 * centered in it. It marks itself clickable so it takes the touches that would otherwise reach
 * views beneath it.
 */
package android.taobao.windvane.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 默认的网页加载失败页面
 */
public class WebErrorView extends LinearLayout {

    public WebErrorView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        setClickable(true);

        TextView text = new TextView(context);
        text.setText("网页加载失败，请检查网络后重试");
        text.setTextColor(Color.GRAY);
        text.setGravity(Gravity.CENTER);
        addView(text, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
