package com.taobao.statistic;

/**
 * Constants of the tracking core.
 */
public class TrackConstants {
    /**
     * Online config keys registered at start: "B01N2" event sampling, "B01N5" delayed events.
     */
    public static final String[] projectTokens = {"B01N2", "B01N5"};
}
