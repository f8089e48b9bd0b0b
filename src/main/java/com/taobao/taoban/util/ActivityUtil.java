/*
 * Turns a Bundle of a page type plus its extras into an address, then starts the matching activity
 * with that address as the URL extra and an optional title as the keyword of a TrendParams extra.
 * buildUrl prefixes H5_HOST for the order and purchase types and appends session parameters; every
 * other type passes EXTRA_URL through untouched. goBack opens PortalActivity before finishing when
 * nothing lies beneath.
 */
package com.taobao.taoban.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taobao.taoban.R;
import com.taobao.taoban.data.UrlBuilder;
import com.taobao.taoban.ui.activity.ActivityDetailActivity;
import com.taobao.taoban.ui.activity.HybridActivity;
import com.taobao.taoban.ui.activity.PortalActivity;
import com.taobao.taoban.ui.activity.TrendParams;

/**
 * 打开 H5 页面: 按 EXTRA_H5_TYPE 拼出页面地址, 在 HybridActivity (活动页为 ActivityDetailActivity) 中打开;
 * 以及带动画地关闭页面。
 */
public class ActivityUtil {

    /**
     * The class-name prefix keeps these keys apart from other extras in the same Bundle.
     */
    public static final String EXTRA_H5_TYPE = "com.taobao.taoban.util.ActivityUtil.EXTRA_H5_TYPE";
    public static final String EXTRA_URL = "com.taobao.taoban.util.ActivityUtil.EXTRA_URL";
    public static final String EXTRA_TITLE = "com.taobao.taoban.util.ActivityUtil.EXTRA_TITLE";
    public static final String EXTRA_ITEM_ID = "com.taobao.taoban.util.ActivityUtil.EXTRA_ITEM_ID";
    public static final String EXTRA_ORDER_ID = "com.taobao.taoban.util.ActivityUtil.EXTRA_ORDER_ID";
    public static final String EXTRA_ORDER_TYPE = "com.taobao.taoban.util.ActivityUtil.EXTRA_ORDER_TYPE";
    public static final String EXTRA_CART_IDS = "com.taobao.taoban.util.ActivityUtil.EXTRA_CART_IDS";

    /** 直接打开 EXTRA_URL */
    public static final int TYPE_URL = 0;
    /** 宝贝购买页, EXTRA_ITEM_ID */
    public static final int TYPE_BUY = 1;
    /** 订单评价页, EXTRA_ORDER_ID */
    public static final int TYPE_RATE = 3;
    /** 取消订单页, EXTRA_ORDER_ID, EXTRA_ORDER_TYPE */
    public static final int TYPE_CANCEL_ORDER = 4;
    /** 购物车结算页, EXTRA_CART_IDS */
    public static final int TYPE_CART_ORDER = 5;
    /** 活动页, EXTRA_URL, 在 ActivityDetailActivity 中打开 */
    public static final int TYPE_ACTIVITY = 7;

    /**
     * 按 bundle 中的类型和参数打开页面; 没有页面地址时什么也不做
     */
    public static void startFromBundle(Context context, Bundle bundle) {
        // A bundle without a type is treated as TYPE_URL.
        int type = bundle.getInt(EXTRA_H5_TYPE, TYPE_URL);
        String url = buildUrl(type, bundle);
        // Catches the URL types when EXTRA_URL is absent, since their branch returns whatever the
        // bundle holds.
        if (StringUtil.isEmpty(url)) {
            Logger.warn("ActivityUtil", "startFromBundle no url for type " + type);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, type == TYPE_ACTIVITY ? ActivityDetailActivity.class : HybridActivity.class);
        intent.putExtra("URL", url);
        String title = bundle.getString(EXTRA_TITLE);
        if (title != null) {
            TrendParams params = new TrendParams();
            params.setKeyword(title);
            intent.putExtra("PARAMS", params);
        }
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 各类型页面的地址; 购买、评价、取消订单和结算页带上当前用户的 sid 和 ttid
     */
    private static String buildUrl(int type, Bundle bundle) {
        StringBuilder url = new StringBuilder(Constant.H5_HOST);
        // A missing id string is appended as the text null, since StringBuilder renders a null
        // String that way.
        switch (type) {
        case TYPE_BUY:
            url.append("/h5/buy.htm?itemId=").append(bundle.getString(EXTRA_ITEM_ID));
            break;
        case TYPE_RATE:
            url.append("/h5/rate.htm?orderId=").append(bundle.getString(EXTRA_ORDER_ID));
            break;
        case TYPE_CANCEL_ORDER:
            url.append("/h5/cancelOrder.htm?orderId=").append(bundle.getString(EXTRA_ORDER_ID))
                    .append("&orderType=").append(bundle.getString(EXTRA_ORDER_TYPE));
            break;
        case TYPE_CART_ORDER:
            url.append("/h5/cartOrder.htm?cartIds=");
            String[] cartIds = bundle.getStringArray(EXTRA_CART_IDS);
            if (cartIds != null) {
                // Joins ids with commas, e.g. {"11", "12"} gives cartIds=11,12; a missing array
                // leaves the value empty.
                for (int i = 0; i < cartIds.length; i++) {
                    url.append(i == 0 ? "" : ",").append(cartIds[i]);
                }
            }
            break;
        default:
            // TYPE_URL, TYPE_ACTIVITY and any number without a case return EXTRA_URL as given,
            // without sid and ttid, possibly null.
            return bundle.getString(EXTRA_URL);
        }
        return UrlBuilder.appendSidAndTtid(url.toString());
    }

    /**
     * 关闭页面; 类型 1 为从左滑入、向右滑出的动画
     */
    public static void finishWithTransition(Activity activity, int transition) {
        activity.finish();
        if (transition == 1) {
            // Called right after finish so that it replaces the exit animation; any transition
            // other than 1 keeps the default.
            activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        }
    }

    /**
     * 返回上一页; 页面是任务中唯一的一页时(例如由推送打开)先打开首页
     */
    public static void goBack(Activity activity, int transition) {
        if (activity.isTaskRoot()) {
            Intent intent = new Intent(activity, PortalActivity.class);
            // Started before finishing so the task is not left empty when this activity closes.
            activity.startActivity(intent);
        }
        finishWithTransition(activity, transition);
    }
}
