/*
 * Builds a legacy Device from the provider's DeviceInfo for a Context, copying only the IMEI, IMSI
 * and UTDID (stored as the Device's udid), and returns null when the provider yields no info.
 */
package com.taobao.statistic.core;

import android.content.Context;

import org.norrivia.ut.device.DeviceInfo;
import org.norrivia.ut.device.DeviceInfoProvider;

public class DeviceInfoFactory {
    @Deprecated
    public static Device buildDevice(Context context) {
        Device device = null;

        DeviceInfo deviceInfo = DeviceInfoProvider.getDeviceInfo(context);
        if (deviceInfo != null) {
            device = new Device();
            device.setImei(deviceInfo.getImei());
            device.setImsi(deviceInfo.getImsi());
            device.setUdid(deviceInfo.getUtdid());
        }

        return device;
    }
}
