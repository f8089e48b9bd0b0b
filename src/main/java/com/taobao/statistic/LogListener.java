/*
 * A single-method check, run on the event that is about to be stored.
 */
package com.taobao.statistic;

/**
 * Sees custom events (ids above 21000) before they are stored; returning false drops the event.
 */
public interface LogListener {
    boolean accept(UTEventObj event);
}
