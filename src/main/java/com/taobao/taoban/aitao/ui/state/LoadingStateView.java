/*
 * Switches a panel of loading and failure views, found by id in a View or Activity, between
 * states. The views are a progress view, an image, a message text, a retry button and the view
 * held in loadingBar. Each show method sets the visibility of these parts and fills in text and
 * image. The retry states wrap the caller's listener in a RetryClickListener. Any part may be
 * missing from the layout; every access checks for null, so absent ids are just skipped.
 */
package com.taobao.taoban.aitao.ui.state;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.taoban.R;

public class LoadingStateView
{
    /**
     * A tap first clears the button text and shows the progress view, then runs the delegate, then
     * detaches itself so further taps do nothing until a show method re-arms the button. The
     * delegate must not re-arm the button synchronously, because the listener is cleared after it
     * returns.
     */
    class RetryClickListener
        implements android.view.View.OnClickListener
    {

        View.OnClickListener delegate;

        public void onClick(View view)
        {
            if(retryButton != null)
                retryButton.setText("");
            setVisible(loadingProgress, View.VISIBLE);
            delegate.onClick(view);
            if(retryButton != null)
                retryButton.setOnClickListener(null);
        }

        public RetryClickListener(View.OnClickListener onclicklistener)
        {
            delegate = onclicklistener;
        }
    }


    private TextView retryButton;
    /**
     * Bound to R.id.loading_bar; it is made visible only by a retry tap, and every show method
     * sets it GONE.
     */
    private View loadingProgress;
    /**
     * Bound to R.id.loading_fail_tips; every show method except showRetryButton makes it visible,
     * and hide() collapses it.
     */
    private View loadingBar;
    private ImageView failImage;
    private TextView failText;

    public LoadingStateView(View view)
    {
        bindViews(view);
    }

    /**
     * With a Context that is not an Activity, findView returns null for every id, so all parts
     * stay null and the methods do nothing.
     */
    public LoadingStateView(Context context)
    {
        bindViews(context);
    }

    private void bindViews(Object host)
    {
        loadingBar = findView(host, R.id.loading_fail_tips);
        failImage = (ImageView)findView(host, R.id.loading_failed_image);
        failText = (TextView)findView(host, R.id.loading_failed_tips_text);
        retryButton = (TextView)findView(host, R.id.loading_failed_button);
        loadingProgress = findView(host, R.id.loading_bar);
    }

    /**
     * Restores a retry after a tap: it hides the progress view and, only if the button is still
     * visible, attaches a new wrapper and label. It sets no other visibilities, so a failure state
     * must already be showing.
     */
    public void showRetryButton(android.view.View.OnClickListener onclicklistener, String buttonText)
    {
        setVisible(loadingProgress, View.GONE);
        if(retryButton != null && retryButton.getVisibility() == View.VISIBLE)
        {
            retryButton.setOnClickListener(new RetryClickListener(onclicklistener));
            retryButton.setText(buttonText);
        }
    }

    /**
     * General failure state with caller-chosen text, label and image; showNetworkError and
     * showServerBusy repeat these steps with fixed text, label and drawables.
     */
    public void showFailure(android.view.View.OnClickListener onclicklistener, String message, String buttonText, int imageResId)
    {
        setVisible(loadingBar, View.VISIBLE);
        setVisible(failImage, View.VISIBLE);
        setVisible(failText, View.VISIBLE);
        setVisible(retryButton, View.VISIBLE);
        setVisible(loadingProgress, View.GONE);
        if(failText != null)
            failText.setText(message);
        if(retryButton != null)
        {
            retryButton.setOnClickListener(new RetryClickListener(onclicklistener));
            retryButton.setText(buttonText);
        }
        if(failImage != null)
            failImage.setImageResource(imageResId);
    }

    public void showNetworkError(android.view.View.OnClickListener onclicklistener)
    {
        setVisible(loadingBar, View.VISIBLE);
        setVisible(failImage, View.VISIBLE);
        setVisible(failText, View.VISIBLE);
        setVisible(retryButton, View.VISIBLE);
        setVisible(loadingProgress, View.GONE);
        if(failText != null)
            failText.setText("\u4EB2\uFF0C\u7F51\u7EDC\u8C8C\u4F3C\u4E0D\u7ED9\u529B\u554A");
        if(retryButton != null)
        {
            retryButton.setOnClickListener(new RetryClickListener(onclicklistener));
            retryButton.setText("\u91CD\u65B0\u52A0\u8F7D");
        }
        if(failImage != null)
            failImage.setImageResource(R.drawable.icon_wifi);
    }

    public void showServerBusy(android.view.View.OnClickListener onclicklistener)
    {
        setVisible(loadingBar, View.VISIBLE);
        setVisible(failImage, View.VISIBLE);
        setVisible(failText, View.VISIBLE);
        setVisible(retryButton, View.VISIBLE);
        setVisible(loadingProgress, View.GONE);
        if(failText != null)
            failText.setText("\u52A0\u8F7D\u5931\u8D25\u4E86\n\u6280\u672F\u733F\u6B63\u5728\u52AA\u529B\u4FEE\u590D");
        if(retryButton != null)
        {
            retryButton.setOnClickListener(new RetryClickListener(onclicklistener));
            retryButton.setText("\u91CD\u65B0\u52A0\u8F7D");
        }
        if(failImage != null)
            failImage.setImageResource(R.drawable.icon_serverbusy);
    }

    /**
     * Like a failure, but with the retry button gone. imageResId only chooses between two
     * drawables: passing icon_wifi shows icon_wifi, and any other id, such as icon_serverbusy,
     * shows icon_empty.
     */
    public void showEmpty(String message, int imageResId)
    {
        setVisible(loadingBar, View.VISIBLE);
        setVisible(failImage, View.VISIBLE);
        setVisible(failText, View.VISIBLE);
        setVisible(retryButton, View.GONE);
        setVisible(loadingProgress, View.GONE);
        if(failText != null)
            failText.setText(message);
        if(failImage != null)
            if(imageResId == R.drawable.icon_wifi)
                failImage.setImageResource(R.drawable.icon_wifi);
            else
                failImage.setImageResource(R.drawable.icon_empty);
    }

    public void showMessage(String message)
    {
        setVisible(loadingBar, View.VISIBLE);
        setVisible(failImage, View.VISIBLE);
        setVisible(failText, View.VISIBLE);
        setVisible(retryButton, View.GONE);
        setVisible(loadingProgress, View.GONE);
        if(failText != null)
            failText.setText(message);
        // This overrides the VISIBLE set above, so the message appears without an image.
        setVisible(failImage, View.GONE);
    }

    /**
     * Searches an Activity's window or a View's subtree; any other host, such as an Application
     * context, yields null.
     */
    private View findView(Object host, int id)
    {
        View view = null;
        if(host instanceof Activity)
            view = ((Activity)host).findViewById(id);
        else if(host instanceof View)
            view = ((View)host).findViewById(id);
        return view;
    }

    private void setVisible(View view, int visibility)
    {
        if(view != null)
            view.setVisibility(visibility);
    }

    /**
     * Collapses only loadingBar; its children keep their last visibility until the next show
     * method sets them.
     */
    public void hide()
    {
        if(loadingBar != null)
            loadingBar.setVisibility(View.GONE);
    }


}
