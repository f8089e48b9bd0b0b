/*
 * Shared view helpers: one picks a seller badge from the identity code, and one sizes an image
 * view so a picture fits the screen width minus a margin on each side.
 */
package com.taobao.taoban.aitao.helper;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.taobao.taoban.R;
import com.taobao.taoban.aitao.ui.view.FixHeightImageView;
import com.taobao.taoban.util.ImageSizeUtil;

public class AitaoViewUtil {

    public static void setBadgeImage(Context context, ImageView imageView, int sellerIdentity) {
        // Codes 1 and 3 match AitaoApi's TYPE_OFFICIAL and TYPE_BRAND; any other code hides the
        // badge.
        if (1 == sellerIdentity) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.aitao_home_official);
        } else if (3 == sellerIdentity) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.aitao_home_brand);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    public static void fitImageSize(Activity activity, int height, int width, FixHeightImageView view) {
        // fit the image
        WindowManager wm = activity.getWindowManager();
        int winWidth = wm.getDefaultDisplay().getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        dm = activity.getResources().getDisplayMetrics();
        // leave 14dp on each side
        int maxWidth = winWidth - Float.valueOf(dm.density * 14.0f * 2).intValue();
        // An unknown size gets a 96dp-high, full-window-width box and marks the view as needing
        // resize; known sizes clear that flag.
        if (height == 0 || width == 0) {
            final int defaultHeight = ImageSizeUtil.dpToPx(96.0f);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = defaultHeight;
            layoutParams.width = winWidth;
            view.setLayoutParams(layoutParams);
            view.setNeedResiziable(true);
        } else {
            view.setNeedResiziable(false);
            // The longer side is capped at maxWidth and the other side is scaled in proportion
            // with integer division. For example, a 1080-wide window at density 3 gives maxWidth
            // 996, so a 2000x1000 image becomes 996x498. A square image takes the else branch,
            // with the same result.
            if (width > height) {
                if (width > maxWidth) {
                    height = (height * maxWidth) / width;
                    width = maxWidth;
                }
            } else {
                if (height > maxWidth) {
                    width = (width * maxWidth) / height;
                    height = maxWidth;
                }
            }
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = height;
            layoutParams.width = width;
            view.setLayoutParams(layoutParams);
        }
    }

}
