/*
 * Static launchers that open the shop detail, item detail, feed detail, search, rate and picture
 * screens with explicit intents, and H5 pages through ActivityUtil.startFromBundle. Each call
 * builds a fresh intent, puts its arguments under plain string keys and starts it from the given
 * context, so renaming a key changes what the receiving screen gets. The showType codes here run
 * from 1 to 5, a different numbering from AitaoApi's tab indexes, which start at 0.
 */
package com.taobao.taoban.aitao.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taobao.taoban.aitao.model.FeedInfo;
import com.taobao.taoban.aitao.ui.activity.AitaoShopDetailActivity;
import com.taobao.taoban.aitao.ui.activity.FeedDetailActivity;
import com.taobao.taoban.aitao.ui.activity.ItemDetailActivity;
import com.taobao.taoban.aitao.ui.activity.ItemPicsActivity;
import com.taobao.taoban.aitao.ui.activity.RateActivity;

public class AitaoActivityUtil {

    /**
     * These codes are public and not final, so they can be reassigned at run time; the launchers
     * compare against the current values.
     */
    public static int TYPE_NEW = 1, TYPE_PROMOTION = 2, TYPE_HOT = 3,
    TYPE_FEATURED = 4, TYPE_OTHER = 5;

    private static String TAG = "Aitao[ActivityUtil]";

    public static void startShopDetailWithAitaoType(Context ctx, long sellerId, String shopName, String shopPicUrl, int showType,
            int aitaoType) {
        Intent intent = new Intent();
        intent.setClass(ctx, AitaoShopDetailActivity.class);
        intent.putExtra("sellerId", sellerId);
        intent.putExtra("shopName", shopName);
        intent.putExtra("shopPicUrl", shopPicUrl);
        // Only codes 1 to 4 are forwarded; TYPE_OTHER or any other value leaves the showType extra
        // unset instead of passing an unknown code.
        if (showType == TYPE_NEW || showType == TYPE_HOT
                || showType == TYPE_FEATURED || showType == TYPE_PROMOTION) {
            intent.putExtra("showType", showType);
        }
        intent.putExtra("aitaoType", aitaoType);

        ctx.startActivity(intent);
    }

    public static void startShopDetailWithTab(Context ctx, long sellerId, String shopName, String shopPicUrl,
            int showType) {
        Intent intent = new Intent();
        intent.setClass(ctx, AitaoShopDetailActivity.class);
        intent.putExtra("sellerId", sellerId);
        intent.putExtra("shopName", shopName);
        intent.putExtra("shopPicUrl", shopPicUrl);

        if (showType == TYPE_NEW || showType == TYPE_HOT
                || showType == TYPE_FEATURED || showType == TYPE_PROMOTION) {
            intent.putExtra("showType", showType);
        }
        // These tests use the literals 1 and 2, not the fields. With the fields' initial values,
        // new gets tab "new" and promotion gets "promotion", while hot and featured get a showType
        // but no tab.
        if (1 == showType) {
            intent.putExtra("tab", "new");
        } else if (2 == showType) {
            intent.putExtra("tab", "promotion");
        }
        ctx.startActivity(intent);
    }

    /**
     * Opens the featured view with only the seller id; no shop name or picture is passed.
     */
    public static void startShopDetailByType(Context ctx, long sellerId) {
        Intent intent = new Intent();
        intent.setClass(ctx, AitaoShopDetailActivity.class);
        intent.putExtra("sellerId", sellerId);
        intent.putExtra("showType", TYPE_FEATURED);
        ctx.startActivity(intent);
    }

    public static void startItemDetail(Context ctx, String itemId) {
        Intent intent = new Intent();
        intent.setClass(ctx, ItemDetailActivity.class);
        intent.putExtra("itemId", itemId);
        ctx.startActivity(intent);

    }

    public static void startItemDetailFromShop(Context ctx, String itemId) {
        Intent intent = new Intent();
        intent.setClass(ctx, ItemDetailActivity.class);
        intent.putExtra("itemId", itemId);
        // The from_where extra is the only difference from startItemDetail.
        intent.putExtra("from_where", "from_shop");
        ctx.startActivity(intent);

    }

    public static void startH5Page(Context context, String url) {

        // The H5 type 0 and the URL are passed under ActivityUtil's own key names, and
        // startFromBundle decides how to start the page.
        final Bundle referrerExtras = new Bundle();
        referrerExtras.putInt("com.taobao.taoban.util.ActivityUtil.EXTRA_H5_TYPE", 0);
        referrerExtras.putString("com.taobao.taoban.util.ActivityUtil.EXTRA_URL", url);
        com.taobao.taoban.util.ActivityUtil.startFromBundle(context, referrerExtras);
    }

    /**
     * Builds the same intent as startItemDetail.
     */
    public static void startItemDetailActivity(Context context, String itemId) {

        Intent intent = new Intent();
        intent.setClass(context, ItemDetailActivity.class);
        intent.putExtra("itemId", itemId);
        context.startActivity(intent);

    }

    public static void startFeedDetail(Context context, FeedInfo info) {
        Intent intent = new Intent();
        intent = new Intent(context, FeedDetailActivity.class);
        // The info is stored under its class's simple name, "FeedInfo".
        intent.putExtra(FeedInfo.class.getSimpleName(), info);
        context.startActivity(intent);
    }

    public static void startSearchShopActivity(Context context) {
        Intent intent = new Intent(context, com.taobao.taoban.mytao.search.SearchActivity.class);
        context.startActivity(intent);
    }

    public static void startRateActivity(Context context, String itemId) {
        Intent intent = new Intent();
        intent.setClass(context, RateActivity.class);
        intent.putExtra("itemId", itemId);
        context.startActivity(intent);
    }

    public static void startItemPicsActivity(Context context, String itemId) {
        Intent intent = new Intent();
        intent.setClass(context, ItemPicsActivity.class);
        intent.putExtra("itemId", itemId);
        context.startActivity(intent);
    }

}
