/*
 * Answers a page's location request with the newest cached fix from the device's enabled
 * providers, without requesting a new one. getLocation asks getLastLocation for that fix and sends
 * longitude, latitude and accuracy as strings through callSuccess. It uses callFailure when there
 * is no fix, which also covers a null context, a missing LocationManager and denied permission.
 */
package android.taobao.windvane.jsbridge.api;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.taobao.windvane.jsbridge.WVCallJs;
import android.taobao.windvane.jsbridge.WindVaneInterface;
import android.taobao.windvane.util.TaoLog;

/**
 * 位置接口：返回最近一次定位得到的经纬度
 */
public class WVLocation {

    private static final String TAG = "WVLocation";

    /**
     * Only used to look up the LocationManager; when it is null, every request fails.
     */
    private Context mContext;

    public WVLocation(Context context) {
        mContext = context;
    }

    @WindVaneInterface
    public void getLocation(Object wvContext, String params) {
        // The params argument is ignored.
        Location location = getLastLocation();
        ApiResult result = new ApiResult();
        if (location == null) {
            TaoLog.w(TAG, "getLocation: no location");
            result.setSuccess(false);
            WVCallJs.callFailure(wvContext, result.toJson());
        } else {
            result.setSuccess(true);
            result.addData("longitude", String.valueOf(location.getLongitude()));
            result.addData("latitude", String.valueOf(location.getLatitude()));
            result.addData("accuracy", String.valueOf(location.getAccuracy()));
            WVCallJs.callSuccess(wvContext, result.toJson());
        }
    }

    private Location getLastLocation() {
        if (mContext == null) {
            return null;
        }
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return null;
        }
        Location best = null;
        try {
            // getProviders(true) lists only enabled providers, and the loop keeps the non-null fix
            // with the latest getTime. For example, gps at 1000 ms and network at 2000 ms gives
            // the network fix, whatever its accuracy.
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
        } catch (SecurityException e) {
            // A SecurityException ends the loop, but any fix found before it is still returned.
            TaoLog.e(TAG, "getLocation: no permission. " + e.getMessage());
        }
        return best;
    }
}
