package android.taobao.push;

/**
 * A null or empty id makes the persistent thread report ER_PARAM_DEVICE_ID.
 */
public interface MsgCenter$IDeviceID {
    /** 获取设备ID */
    String getDeviceId();
}
