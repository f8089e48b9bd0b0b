/*
 * Parses a JSON reply into public fields: api, v, the data object, and a success flag with an
 * error code and message taken from the ret array. parseResult reads the JSON and hands the ret
 * strings to parserRet, which splits each one at "::" and decides the outcome from how many
 * entries split. A JSON error leaves success false and both error strings empty.
 */
package android.taobao.windvane.connect.mtop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * mtop api返回结果
 */
public class ApiResponse {

    public static final String FAIL = "FAIL";
    public static final String SUCCESS = "SUCCESS";
    public static final String ERR_CODE = "ERR_CODE";
    public static final String ERROR_NEED_CHECK_CODE = "ERROR_NEED_CHECK_CODE";

    public static final String KEY = "KEY";
    public static final String VALUE = "VALUE";

    public boolean success;
    public String errCode;
    public String errInfo;
    public JSONObject data;
    public String api;
    public String v;

    public ApiResponse parseResult(String jsonString) {
        // Reset first, because parserRet leaves success untouched for replies it does not
        // recognise, so those report failure.
        success = false;
        try {
            JSONObject apiResult = new JSONObject(jsonString);
            api = apiResult.getString("api");
            v = apiResult.getString("v");
            String[] retStrArrays = null;
            // A missing api, v or ret key throws and lands in the catch.
            JSONArray retArray = apiResult.getJSONArray("ret");

            List<String> retList = new ArrayList<String>();
            int retArrayLen = retArray.length();
            for (int i = 0; i < retArrayLen; i++) {
                String info = retArray.getString(i);
                retList.add(info);
            }
            retStrArrays = retList.toArray(new String[retList.size()]);
            parserRet(retStrArrays);
            // data is read last; if it is missing, the catch resets success to false even when ret
            // said SUCCESS, while api and v stay set.
            data = apiResult.getJSONObject("data");
        } catch (JSONException e) {
            e.printStackTrace();
            success = false;
            errCode = "";
            errInfo = "";
        }
        return this;
    }

    public void parserRet(String[] retStrArrays) {
        if (retStrArrays != null && retStrArrays.length > 0) {
            int retArrayLen = retStrArrays.length;
            List<Map<String, String>> retList = new ArrayList<Map<String, String>>();
            for (int i = 0; i < retArrayLen; i++) {
                String info = retStrArrays[i];
                // Entries without "::" are skipped and do not count; "FAIL::bad param" gives KEY
                // "FAIL" and VALUE "bad param", since the value starts two characters after the
                // separator.
                int index = info.indexOf("::");
                if (index >= 0) {
                    Map<String, String> map = new HashMap<String, String>();
                    String key = new String(info.substring(0, index));
                    String value = new String(info.substring(index += 2));
                    map.put(KEY, key);
                    map.put(VALUE, value);
                    retList.add(map);
                }
            }
            // Only one or two split entries change the result; with zero or more than two,
            // success, errCode and errInfo keep their previous values.
            if (retList.size() == 1) {
                Map<String, String> successMap = retList.get(0);
                String value = successMap.get(KEY);
                if (SUCCESS.equals(value)) {
                    success = true;
                } else {
                    success = false;
                    // For a single non-success entry the code is the key itself: "ERR_X::msg"
                    // gives errCode "ERR_X" and errInfo "msg".
                    errCode = successMap.get(KEY);
                    errInfo = successMap.get(VALUE);
                }
            } else if (retList.size() == 2) {
                Map<String, String> failMap = retList.get(0);
                Map<String, String> errCodeMap = retList.get(1);
                String failKey = failMap.get(KEY);
                String errCodekey = errCodeMap.get(KEY);
                // The expected pair is ["FAIL::message", "ERR_CODE::code"]: the code comes from
                // the second entry's value and the message from the first entry's value.
                if (FAIL.equals(failKey) && ERR_CODE.equals(errCodekey)) {
                    success = false;
                    errCode = errCodeMap.get(VALUE);
                    errInfo = failMap.get(VALUE);
                } else {
                    success = false;
                    // Any other pair is read from the second entry alone, with its key as the code
                    // and its value as the message; the first entry is ignored.
                    errCode = errCodeMap.get(KEY);
                    errInfo = errCodeMap.get(VALUE);
                }
            }
        }
    }

}
