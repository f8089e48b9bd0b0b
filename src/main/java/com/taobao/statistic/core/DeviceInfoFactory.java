package com.taobao.statistic.core;

import android.content.Context;

import com.taobao.statistic.device.info.DeviceProvider;

public class DeviceInfoFactory {
    @Deprecated
    public static Device buildDevice(Context context) {
        Device device = null;

        // Returns null when the provider has no device info, so callers must check for null before
        // using the result.
        com.ut.device.c deviceInfo = DeviceProvider.getDeviceInfo(context);
        if (deviceInfo != null) {
            device = new Device();
            device.setImei(deviceInfo.c());
            device.setImsi(deviceInfo.d());
            device.setUdid(deviceInfo.r());
        }

        return device;
    }
}
