/*
 * Serializable holder for one client's package path, app key, version, token, device id,
 * registration and device-manager flags, channel mode (0 matches MsgCenter.PUSH_MODE) and config
 * map, plus a MsgCenter that destroy releases and clears.
 */
package android.taobao.agoo.service;

import android.taobao.push.MsgCenter;

import java.io.Serializable;
import java.util.HashMap;

public class ClientInfo implements Serializable {
    private static final long serialVersionUID = -2776032927910660380L;

    String packagePath;
    String appKey;
    String appVersion;
    String token;
    String deviceID;
    boolean register = false;
    boolean deviceManager = true;
    int mode = 0;// push
    MsgCenter msgCenter;
    HashMap<String, String> config;

    void destroy(){

        if(msgCenter != null)
            msgCenter.destroy();
        msgCenter = null;
    }

}
