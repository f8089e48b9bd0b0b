/*
 * Passes the page name, event id and argument array straight to TBS.Ext.commitEvent without
 * changing them.
 */
package com.taobao.statistic;

/**
 * Custom events, the same as {@link TBS.Ext#commitEvent(String, int, Object...)}.
 */
public class f {
    public static void a(String pageName, int eventId, Object... args) {
        TBS.Ext.commitEvent(pageName, eventId, args);
    }
}
