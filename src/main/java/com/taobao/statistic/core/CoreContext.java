/*
 * Static shortcuts to the modules of StatisticCore.getInstance(), for code that has no core
 * reference; calling any of them creates the core if it does not exist yet. Each call reads the
 * module at that moment. Before init(), most of them return null, while getConfigStore and
 * getProjectRegistry always return objects built along with the core.
 */
package com.taobao.statistic.core;

import android.content.Context;

import com.taobao.statistic.core.storage.Storage;

import org.norrivia.ut.device.DeviceInfo;

/**
 * Static access to the modules of the one statistics core.
 */
public class CoreContext {

    public static Context getContext() {
        return StatisticCore.getInstance().getAppContext();
    }

    public static SdkSettings getSettings() {
        return StatisticCore.getInstance().getSettings();
    }

    public static ConfigStore getConfigStore() {
        return StatisticCore.getInstance().getConfigStore();
    }

    public static DeviceInfo getDeviceInfo() {
        return StatisticCore.getInstance().getDeviceInfo();
    }

    public static Storage getStorage() {
        return StatisticCore.getInstance().getStorage();
    }

    public static SessionManager getSessionManager() {
        return StatisticCore.getInstance().getSessionManager();
    }

    public static ProjectRegistry getProjectRegistry() {
        return StatisticCore.getInstance().getProjectRegistry();
    }

    public static StatisticCore getExecProxy() {
        return StatisticCore.getInstance().getExecProxy();
    }

    public static UploadDispatcher getDispatcher() {
        return StatisticCore.getInstance().getDispatcher();
    }
}
