/*
 * Each refresh compares the session id stored before with the page tracker's current one.
 */
package com.taobao.statistic.core;

/**
 * Keeps the session id of the config store in step with the page tracker, and tells the
 * listener when it changes.
 */
public class SessionManager {
    private StatisticCore core;

    public SessionManager(StatisticCore core) {
        this.core = core;
    }

    public void refresh() {
        String oldSessionId = core.getConfigStore().getSessionId();
        String sessionId = core.getPageTracker().getSessionId();
        core.getConfigStore().setSessionId(sessionId);
        // The listener receives the old id only when the new id is non-null and differs, including
        // the first id after none. A change to null is stored without notice.
        if (sessionId != null && !sessionId.equals(oldSessionId) && core.getListener() != null) {
            core.getListener().onSessionChanged(oldSessionId);
        }
    }
}
