/*
 * Sleeps the calling thread; an interruption is printed and swallowed, not rethrown.
 */
package com.taobao.taoban.util;

public class ThreadUtil {
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
