/*
 * Extends ApiRequest with a second map of data parameters, sent as one JSON string under "data",
 * and adds device and app values from GlobalConfig. generalRequestUrl fills in those values and
 * signs the full parameter map when the target contains the configured base URL. It then strips
 * appSecret and ecode and sets a default v before the query string is built.
 */
package android.taobao.windvane.connect.mtop;

import android.taobao.windvane.config.GlobalConfig;
import android.taobao.windvane.util.TaoLog;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TaoApiRequest extends ApiRequest {

    /**
     * Kept apart from params until generalRequestUrl serialises it into the "data" parameter.
     */
    private HashMap<String, String> dataParams = new HashMap<String, String>();

    public void addParams(Map<String, String> maps) {
        if (maps != null) {
            Object[] param_key = maps.entrySet().toArray();
            for (int i = 0; i < param_key.length; i++) {
                addParams(((HashMap.Entry<String, String>) param_key[i]).getKey(),
                        ((HashMap.Entry<String, String>) param_key[i]).getValue());
            }
        }
    }

    public void addDataParam(Map<String, String> maps) {
        if (maps != null) {
            Object[] param_key = maps.entrySet().toArray();
            for (int i = 0; i < param_key.length; i++) {
                addDataParam(((HashMap.Entry<String, String>) param_key[i]).getKey(),
                        ((HashMap.Entry<String, String>) param_key[i]).getValue());
            }
        }
    }

    public void addDataParam(String key, String value) {
        if (key != null && value != null) {
            dataParams.put(key, value);
        }
    }

    @Override
    public String generalRequestUrl(String baseUrl) {
        // addParams skips null values, so any of these that GlobalConfig has not set are left out.
        addParams("ttid", GlobalConfig.ttid);
        addParams("imei", GlobalConfig.imei);
        addParams("imsi", GlobalConfig.imsi);
        if (dataParams.size() > 0) {
            JSONObject object = new JSONObject(dataParams);
            super.addParams("data", object.toString());
        }
        // baseUrl must not be null here; only targets under the configured base URL get t, appKey
        // and a sign.
        if (baseUrl.contains(GlobalConfig.baseUrl)) {
            Date currentTime = new Date();
            long s = currentTime.getTime() / 1000;
            if (!params.containsKey("t")) {
                // An existing t is kept; otherwise the current time in milliseconds is used.
                addParams("t", String.valueOf(currentTime.getTime()));
            }
            addParams("appKey", GlobalConfig.appKey);
            addParams("appSecret", GlobalConfig.appSecret);
            // The sign is computed while appSecret, data and ecode are still in the map, so all
            // three feed the signature.
            super.addParams("sign", getSign(baseUrl));
        }
        // the secret is only needed for signing and must not appear in the url
        if (params.containsKey("appSecret")) {
            params.remove("appSecret");
        }
        if (!params.containsKey("v")) {
            // This is added after signing, so a default "*" is sent but is not part of the sign
            // input.
            params.put("v", "*");
        }
        if (params.containsKey("ecode")) {
            if (TaoLog.getLogStatus()) {
                TaoLog.d("TaoApiRequest", "ecode:" + params.get("ecode"));
            }
            params.remove("ecode");
        }
        return super.generalRequestUrl(baseUrl);
    }
}
