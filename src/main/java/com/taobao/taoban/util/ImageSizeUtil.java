/*
 * Chooses image file-name suffixes by screen scale, converts dp to pixels and reports screen size.
 * Each suffix method reads scaledDensity from the application context's display metrics on every
 * call and maps it into tiers. Most use three tiers: at most 1, above 1 up to 1.5, and above 1.5.
 * Screen size is the only cached state, captured once from the same metrics.
 */
package com.taobao.taoban.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.taobao.taoban.TaobanApplication;

public class ImageSizeUtil {

    private static DisplayMetrics metrics;
    private static int screenWidth;
    private static int screenHeight;

    /**
     * 获得最小图尺寸文件路径后缀
     */
    public static String getTinySuffix() {
        // scaledDensity follows the user's font size setting and can exceed density, so a
        // density-1 screen with enlarged fonts may land in a higher tier of every method here.
        float density = TaobanApplication.getContext().getResources()
                .getDisplayMetrics().scaledDensity;
        // Only two tiers here: any scale above 1 gets _80x80.jpg.
        if (density > 1) {
            return "_80x80.jpg";
        } else {
            return "_60x60.jpg";
        }
    }

    /**
     * 获得小图尺寸文件路径后缀
     */
    public static String getSmallSuffix() {
        float density = TaobanApplication.getContext().getResources()
                .getDisplayMetrics().scaledDensity;
        if (density <= 1) {
            return "_160x160.jpg";
        } else if ((density > 1) && (density <= 1.5)) {
            return "_240x240.jpg";
        } else {
            return "_320x320.jpg";
        }
    }

    /**
     * 获得中图尺寸文件路径后缀
     */
    public static String getMediumSuffix() {
        float density = TaobanApplication.getContext().getResources()
                .getDisplayMetrics().scaledDensity;
        if (density <= 1) {
            return "_120x120.jpg";
        } else if ((density > 1) && (density <= 1.5)) {
            return "_160x160.jpg";
        } else {
            return "_240x240.jpg";
        }
    }

    /**
     * 获取大图尺寸文件路径后缀
     */
    public static String getLargeSuffix() {
        float density = TaobanApplication.getContext().getResources()
                .getDisplayMetrics().scaledDensity;
        // For example, 1.0 gives _240x240.jpg, 1.33 gives _320x320.jpg and 3.0 gives _480x480.jpg.
        if (density <= 1) {
            return "_240x240.jpg";
        } else if ((density > 1) && (density <= 1.5)) {
            return "_320x320.jpg";
        } else {
            return "_480x480.jpg";
        }
    }

    public static String getXLargeSuffix() {
        float density = TaobanApplication.getContext().getResources()
                .getDisplayMetrics().scaledDensity;
        if (density <= 1) {
            return "_320x320.jpg";
        } else if ((density > 1) && (density <= 1.5)) {
            return "_480x480.jpg";
        } else {
            return "_640x640.jpg";
        }
    }

    public static String getBannerSuffix() {
        float density = TaobanApplication.getContext().getResources()
                .getDisplayMetrics().scaledDensity;
        if (density <= 1) {
            return "_10000x170.jpg";
        } else if ((density > 1) && (density <= 1.5)) {
            return "_10000x220.jpg";
        } else {
            return "_10000x340.jpg";
        }
    }

    public static String getHugeSuffix() {
        float density = TaobanApplication.getContext().getResources()
                .getDisplayMetrics().scaledDensity;
        if (density <= 1) {
            return "_480x480.jpg";
        } else if ((density > 1) && (density <= 1.5)) {
            return "_640x640.jpg";
        } else {
            return "_960x960.jpg";
        }
    }

    /**
     * Uses density rather than scaledDensity, so font settings do not affect the result. Adding
     * 0.5 before truncating rounds: 3 dp at density 1.5 is 4.5 + 0.5 = 5 px, and 10 dp at 1.33 is
     * 13.3 + 0.5, which truncates to 13 px.
     */
    public static int dpToPx(float dp) {
        Context context = TaobanApplication.getContext();
        float densityDpi = context.getResources().getDisplayMetrics().density;
        return (int) (dp * densityDpi + 0.5f);
    }

    public static String getListSuffix() {
        float density = TaobanApplication.getContext().getResources()
                .getDisplayMetrics().scaledDensity;
        if (density <= 1) {
            return "_60x60.jpg";
        } else if ((density > 1) && (density <= 1.5)) {
            return "_100x100.jpg";
        } else {
            return "_160x160.jpg";
        }
    }

    public static String getIconSuffix() {
        float density = TaobanApplication.getContext().getResources()
                .getDisplayMetrics().scaledDensity;
        // Only two tiers here: any scale above 1 gets _160x160.jpg.
        if (density <= 1) {
            return "_90x90.jpg";
        } else {
            return "_160x160.jpg";
        }
    }

    public static String getDetailSuffix() {
        float density = TaobanApplication.getContext().getResources()
                .getDisplayMetrics().scaledDensity;
        if (density <= 1) {
            return "_160x160.jpg";
        } else if ((density > 1) && (density <= 1.5)) {
            return "_240x240.jpg";
        } else {
            return "_320x320.jpg";
        }
    }

    /**
     * Returns a new array on each call, width first, so callers may change it.
     */
    public static int[] getScreenSize() {
        initScreenMetrics();
        return new int[]{screenWidth, screenHeight};
    }

    private static void initScreenMetrics() {
        // Width and height are copied once on first use and then reused, so a later rotation or
        // resize is not reflected.
        if (metrics == null) {
            metrics = TaobanApplication.getContext().getResources().getDisplayMetrics();
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        }
    }
}
