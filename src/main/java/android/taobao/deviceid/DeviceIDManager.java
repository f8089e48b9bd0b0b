/*
 * Gets a device ID from the cached value, then from a JSON string in SharedPreferences, then from
 * a remote API call. That call sends device identifiers and stores the returned ID. getDeviceID
 * runs this lookup on a new single-thread executor and returns a Future; while the previous Future
 * is still running, callers get that same Future. mCreated is loaded from the stored "created"
 * flag and tells the remote request whether an ID was issued before. clear removes the cached and
 * stored ID but keeps the created flag, so the next request is not marked new.
 */
package android.taobao.deviceid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.taobao.apirequest.ApiRequestMgr;
import android.taobao.apirequest.ApiResult;
import android.taobao.apirequest.MTOPConnectorHelper;
import android.taobao.common.i.IDeviceIDManager;
import android.taobao.util.PhoneInfo;
import android.taobao.util.TaoLog;
import android.text.TextUtils;

import com.taobao.statistic.core.Device;
import com.taobao.statistic.core.DeviceInfoFactory;

import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import mtop.sys.newDeviceId.Data;
import mtop.sys.newDeviceId.Request;
import mtop.sys.newDeviceId.Response;

import org.json.JSONObject;

/**
 * 生成deviceid
 */
public class DeviceIDManager implements IDeviceIDManager
{

    private final static String TAG = "DeviceIdManager";

    private static final String DEVICEID_STORE = "deviceId_store";
    private static final String DEVICEID = "deviceId";
    private static final String DEVICEID_JSONINFO = "deviceId_jsoniInfo";
    /**
     * Set to "1" whenever an ID is saved; getSharePreferenceDeviceID reads it back into mCreated.
     */
    private static final String DEVICEID_CREATED = "deviceId_created";

    /**
     * 生成deviceID,通过远程获取obtain
     */
    String mDeviceId;
    /**
     * Only ever switched to true, by getSharePreferenceDeviceID.
     */
    private boolean mCreated;

    private static DeviceIDManager sInstance;
    /**
     * The most recent lookup, kept so that callers arriving while it runs reuse it.
     */
    private Future<String> mLastFuture;

    /**
     * 单例
     */
    public synchronized static DeviceIDManager getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new DeviceIDManager();
        }

        return sInstance;
    }

    private DeviceIDManager()
    {
    }

    @Override
    public void clear(Context context, String localId)
    {
        mDeviceId = null;
        deleteDeviceID(context);
    }

    final String getRemoteDeviceID(Context context)
    {
        Device device = DeviceInfoFactory.buildDevice(context);
        String device_global_id = device.getUdid() + device.getImei()
                + device.getImsi();
        if (!TextUtils.isEmpty(device_global_id))
        {
            Request request = new Request();
            request.setDevice_global_id(device_global_id);
            // Marked new unless a stored created flag of "1" has been read in this process.
            request.setNew_device(!mCreated);
            request.setC0(Build.BRAND);// 品牌
            request.setC1(Build.MODEL);// 型号
            request.setC2(PhoneInfo.getOriginalImei(context));// imei
            request.setC3(PhoneInfo.getOriginalImsi(context));// imsi

            request.setC4(PhoneInfo.getLocalMacAddress(context));// mac
            request.setC5(PhoneInfo.getSerialNum());// serial
            request.setC6(PhoneInfo.getAndroidId(context));// androidid

            MTOPConnectorHelper connectorHelper = new MTOPConnectorHelper(
                    Response.class);
            connectorHelper.setInputObj(request);
            Object object = ApiRequestMgr.getInstance().syncConnect(
                    connectorHelper, null);

            // Only a transport success together with an API success gives an ID, which is saved
            // before it is returned. Any other outcome returns null and stores nothing.
            if (object != null && object instanceof ApiResult)
            {
                Data data = null;
                String deviceId = null;
                if (((ApiResult) object).isSuccess()
                        && ((ApiResult) object).isApiSuccess())
                {
                    data = (Data) ((Response) ((ApiResult) object).data).getData();
                    deviceId = data.getDevice_id();
                    saveDeviceID(context, deviceId);
                    return deviceId;
                }
            }
        }
        return null;
    }

    final String getSharePreferenceDeviceID(Context context)
    {

        String deviceId = null;
        if (context != null)
        {
            SharedPreferences preferences = context.getSharedPreferences(
                    DEVICEID_STORE, 0);
            // Returns null for a null context and for empty or unparsable stored data. optString
            // gives an empty string when the key is missing, and getDeviceID treats that as no ID.
            String info = preferences.getString(DEVICEID_JSONINFO, "");
            String created = preferences.getString(DEVICEID_CREATED, "0");
            // Reading the flag here is the only place mCreated is set.
            if (TextUtils.equals(created, "1"))
            {
                mCreated = true;
            }
            TaoLog.Logi(TAG, "mydeviceId  getSharedPreferences  deviceInfo:"
                    + info);

            if (!TextUtils.isEmpty(info))
            {
                try
                {
                    JSONObject jsonObj = new JSONObject(info);
                    deviceId = jsonObj.optString(DEVICEID);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        return deviceId;
    }

    /**
     * Updates the cached ID too. The ID is stored inside a JSON object under "deviceId", next to
     * the created flag. commit writes synchronously.
     */
    private void saveDeviceID(Context context, String deviceId)
    {
        mDeviceId = deviceId;

        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put(DEVICEID, deviceId);
        SharedPreferences preferences = context.getSharedPreferences(
                DEVICEID_STORE, 0);
        SharedPreferences.Editor mEditor = preferences.edit();

        JSONObject object = new JSONObject(hashMap);
        TaoLog.Logi(TAG, "mydeviceId savejson:" + object.toString());
        mEditor.putString(DEVICEID_JSONINFO, object.toString());
        mEditor.putString(DEVICEID_CREATED, "1");
        mEditor.commit();
    }

    private void deleteDeviceID(Context context)
    {
        TaoLog.Logi(TAG, "deleteSharePreferenceId");
        SharedPreferences preferences = context.getSharedPreferences(
                DEVICEID_STORE, 0);
        SharedPreferences.Editor mEditor = preferences.edit();
        // Blanked rather than removed; an empty value reads back as no stored ID.
        mEditor.putString(DEVICEID_JSONINFO, "");
        mEditor.commit();
    }

    @Override
    public Future<String> getDeviceID(final Context context, String localId)
    {
        ExecutorService single = null;
        Future<String> future = null;
        // A running lookup is shared instead of starting a second one.
        if (mLastFuture != null && !mLastFuture.isDone())
        {
            TaoLog.Logi(TAG, "getDeviceID return last");
            return mLastFuture;
        }
        else
        {
            TaoLog.Logi(TAG, "getDeviceID work");
            // Each new lookup gets its own single-thread executor.
            single = Executors.newSingleThreadExecutor();
            Callable<String> call = new Callable<String>()
            {
                @Override
                public String call()
                {
                    // Tries the cache, then local storage, then the network. The result may still
                    // be null or empty if all three fail.
                    if (TextUtils.isEmpty(mDeviceId))
                    {
                        // 获取本地
                        mDeviceId = getSharePreferenceDeviceID(context);
                    }

                    if (TextUtils.isEmpty(mDeviceId))
                    {
                        // 获取远程
                        mDeviceId = getRemoteDeviceID(context);
                    }
                    return mDeviceId;
                }
            };
            // The task is stored before it runs, so a caller arriving during execution gets the
            // same Future.
            future = new FutureTask<String>(call);
            mLastFuture = future;
            single.execute((FutureTask<String>) mLastFuture);
            return mLastFuture;
        }
    }

    @Override
    public String getLocalDeviceID(Context context, String localId)
    {
        // Synchronous and without network access; returns null or empty when nothing is cached or
        // stored.
        if (TextUtils.isEmpty(mDeviceId))
        {
            // 获取本地
            mDeviceId = getSharePreferenceDeviceID(context);
        }
        return mDeviceId;
    }
}
