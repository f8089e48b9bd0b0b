/*
 * Shifts device dates by a settable offset before turning them into millis or US-locale text; an
 * offset of 1000 turns 12:00:00 into 12:00:01. getTimeString is synchronized because
 * SimpleDateFormat is not thread-safe.
 */
package org.usertrack.android.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times of the records, moved by the offset between the server clock and the device clock.
 */
public class TimeHelper {
    private long timeOffset = 0;
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    public void setTimeOffset(long timeOffset) {
        this.timeOffset = timeOffset;
    }

    public long getTimeMillis(Date date) {
        return date.getTime() + timeOffset;
    }

    public synchronized String getTimeString(Date date) {
        return format.format(new Date(getTimeMillis(date)));
    }
}
