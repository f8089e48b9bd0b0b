/*
 * Static helpers that read the current locale, fields of android.os.Build and, given a Context,
 * the telephony device ID, subscriber ID and Wi-Fi MAC address. The getters that take no arguments
 * read static values directly. The Context-based getters return null when the system service is
 * unavailable, and the MAC getter also returns null when there is no connection info.
 */
package com.taobao.security.collina.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class DeviceInfoUtil
{
  public static String getLocale()
  {
    return Locale.getDefault().toString();
  }

  public static String getFirmwareVersion()
  {
    return Build.VERSION.INCREMENTAL;
  }

  public static String getSDKVersion()
  {
    // SDK_INT is an int, so it is turned into its decimal text, for example 28 becomes "28".
    return Integer.toString(Build.VERSION.SDK_INT);
  }

  public static String getBoard()
  {
    return Build.BOARD;
  }

  public static String getBrand()
  {
    return Build.BRAND;
  }

  public static String getDevice()
  {
    return Build.DEVICE;
  }

  public static String getDisplay()
  {
    return Build.DISPLAY;
  }

  public static String getTags()
  {
    return Build.TAGS;
  }

  public static String getManufacturer()
  {
    return Build.MANUFACTURER;
  }

  public static String getModel()
  {
    return Build.MODEL;
  }

  public static String getProduct()
  {
    return Build.PRODUCT;
  }

  public static String getRelease()
  {
    return Build.VERSION.RELEASE;
  }

  public static String getIMEI(Context paramContext)
  {
    // "phone" names the telephony service; a device without one yields a null service, which is
    // reported as null instead of failing.
    TelephonyManager localTelephonyManager = (TelephonyManager)paramContext.getSystemService("phone");
    if (localTelephonyManager == null)
      return null;
    return localTelephonyManager.getDeviceId();
  }

  public static String getIMSI(Context paramContext)
  {
    TelephonyManager localTelephonyManager = (TelephonyManager)paramContext.getSystemService("phone");
    if (localTelephonyManager == null)
      return null;
    return localTelephonyManager.getSubscriberId();
  }

  public static String getMACAddress(Context paramContext)
  {
    WifiManager localWifiManager = (WifiManager)paramContext.getSystemService("wifi");
    if (localWifiManager == null)
      return null;
    // Both the Wi-Fi service and its connection info can be null, and either case returns null.
    WifiInfo localWifiInfo = localWifiManager.getConnectionInfo();
    if (localWifiInfo == null)
      return null;
    return localWifiInfo.getMacAddress();
  }
}
