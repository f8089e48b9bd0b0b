/*
 * Fetches extended details for one item in the background and binds them to that item's favorite
 * controls and price views. onPreExecute hides the info views and remembers the info layout's
 * visibility. bindInfo then restores that visibility on failure, or on success sets the favorite
 * selection, the promotion text, and the promoted and struck-through original prices.
 * doInBackground and onPostExecute only forward to fetchInfo and bindInfo.
 */
package com.taobao.taoban.aitao.ui.favorite;

import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.taoban.R;
import com.taobao.taoban.TaobanApplication;
import com.taobao.taoban.aitao.manager.AitaoItemApi;
import com.taobao.taoban.aitao.model.AitaoItemExtendInfo;

import java.text.MessageFormat;

public class ExtendInfoTask extends AsyncTask<String, Void, AitaoItemExtendInfo> {
    private View itemView;

    public static interface UnfavoriteListener {
        public void onUnfavorite();
    }

    private TextView infoView;
    private TextView promoPriceView;
    private TextView originalPriceView;
    /**
     * Compared with promotedPrice in bindInfo; a promoted price equal to it hides the original
     * price view.
     */
    private float threshold;
    /**
     * Visibility of infoLayout captured before it is hidden, so it can be put back unchanged.
     */
    private int prevVisibility;
    private View infoLayout;
    private TextView favoriteText;
    private View favoriteIcon;
    private UnfavoriteListener unfavoriteListener;
    ImageView favoriteIconBg;

    @Override
    protected AitaoItemExtendInfo doInBackground(String... params) {
        return fetchInfo(params);
    }

    @Override
    protected void onPostExecute(AitaoItemExtendInfo result) {
        bindInfo(result);
    }

    /**
     * favoriteIconBg is looked up in rootView, while the favorite text and icon come from
     * itemView.
     */
    public ExtendInfoTask(View rootView, View itemView, TextView infoView, TextView originalPriceView,
            TextView promoPriceView, View infoLayout, UnfavoriteListener unfavoriteListener, float threshold) {
        this.itemView = itemView;
        this.infoView = infoView;
        this.promoPriceView = promoPriceView;
        this.originalPriceView = originalPriceView;
        this.infoLayout = infoLayout;
        this.threshold = threshold;
        this.favoriteText = (TextView) itemView.findViewById(R.id.favorite_text);
        this.favoriteIcon = itemView.findViewById(R.id.favorite_icon);
        this.favoriteIconBg = (ImageView) rootView.findViewById(R.id.favorite_icon_bg);
        this.unfavoriteListener = unfavoriteListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        prevVisibility = infoLayout.getVisibility();
        infoLayout.setVisibility(View.GONE);
        infoView.setVisibility(View.GONE);
    }

    protected AitaoItemExtendInfo fetchInfo(String... params) {
        // Only the first parameter is used, so execute must be given at least one string.
        return AitaoItemApi.getInstance().fetchItemExtendInfo(params[0]);
    }

    protected void bindInfo(AitaoItemExtendInfo result) {
        super.onPostExecute(result);
        // A non-zero status means the fetch failed; only the info layout is restored and every
        // other view keeps its state.
        if (result.status != 0) {
            infoLayout.setVisibility(prevVisibility);
        } else {
            itemView.setSelected(result.favorite);
            if (result.favorite) {
                this.favoriteIconBg.setImageResource(R.drawable.act_icon_fav);
                favoriteText.setText("已收藏");
            } else {
                this.favoriteIconBg.setImageResource(R.drawable.act_icon_addfav);
                // Called on every successful result where the item is not favorited, so
                // unfavoriteListener must not be null in that case.
                unfavoriteListener.onUnfavorite();
                favoriteText.setText("收藏");
            }
            favoriteText.setSelected(result.favorite);
            favoriteIcon.setSelected(result.favorite);
            itemView.setSelected(result.favorite);

            String info = AitaoItemApi.getInstance().describePromotion(result);
            // A promotion text replaces the info layout; without one, the layout returns to the
            // visibility it had before the fetch.
            if (info != null) {
                infoView.setText(info);
                promoPriceView.setText(formatPrice(R.string.price, result.promotedPrice));
                infoLayout.setVisibility(View.GONE);
                infoView.setVisibility(View.VISIBLE);
            } else {
                infoLayout.setVisibility(prevVisibility);
                infoView.setVisibility(View.GONE);
            }
            if (result.promotedPrice < result.price) {
                promoPriceView.setText(formatPrice(R.string.price, result.promotedPrice));
                SpannableString spanString = new SpannableString(
                        formatPrice(R.string.original_price, result.price));
                // The span starts at index 1 and leaves the first character unstruck; for example,
                // a 6-character text gets the strike on characters 1 to 5.
                if (spanString.length() > 0) {
                    spanString.setSpan(new StrikethroughSpan(), 1, spanString.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                originalPriceView.setVisibility(View.VISIBLE);
                originalPriceView.setText(spanString);
            } else if (result.promotedPrice == threshold || result.promotedPrice == result.price) {
                originalPriceView.setVisibility(View.GONE);
                promoPriceView.setText(formatPrice(R.string.price, result.promotedPrice));
            }
        }
    }

    /**
     * Fills the string resource's pattern through MessageFormat, with value as argument {0}.
     */
    private String formatPrice(int resId, Object value) {
        return MessageFormat.format(TaobanApplication.getContext().getString(resId),
                value);
    }
}
