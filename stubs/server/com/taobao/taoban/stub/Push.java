/*
 * Part of the stand-in server (see StubServer): the push server.
 *
 * Data: "pushDevices", deviceId -> {appKey, appVersion, pushKey, userId, pushUserToken}: devices
 * registered with a device id the gateway gave out; "pushMessages", messageId -> {deviceId,
 * message_id, task, type, digest, sent}: messages queued for a device (send(...)), handed out once
 * by mtop.push.msg.new (a long poll waits for one) and read in full by mtop.push.msg.get;
 * "pushReports": the status reports (mtop.push.msg.report). Every call but register carries
 * push_token = md5(appKey + deviceId + pushKey), the key handed out at registration.
 */
package com.taobao.taoban.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.taoban.util.Constant;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class Push implements Endpoints {

    /** How long a long poll waits for a message before it answers with none. */
    private static final long HOLD_MILLIS = 20000;

    private static final Object QUEUE = new Object();

    /**
     * Queues messages for the device, as the push console does (all at once, so a waiting long
     * poll hands them out together); returns the id of the last.
     */
    public static String send(String deviceId, String type, Object... bodies) {
        StubServer server = StubServer.get();
        String id = null;
        synchronized (QUEUE) {
            for (Object body : bodies) {
                synchronized (server) {
                    JSONObject messages = server.table("pushMessages");
                    id = String.valueOf(81800001 + messages.size());
                    JSONObject message = new JSONObject();
                    message.put("deviceId", deviceId);
                    message.put("message_id", id);
                    message.put("task", "t" + id);
                    message.put("type", type);
                    message.put("digest", body instanceof String ? body : JSON.toJSONString(body));
                    messages.put(id, message);
                }
            }
            QUEUE.notifyAll();
        }
        return id;
    }

    @Override
    public String api3(StubServer server, String api, JSONObject in, Map<String, String> params, JSONObject user,
            JSONObject out) {
        if (api == null || !api.startsWith("mtop.push.")) {
            return null;
        }
        if (api.equals("mtop.push.msg.report")) {
            return report(server, params.get("deviceId"), in);
        }
        String deviceId = in.getString("device_id");
        if (deviceId == null || deviceId.isEmpty()) {
            return "ER_PARAM_DEVICE_ID::设备ID为空";
        }
        if (api.equals("mtop.push.device.register")) {
            return register(server, deviceId, in, out);
        }
        JSONObject device;
        synchronized (server) {
            device = server.table("pushDevices").getJSONObject(deviceId);
        }
        if (device == null) {
            return "ER_DEVICE_NOT_FOUND::设备未注册";
        }
        if (!Signature.md5(device.getString("appKey") + deviceId + device.getString("pushKey"))
                .equals(in.getString("push_token"))) {
            return "ER_PUSHKEY_INVALID::push_token无效";
        }
        switch (api) {
            case "mtop.push.device.bindUser":
                return bind(server, device, in.getString("s_token"), out);
            case "mtop.push.device.unbindUser":
                return unbind(server, device, in.getString("push_user_token"));
            case "mtop.push.msg.new":
                out.put("message_list", heads(server, device, deviceId, Math.max(1, in.getIntValue("num")),
                        "long".equals(in.getString("polling_mode"))));
                return Api3.SUCCESS;
            case "mtop.push.msg.get":
                out.put("message_list", contents(server, deviceId, in.getString("message_ids")));
                return Api3.SUCCESS;
            default:
                return "FAIL_SYS_API_NOT_FOUNDED::API不存在";
        }
    }

    /** A device id the gateway gave out, for this app: a (new) push key. */
    private static String register(StubServer server, String deviceId, JSONObject in, JSONObject out) {
        if (!Constant.getKey().equals(in.getString("app_key"))) {
            return "ER_DEVICE_APP_NOT_MATCH::应用不匹配";
        }
        synchronized (server) {
            if (!server.table("devices").containsValue(deviceId)) {
                return "ER_PARAM_DEVICE_ID::设备ID无效";
            }
            JSONObject device = new JSONObject();
            device.put("appKey", in.getString("app_key"));
            device.put("appVersion", in.getString("app_version"));
            device.put("pushKey", UUID.randomUUID().toString().replace("-", ""));
            server.table("pushDevices").put(deviceId, device);
            out.put("push_key", device.getString("pushKey"));
        }
        return Api3.SUCCESS;
    }

    /** Binds the signed-in user of the session token to the device. */
    private static String bind(StubServer server, JSONObject device, String sToken, JSONObject out) {
        JSONObject user = server.userOf(sToken);
        if (user == null) {
            return "ERR_SID_INVALID::SESSION过期";
        }
        synchronized (server) {
            device.put("userId", user.getString("userId"));
            device.put("pushUserToken", UUID.randomUUID().toString().replace("-", ""));
            out.put("push_user_token", device.getString("pushUserToken"));
        }
        return Api3.SUCCESS;
    }

    private static String unbind(StubServer server, JSONObject device, String pushUserToken) {
        synchronized (server) {
            if (device.getString("userId") == null || !device.getString("pushUserToken").equals(pushUserToken)) {
                return "ER_PARAM_PUSH_USER_TOKEN::用户未绑定";
            }
            device.remove("userId");
            device.remove("pushUserToken");
        }
        return Api3.SUCCESS;
    }

    /**
     * Up to num heads of the device's messages not handed out yet, oldest first; a long poll waits
     * for one while the device stays registered as it was.
     */
    private static JSONArray heads(StubServer server, JSONObject device, String deviceId, int num, boolean wait) {
        long until = System.currentTimeMillis() + HOLD_MILLIS;
        JSONArray heads = new JSONArray();
        synchronized (QUEUE) {
            while (server.table("pushDevices").get(deviceId) == device) {
                synchronized (server) {
                    for (Object o : new TreeMap<String, Object>(server.table("pushMessages")).values()) {
                        JSONObject message = (JSONObject) o;
                        if (heads.size() < num && deviceId.equals(message.getString("deviceId"))
                                && !message.getBooleanValue("sent")) {
                            message.put("sent", true);
                            JSONObject head = new JSONObject();
                            head.put("message_id", message.getString("message_id"));
                            head.put("task", message.getString("task"));
                            head.put("type", message.getString("type"));
                            heads.add(head);
                        }
                    }
                }
                long left = until - System.currentTimeMillis();
                if (!heads.isEmpty() || !wait || left <= 0) {
                    return heads;
                }
                try {
                    QUEUE.wait(left);
                } catch (InterruptedException e) {
                    return heads;
                }
            }
            return heads;
        }
    }

    /** The named messages of the device, with their contents. */
    private static JSONArray contents(StubServer server, String deviceId, String ids) {
        JSONArray list = new JSONArray();
        List<String> wanted = Arrays.asList(ids == null ? new String[0] : ids.split(","));
        synchronized (server) {
            for (String id : wanted) {
                JSONObject message = server.table("pushMessages").getJSONObject(id);
                if (message != null && deviceId.equals(message.getString("deviceId"))) {
                    JSONObject content = new JSONObject();
                    for (String key : new String[] {"message_id", "task", "type", "digest"}) {
                        content.put(key, message.getString(key));
                    }
                    list.add(content);
                }
            }
        }
        return list;
    }

    /** A message's status on the device: 8 opened, 9 dismissed. */
    private static String report(StubServer server, String deviceId, JSONObject in) {
        synchronized (server) {
            JSONObject message = server.table("pushMessages").getJSONObject(in.getString("messageId"));
            if (message == null || !message.getString("deviceId").equals(deviceId)) {
                return "ER_PARAM_MESSAGE_ID::消息不存在";
            }
            JSONArray reports = server.db.getJSONArray("pushReports");
            if (reports == null) {
                reports = new JSONArray();
                server.db.put("pushReports", reports);
            }
            JSONObject report = new JSONObject();
            report.put("messageId", in.getString("messageId"));
            report.put("taskId", in.getString("taskId"));
            report.put("status", in.getString("mesgStatus"));
            reports.add(report);
        }
        return Api3.SUCCESS;
    }
}
