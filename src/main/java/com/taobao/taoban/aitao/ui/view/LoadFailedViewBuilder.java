/*
 * Builds an error or empty-state view from the aitao_shop_loading_fail layout. Each buildView call
 * inflates a fresh view, hides the loading bar, and picks message, button title and which children
 * show from the error code, item count and mode. It then wires the caller's retry listener onto
 * the button and returns the new view, which getView keeps returning until the next build.
 */
package com.taobao.taoban.aitao.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.taoban.R;
import com.taobao.taoban.aitao.api.AitaoApi;

public class LoadFailedViewBuilder {
    private Context context = null;

    private View loadFailView = null;
    private ImageView failImage;
    private TextView failTips;
    private TextView failButton;

    /**
     * Mode of the latest build, compared with the AitaoApi mode constants to choose the empty-list
     * message.
     */
    private int mode = AitaoApi.MODE_DISCOUNT;

    public LoadFailedViewBuilder(Context ctx) {
        this.context = ctx;
    }

    /**
     * Runs once per build and replaces every view field, so views from an earlier build are no
     * longer updated by this builder.
     */
    private void inflateFailView() {

        LayoutInflater infalter = LayoutInflater.from(context);
        // Inflated with no parent, so the caller must add the returned view to a container itself.
        loadFailView = infalter.inflate(R.layout.aitao_shop_loading_fail, null);
        failImage = (ImageView) loadFailView.findViewById(R.id.loading_failed_image);
        failTips = (TextView) loadFailView.findViewById(R.id.loading_failed_tips_text);
        failButton = (TextView) loadFailView.findViewById(R.id.loading_failed_button);
        // The layout contains a loading bar that is always hidden here, since this view shows only
        // the failed or empty state.
        loadFailView.findViewById(R.id.loading_bar).setVisibility(View.GONE);

    }

    public View buildView(View.OnClickListener retryClickListener, int errCode, int itemCount, int mode) {
        inflateFailView();
        // icon_id is read only in the final image step, where icon_wifi selects the wifi image and
        // any other value, including -1, selects the empty icon.
        int icon_id = -1;
        String errStr_temp = "加载失败了\n 技术猿正在努力修复";
        String button_title = "相似店铺";
        this.mode = mode;

        // All four views start visible, so each branch below only hides what it doesn't need.
        setViewVisibility(loadFailView, View.VISIBLE);
        setViewVisibility(failImage, View.VISIBLE);
        setViewVisibility(failTips, View.VISIBLE);
        setViewVisibility(failButton, View.VISIBLE);

        // A successful response (errCode 0) with no items is an empty state rather than an error;
        // the button is INVISIBLE so it keeps its layout space but can't be seen.
        if (errCode == 0 && itemCount <= 0) {

            if (this.mode == AitaoApi.MODE_DISCOUNT) {
                errStr_temp = "掌柜正在盘算打几折呢\n 耐心等待 先去别地儿溜达下";
            } else if (this.mode == AitaoApi.MODE_NEW) {
                errStr_temp = "掌柜太懒了 还木有上新呢\n 去别的店溜达下吧";
            } else if (this.mode == AitaoApi.MODE_ALL_ITEMS) {
                errStr_temp = "掌柜居然没有上架宝贝\n 去别处看看";
            } else {
                errStr_temp = "亲，出错了";
            }
            button_title = "相似店铺";
            icon_id = R.drawable.icon_empty;
            setViewVisibility(failButton, View.INVISIBLE);
            setViewVisibility(failImage, View.GONE);

        } else if (errCode == -94 || errCode == -97) {

            // network errors
            setViewVisibility(failImage, View.GONE);
            // Network errors hide the image and retitle the button so a click reaches the caller's
            // retry listener.
            errStr_temp = "亲，网络貌似不给力啊";
            button_title = "重新加载";
            icon_id = R.drawable.icon_wifi;

        } else if (errCode == -9999 || errCode == -9998) {
            // shop closed
            setViewVisibility(failButton, View.INVISIBLE);
            // Shop-closed codes show the head view with its subscribe button hidden; this is the
            // only branch that leaves failImage visible, so it gets the empty icon below.
            loadFailView.findViewById(R.id.head_view).setVisibility(View.VISIBLE);
            loadFailView.findViewById(R.id.subscribe_button).setVisibility(View.INVISIBLE);

            errStr_temp = "掌柜关闭了爱淘";

            // -9998 also shows title_body with the shop-closed text, while -9999 keeps the message
            // set above.
            if (errCode == -9998) {
                errStr_temp = "该店铺已关闭\n看看别的去吧";
                loadFailView.findViewById(R.id.title_body).setVisibility(View.VISIBLE);
            } else if (errCode == -9999) {
                errStr_temp = "掌柜关闭了爱淘";
            }
            loadFailView.findViewById(R.id.head_view).setVisibility(View.VISIBLE);
            loadFailView.findViewById(R.id.subscribe_button).setVisibility(View.INVISIBLE);

            icon_id = R.drawable.icon_empty;
        } else {
            // Any other code lands here, including errCode 0 with itemCount above zero, and gets
            // the generic failure text with a reload button and no image.
            errStr_temp = "加载失败了\n 技术猿正在努力修复";
            button_title = "重新加载";
            icon_id = R.drawable.icon_serverbusy;
            setViewVisibility(failImage, View.GONE);
        }

        failTips.setText(errStr_temp);

        if (failButton != null) {
            // The caller's listener is wrapped in RetryClickListener, which forwards each click
            // unchanged.
            failButton.setOnClickListener(new RetryClickListener(retryClickListener));
            failButton.setText(button_title);
        }
        // Only a still-visible image gets a picture; for example errCode -9999 leaves icon_id as
        // icon_empty and shows the empty icon.
        if (failImage != null && failImage.getVisibility() != View.GONE) {
            if (icon_id == R.drawable.icon_wifi) {
                failImage.setImageResource(R.drawable.icon_wifi);
            } else {
                failImage.setImageResource(R.drawable.icon_empty);
            }
        }
        return getView();
    }

    /**
     * Forwards every click on the fail button to the listener supplied to buildView.
     */
    class RetryClickListener implements View.OnClickListener {

        View.OnClickListener listener;

        public RetryClickListener(View.OnClickListener retryClickListener) {
            this.listener = retryClickListener;
        }

        @Override
        public void onClick(View v) {
            listener.onClick(v);
        }

    }

    /**
     * Skips null views, so an id missing from the layout does not throw here.
     */
    private void setViewVisibility(View view, int status) {
        if (view != null) {
            view.setVisibility(status);
        }
    }

    /**
     * Returns the view from the most recent buildView, or null if none has been built yet.
     */
    public View getView() {
        return this.loadFailView;
    }
}
