/*
 * Bottom navigation bar that drives a WebView with three equal-width buttons: back, forward, and a
 * refresh button that acts as stop while a page loads. The loading flag ties that button to the
 * page state. startLoading sets the flag and shows the stop icon, while stopLoading and resetState
 * clear it, restore the refresh icon and enable back and forward from the WebView's history.
 * onClick reads the same flag to choose between reload and stop.
 */
package android.taobao.windvane.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * 默认的WebView导航条：后退、前进、刷新（加载中为停止），位于容器底部
 */
@SuppressLint("ViewConstructor")
public class WebNaviBar extends AbstractNaviBar implements View.OnClickListener {

    private WebView webView;
    private ImageButton backButton;
    private ImageButton forwardButton;
    private ImageButton refreshButton;
    private boolean loading = false;

    public WebNaviBar(Context context, WebView webView) {
        super(context);
        this.webView = webView;
        // A generated id lets sibling views in a RelativeLayout be placed relative to this bar.
        setId(View.generateViewId());
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        setClickable(true);
        // These params assume a RelativeLayout parent and pin the bar to its bottom edge; any
        // other parent type needs its own params.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        setLayoutParams(lp);

        backButton = createButton(context, android.R.drawable.ic_media_previous);
        forwardButton = createButton(context, android.R.drawable.ic_media_next);
        refreshButton = createButton(context, android.R.drawable.ic_menu_rotate);
        // Both start disabled because a new WebView has no history; resetState updates them after
        // each load.
        backButton.setEnabled(false);
        forwardButton.setEnabled(false);
    }

    private ImageButton createButton(Context context, int icon) {
        ImageButton button = new ImageButton(context);
        button.setImageResource(icon);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setOnClickListener(this);
        // Width 0 with weight 1 shares the bar evenly among the buttons, which are placed in the
        // order they are created.
        addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    @Override
    public void onClick(View v) {
        // webView may be null; taps then do nothing.
        if (webView == null) {
            return;
        }
        if (v == backButton) {
            if (webView.canGoBack()) {
                webView.goBack();
            }
        } else if (v == forwardButton) {
            if (webView.canGoForward()) {
                webView.goForward();
            }
        } else if (v == refreshButton) {
            // While loading, the tap stops the WebView and also calls this bar's own stopLoading,
            // so the icon and the flag reset without waiting for another callback.
            if (loading) {
                webView.stopLoading();
                stopLoading();
            } else {
                webView.reload();
            }
        }
    }

    @Override
    public void resetState() {
        loading = false;
        refreshButton.setImageResource(android.R.drawable.ic_menu_rotate);
        // With a null WebView, the back and forward buttons keep their current enabled state.
        if (webView != null) {
            backButton.setEnabled(webView.canGoBack());
            forwardButton.setEnabled(webView.canGoForward());
        }
    }

    @Override
    public void startLoading() {
        loading = true;
        refreshButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
    }

    @Override
    public void stopLoading() {
        resetState();
    }
}
