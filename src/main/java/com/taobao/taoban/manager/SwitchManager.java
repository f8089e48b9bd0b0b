/*
 * Changes push settings on the server and reads them back. The two setters share parseSwitch to
 * turn the response into a Switch. getNotificationSwitch reads the user's base info and maps
 * noDisturbing and the acceptPushType bits onto a NotificationSwitch.
 */
package com.taobao.taoban.manager;

import com.taobao.taoban.data.ApiResult2;
import com.taobao.taoban.data.HttpDownloader;
import com.taobao.taoban.data.UrlBuilder;
import com.taobao.taoban.model.NotificationSwitch;
import com.taobao.taoban.model.Switch;

import org.json.JSONException;

public class SwitchManager {

    private static SwitchManager instance;
    private final String className = SwitchManager.class.getSimpleName();

    private SwitchManager() {
    }

    public static SwitchManager getInstance() {
        if (instance == null) {
            instance = new SwitchManager();
        }
        return instance;
    }

    public Switch getSwitch(int typeId) {
        String url = UrlBuilder.setPushTimeUrl(typeId);

        return parseSwitch(url);

    }

    public Switch getSwitchWithFlag(int typeId, int flag) {
        String url = UrlBuilder.setAcceptPushUrl(typeId, flag);
        return parseSwitch(url);
    }

    /**
     * status and msg come from the transport result. success and message are read from the body
     * only on status 0, and message defaults to 设置失败 (setting failed).
     */
    private Switch parseSwitch(String url) {
        ApiResult2 result = HttpDownloader.requestJson(url);
        Switch s = new Switch();
        s.status = result.status;
        s.msg = result.msg;
        if (result.status == 0) {
            s.success = result.jsonObject.optBoolean("success");
            s.message = result.jsonObject.optString("msg", "设置失败");
        }
        return s;
    }

    public NotificationSwitch getNotificationSwitch() {
		/*
		 * noDisturbing : 免打扰
		 * acceptPushType：
		 * 	第1位：淘金币
		 * 	第2位：新店
		 * 	第3位：物流
		 */
        NotificationSwitch ns = new NotificationSwitch();
        ApiResult2 result = HttpDownloader.requestJson(UrlBuilder.getBaseUserInfoUrl());
        if (result.status == 0) {
            try {
                // Narrowing to byte keeps the low 8 bits, which hold the three flags tested below.
                byte accputPushType = (byte) result.jsonObject.getInt("acceptPushType");

                // Fields are only switched off here; any field left alone keeps its
                // NotificationSwitch default. Example: acceptPushType 5 (binary 101) clears only
                // newShop.
                if (!result.jsonObject.getBoolean("noDisturbing")) {
                    ns.noDisturbing = false;
                }
                if ((accputPushType & 0x01) == 0) {
                    ns.taojinbi = false;
                }
                if ((accputPushType & 0x02) == 0) {
                    ns.newShop = false;
                }
                if ((accputPushType & 0x04) == 0) {
                    ns.logistics = false;
                }

            } catch (JSONException e) {
                // A missing key stops the mapping at that point. Flags already switched off stay
                // off, and the rest keep their defaults.
                e.printStackTrace();
            }
        }
        return ns;
    }

}
