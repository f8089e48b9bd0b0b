/*
 * getDeviceID returns a Future for a later answer, getLocalDeviceID answers at once, and clear
 * drops the stored ID.
 */
package android.taobao.common.i;

import android.content.Context;

import java.util.concurrent.Future;

/**
 * 设备ID的获取与清除
 */
public interface IDeviceIDManager {
	public Future<String> getDeviceID(Context context, String localId);

	public String getLocalDeviceID(Context context, String localId);

	public void clear(Context context, String localId);
}
