/*
 * Static pass-through to DeviceInfoBuilder.getDeviceInfo; getUtdid returns "-" when no device info
 * can be built.
 */
package org.norrivia.ut.device;

import android.content.Context;

public class DeviceInfoProvider {
    public DeviceInfoProvider() {
    }

    public static DeviceInfo getDeviceInfo(Context ctx) {
        return DeviceInfoBuilder.getDeviceInfo(ctx);
    }

    public static String getUtdid(Context ctx) {
        DeviceInfo deviceInfo = DeviceInfoBuilder.getDeviceInfo(ctx);
        return deviceInfo == null ? "-" : deviceInfo.getUtdid();
    }
}
