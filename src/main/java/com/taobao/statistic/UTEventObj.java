/*
 * A new instance is made on every initWithString call, and the class holds no fields.
 */
package com.taobao.statistic;

/**
 * An event as handed to a {@link LogListener}.
 */
public class UTEventObj {

    public static UTEventObj initWithString(String content) {
        return new UTEventObj();
    }
}
