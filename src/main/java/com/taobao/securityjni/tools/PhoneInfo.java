/*
 * Both reads delegate to the SDK's PhoneInfo class of the same name, so the security code and the
 * rest of the app see the same IMEI and IMSI.
 */
package com.taobao.securityjni.tools;

import android.content.Context;

/**
 * 安全组件读取的设备信息, 与 SDK 的 android.taobao.util.PhoneInfo 同值
 */
public class PhoneInfo {

	public static String getImei(Context context) {
		return android.taobao.util.PhoneInfo.getImei(context);
	}

	public static String getImsi(Context context) {
		return android.taobao.util.PhoneInfo.getImsi(context);
	}
}
