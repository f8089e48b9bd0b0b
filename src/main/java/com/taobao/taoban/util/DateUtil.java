/*
 * Small date helpers: formatting that tolerates a null date or a blank pattern, and an
 * elapsed-time difference that treats a zero timestamp as unset.
 */
package com.taobao.taoban.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Helper class for Date manipulation
 */
public class DateUtil {

    public static String format2(Date date, String dateFormat) {
        if (date == null)
            return "";
        if (StringUtil.isBlank(dateFormat))
            return date.toString();
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        return sdf.format(date);
    }

    /**
     * Returns 0 if either time is 0, otherwise end minus start: 1000 and 1500 give 500, and the
     * result is negative if end comes before start.
     */
    public static long elapsedMillis(long start, long end) {
        return (start == 0 || end == 0) ? 0 : end - start;
    }

}
