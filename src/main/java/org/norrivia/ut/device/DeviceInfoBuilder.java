/*
 * Builds and caches a DeviceInfo for this device. The identity part (IMEI, IMSI, a generated
 * utdid, a timestamp and an Adler-32 checksum over them) is persisted in a device store; app,
 * locale, screen, network and carrier details are gathered on the first successful call in the
 * process. getDeviceInfo returns the static cache when set, or else calls resolveDeviceInfo. That
 * method accepts stored identity only if its checksum matches; otherwise it reuses a utdid held by
 * UtdidStore or creates one through buildDeviceInfo and generateUtdid, and stores the result.
 * getDeviceInfo is synchronized on the class, and the rebuild path also holds lock.
 */
package org.norrivia.ut.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Random;
import java.util.TimeZone;
import java.util.zip.Adler32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.norrivia.ut.android.util.Base64Decoder;
import org.norrivia.ut.android.util.ByteUtil;
import org.norrivia.ut.android.util.NetworkUtil;
import org.norrivia.ut.android.util.StringUtil;
import org.norrivia.ut.android.util.SystemInfo;
import org.norrivia.ut.android.util.TelephonyUtil;
import org.norrivia.ut.core.store.KeyValueStore;
import org.norrivia.ut.core.storage.StoreFactory;

public class DeviceInfoBuilder {
    /**
     * Assigned only after every descriptive field is filled, and nothing in this class resets it,
     * so it is returned for the rest of the process.
     */
    private static DeviceInfo cachedInfo = null;
    /**
     * hmacSha1 uses this string's default-charset bytes as its key.
     */
    static String hmacKey = "d6kb1q9c41elack96339airikrm17xrrqe216tmm8870";
    /**
     * Serializes the rebuild path in resolveDeviceInfo.
     */
    static final Object lock = new Object();

    /**
     * Formats utdid, deviceId, timestamp, imsi and imei with %s, so null fields become "null", and
     * returns the unsigned 32-bit Adler-32 value in a long. The field order must stay fixed,
     * because stored checksums are compared against this recomputation; a null info gives 0, which
     * resolveDeviceInfo treats as invalid.
     */
    static long checksum(DeviceInfo info) {
        long checksum = 0L;
        if (info != null) {
            String identity = String.format("%s%s%s%s%s", info.getUtdid(), info.getDeviceId(), info.getTimestamp(), info.getImsi(), info.getImei());
            if (!StringUtil.isEmpty(identity)) {
                Adler32 adler32 = new Adler32();
                adler32.reset();
                adler32.update(identity.getBytes());
                checksum = adler32.getValue();
            }
        }

        return checksum;
    }

    /**
     * If any step throws, null is returned, so nothing partly filled is stored or cached.
     */
    private static DeviceInfo buildDeviceInfo(Context ctx) {
        // A null ctx returns this empty object, with no fields set, rather than null.
        DeviceInfo deviceInfo = new DeviceInfo();
        if (ctx != null) {
            try {
                long ts = System.currentTimeMillis();
                String imei = TelephonyUtil.getImei(ctx);
                String imsi = TelephonyUtil.getImsi(ctx);
                // generateUtdid may throw IO or crypto exceptions; the catch below turns them into
                // a null result.
                String utdid = generateUtdid(ctx);
                deviceInfo.setDeviceId(imei);
                deviceInfo.setImei(imei);
                deviceInfo.setTimestamp(ts);
                deviceInfo.setImsi(imsi);
                deviceInfo.setUtdid(utdid);
                // The checksum is set last, after all five fields it covers, so it equals what
                // checksum() recomputes when the info is loaded.
                deviceInfo.setChecksum(checksum(deviceInfo));
            } catch (Exception e) {
                return null;
            }

        }

        return deviceInfo;
    }

    /**
     * Returns null unless EI, SI, UTDID and DID are all non-empty; timestamp and S are taken as
     * stored, and resolveDeviceInfo checks them.
     */
    static DeviceInfo loadStoredInfo(Context ctx) {
        if (ctx != null) {
            KeyValueStore pref = StoreFactory.getDeviceStore(ctx);
            if (pref != null) {
                String ei = pref.getString("EI");
                String si = pref.getString("SI");
                String utdid = pref.getString("UTDID");
                String did = pref.getString("DID");
                long timestamp = pref.getLong("timestamp");
                long sum = pref.getLong("S");
                if (StringUtil.isEmpty(ei) || StringUtil.isEmpty(si) || StringUtil.isEmpty(utdid) || StringUtil.isEmpty(did)) {
                    return null;
                }

                DeviceInfo info = new DeviceInfo();
                info.setDeviceId(did);
                info.setImei(ei);
                info.setImsi(si);
                info.setUtdid(utdid);
                info.setTimestamp(timestamp);
                info.setChecksum(sum);
                return info;
            }
        }

        return null;
    }

    /**
     * Writes nothing if any of the four strings is empty, so a device with no IMEI is rebuilt on
     * every process start. S is recomputed here rather than copied from info, and a non-positive
     * timestamp is not written.
     */
    static void storeInfo(DeviceInfo info, Context ctx) {
        if (ctx != null && info != null) {
            KeyValueStore pref = StoreFactory.getDeviceStore(ctx);
            if (pref != null && !StringUtil.isEmpty(info.getImei()) && !StringUtil.isEmpty(info.getImsi()) && !StringUtil.isEmpty(info.getUtdid()) && !StringUtil.isEmpty(info.getDeviceId())) {
                pref.beginEdit();
                pref.putString("EI", info.getImei());
                pref.putString("SI", info.getImsi());
                pref.putString("UTDID", info.getUtdid());
                pref.putString("DID", info.getDeviceId());
                pref.putLong("S", checksum(info));
                if (info.getTimestamp() > 0L) {
                    pref.putLong("timestamp", info.getTimestamp());
                }

                pref.commit();
            }
        }
    }

    private static DeviceInfo resolveDeviceInfo(Context ctx) {
        if (ctx != null) {
            // Looper.prepare throws if the thread already has a looper, so it is called only when
            // myLooper is null.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }

            DeviceInfo deviceInfo = loadStoredInfo(ctx);
            // Stored identity is accepted only with a non-zero checksum that matches; its utdid is
            // then copied into UtdidStore so both stores hold the same value.
            if (deviceInfo != null && deviceInfo.getChecksum() != 0L && deviceInfo.getChecksum() == checksum(deviceInfo)) {
                UtdidStore.getInstance(ctx).saveUtdid(deviceInfo.getUtdid());
                return deviceInfo;
            } else {
                synchronized (lock) {
                    // If UtdidStore still has a utdid, it is kept and only IMEI, IMSI and
                    // timestamp are refreshed; a new utdid is generated only when that store is
                    // empty.
                    String utdId = UtdidStore.getInstance(ctx).loadUtdid();
                    if (StringUtil.isEmpty(utdId)) {
                        deviceInfo = buildDeviceInfo(ctx);
                        if (deviceInfo != null) {
                            storeInfo(deviceInfo, ctx);
                            return deviceInfo;
                        } else {
                            return null;
                        }
                    } else {
                        deviceInfo = new DeviceInfo();
                        long ts = System.currentTimeMillis();
                        String imei = TelephonyUtil.getImei(ctx);
                        String imsi = TelephonyUtil.getImsi(ctx);
                        deviceInfo.setDeviceId(imei);
                        deviceInfo.setImei(imei);
                        deviceInfo.setTimestamp(ts);
                        deviceInfo.setImsi(imsi);
                        deviceInfo.setUtdid(utdId);
                        deviceInfo.setChecksum(checksum(deviceInfo));
                        storeInfo(deviceInfo, ctx);
                        return deviceInfo;
                    }
                }
            }
        } else {
            return null;
        }
    }

    /**
     * Returns null for a null ctx, a failed resolve, a missing telephony service or a
     * SecurityException; nothing is cached then, so the next call retries.
     */
    public static synchronized DeviceInfo getDeviceInfo(Context ctx) {
        if (cachedInfo != null) {
            return cachedInfo;
        } else if (ctx == null) {
            return null;
        } else {
            DeviceInfo deviceInfo = resolveDeviceInfo(ctx);
            if (deviceInfo == null) {
                return null;
            } else {
                try {
                    // "phone" is the telephony service name.
                    TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService("phone");
                    if (telephonyManager == null) {
                        return null;
                    } else {
                        deviceInfo.setModel(Build.MODEL);

                        try {
                            String packageName = ctx.getPackageName();
                            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(packageName, 0);
                            String versionName = packageInfo.versionName;
                            int versionCode = packageInfo.versionCode;
                            deviceInfo.setAppVersionCode("" + versionCode);
                            deviceInfo.setAppVersionName(versionName);
                            deviceInfo.setPackageName(packageName);
                        } catch (PackageManager.NameNotFoundException e) {
                            deviceInfo.setAppVersionCode("Unknown");
                            deviceInfo.setAppVersionName("Unknown");
                        }

                        deviceInfo.setBrand(Build.BRAND);
                        deviceInfo.setOsName("Android");
                        deviceInfo.setOsVersion(Build.VERSION.RELEASE);
                        Configuration configuration = new Configuration();
                        Settings.System.getConfiguration(ctx.getContentResolver(), configuration);
                        if (configuration != null && configuration.locale != null) {
                            deviceInfo.setCountry(configuration.locale.getCountry());
                            deviceInfo.setLanguage(configuration.locale.toString());
                            Calendar cal = Calendar.getInstance(configuration.locale);
                            if (cal != null) {
                                TimeZone timezone = cal.getTimeZone();
                                if (timezone != null) {
                                    // The raw offset in milliseconds becomes whole hours by
                                    // integer division, ignoring daylight saving: 19800000 gives
                                    // "5" and -18000000 gives "-5". "8" is the fallback whenever
                                    // no zone is found.
                                    deviceInfo.setTimeZone("" + timezone.getRawOffset() / 3600000);
                                } else {
                                    deviceInfo.setTimeZone("8");
                                }
                            } else {
                                deviceInfo.setTimeZone("8");
                            }
                        } else {
                            deviceInfo.setCountry("Unknown");
                            deviceInfo.setLanguage("Unknown");
                            deviceInfo.setTimeZone("8");
                        }

                        try {
                            DisplayMetrics metrics = new DisplayMetrics();
                            WindowManager windowManager = (WindowManager) ctx.getSystemService("window");
                            windowManager.getDefaultDisplay().getMetrics(metrics);
                            int widthPixels = metrics.widthPixels;
                            int heightPixels = metrics.heightPixels;
                            deviceInfo.setScreenWidth(widthPixels);
                            deviceInfo.setScreenHeight(heightPixels);
                            // swap so the resolution is always reported as larger*smaller
                            if (widthPixels > heightPixels) {
                                // Three XOR steps exchange the two ints without a temporary;
                                // screenWidth and screenHeight were already set from the unswapped
                                // values.
                                widthPixels = widthPixels ^ heightPixels;
                                heightPixels = heightPixels ^ widthPixels;
                                widthPixels = widthPixels ^ heightPixels;
                            }

                            // Both 1080x1920 and 1920x1080 give "1920*1080".
                            deviceInfo.setResolution(heightPixels + "*" + widthPixels);
                        } catch (Exception e) {
                            deviceInfo.setResolution("Unknown");
                        }

                        try {
                            // The subtype is kept only when the access type is "2G/3G"; any
                            // exception here, including a short or null array, sets both to
                            // "Unknown".
                            String[] networkState = NetworkUtil.getNetworkState(ctx);
                            deviceInfo.setAccess(networkState[0]);
                            if (networkState[0].equals("2G/3G")) {
                                deviceInfo.setAccessSubType(networkState[1]);
                            } else {
                                deviceInfo.setAccessSubType("Unknown");
                            }
                        } catch (Exception e) {
                            deviceInfo.setAccess("Unknown");
                            deviceInfo.setAccessSubType("Unknown");
                        }

                        String operatorName = telephonyManager.getNetworkOperatorName();
                        deviceInfo.setCarrier(StringUtil.isEmpty(operatorName) ? "" : operatorName);
                        deviceInfo.setSystemInfo(SystemInfo.getInfo());
                        deviceInfo.setAndroidId(Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID));
                    }
                } catch (SecurityException e) {
                    return null;
                }

                cachedInfo = deviceInfo;
                return deviceInfo;
            }
        }
    }

    private static final String generateUtdid(Context context) throws IOException, InvalidKeyException, NoSuchAlgorithmException {
        String imei = null;
        Random rand = new Random();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Seconds since the epoch, truncated to int.
        int timestamp = (int) (System.currentTimeMillis() / 1000L);
        int nonce = rand.nextInt();
        byte[] timestampByte = ByteUtil.toBytes(timestamp);
        byte[] nonceByte = ByteUtil.toBytes(nonce);
        out.write(timestampByte, 0, 4);
        out.write(nonceByte, 0, 4);
        out.write(1);
        out.write(0);
        imei = TelephonyUtil.getImei(context);
        // With no IMEI, a random number string is hashed instead, so the id still differs between
        // devices.
        imei = StringUtil.isEmpty(imei) ? "" + rand.nextInt() : imei;
        int imeiHash = stringHash(imei);
        byte[] imeiHashByte = ByteUtil.toBytes(imeiHash);
        out.write(imeiHashByte, 0, 4);
        // The signature covers the first 14 bytes: the 4-byte timestamp, the 4-byte nonce, bytes 1
        // and 0, and the 4-byte IMEI hash. The hash of the Base64 signature is appended after
        // them, and the whole buffer is Base64-encoded.
        String hmacSha1 = hmacSha1(out.toByteArray());
        int hmacHash = stringHash(hmacSha1);
        byte[] hmacHashByte = ByteUtil.toBytes(hmacHash);
        out.write(hmacHashByte);
        byte[] originalByte = out.toByteArray();
        return Base64Decoder.encodeToString(originalByte);
    }

    /**
     * Returns the 20-byte HMAC-SHA1 of data, Base64-encoded.
     */
    private static String hmacSha1(byte[] data) throws InvalidKeyException, NoSuchAlgorithmException {
        String result = null;
        String keyStr = hmacKey;
        Mac mac = Mac.getInstance("HmacSHA1");
        SecretKeySpec key = new SecretKeySpec(keyStr.getBytes(), mac.getAlgorithm());
        mac.init(key);
        byte[] signature = mac.doFinal(data);
        result = Base64Decoder.encodeToString(signature);
        return result;
    }

    /**
     * Uses the same formula as String.hashCode, 31 * hash + char with int overflow wrapping. "ab"
     * gives 31 * 97 + 98 = 3105, and an empty string gives 0.
     */
    private static int stringHash(String s) {
        int hash = 0;
        if (s.length() > 0) {
            char[] chars = s.toCharArray();

            for (int i = 0; i < chars.length; ++i) {
                hash = 31 * hash + chars[i];
            }
        }

        return hash;
    }
}
