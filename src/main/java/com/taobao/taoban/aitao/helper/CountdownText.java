/*
 * Builds countdown labels from the time left. The duration text comes from
 * AitaoItemApi.formatDuration and is followed by a Chinese suffix meaning "until promotion" or
 * "until new arrival". A delta of zero or less yields null.
 */
package com.taobao.taoban.aitao.helper;

import com.taobao.taoban.aitao.manager.AitaoItemApi;

public class CountdownText {

    public static String getPromoOrNewText(long promoDelta, long newArrivalDelta) {
        if (promoDelta <= 0 && newArrivalDelta <= 0) {
            return null;
        }

        String timeText;
        // A positive promotion delta wins even when the new-arrival delta is also positive; for
        // example, 0 and 5000 give the new-arrival text.
        if (promoDelta > 0) {
            timeText = formatDuration(promoDelta) + "后促销";
        } else {
            timeText = formatDuration(newArrivalDelta) + "后上新";
        }
        return timeText;
    }

    public static String getNewArrivalText(long newArrivalDelta) {
        if (newArrivalDelta <= 0 && newArrivalDelta <= 0) {
            return null;
        }
        if (newArrivalDelta > 0) {
            return formatDuration(newArrivalDelta) + "后上新";
        }
        return null;
    }

    public static String getPromotionText(long promoDelta) {
        if (promoDelta <= 0 && promoDelta <= 0) {
            return null;
        }
        if (promoDelta > 0) {
            return formatDuration(promoDelta) + "后促销";
        }
        return null;
    }

    public static String formatDuration(long ms) {
        return AitaoItemApi.getInstance().formatDuration(ms);
    }

}
