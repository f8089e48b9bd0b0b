/*
 * Forwards connectivity, server-time, dispatch-ready and thread notifications to the dispatcher
 * and execution proxy held by StatisticCore. The dispatcher-bound methods first check that the
 * core and its dispatcher exist, so events arriving while either is null are dropped.
 */
package com.taobao.statistic.core;

import android.content.Context;

import com.taobao.statistic.TBS;
import com.taobao.statistic.common.BaseModule;

import org.norrivia.ut.android.library.connection.ConnectionListener;
import org.usertrack.android.utils.StringUtils;

public class StatisticListener extends BaseModule implements TBS.Events.Listener, com.taobao.statistic.module.base.ModuleListener, ConnectionListener {
    public StatisticListener(StatisticCore coreContext) {
        super(coreContext);
    }

    @Override
    public void onNetworkChanged(Context context, String networkType, String oldNetworkType) {
        if (this.coreContext != null && this.coreContext.getDispatcher() != null) {
            this.coreContext.getDispatcher().onConnectionChanged(networkType, oldNetworkType);
        }
    }

    public void onTimestampArrive(long time) {
        Logger.debug(2, "OnTimestampArrive Notify", Long.valueOf(time));
        // Non-positive times are logged but not forwarded.
        if (time > 0 && this.coreContext != null && this.coreContext.getDispatcher() != null) {
            this.coreContext.getDispatcher().onTimestamp(time);
        }
    }

    public void onDispatchReady() {
        if (this.coreContext != null && this.coreContext.getDispatcher() != null) {
            this.coreContext.getDispatcher().onDispatchReady();
        }
    }

    @Override
    public void onThreadNotified(Thread thread) {
        if (thread != null) {
            String threadName = thread.getName();
            // Only a thread named ObjectDispatchThread triggers a flush of the execution proxy;
            // other names and empty names are ignored.
            if (!StringUtils.isEmpty(threadName) && threadName.equals("ObjectDispatchThread")) {
                this.coreContext.getExecProxy().flush();
            }
        }
    }

    @Override
    public void onSessionChanged(String oldSessionId) {
    }
}
