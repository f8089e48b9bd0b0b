package android.taobao.persistconnection;

/**
 * 长链接数据回调
 */
public interface PersistentConnectionObserver {
    /**
     * @param errCode 1 表示成功，data 为服务端返回的内容；其它值表示连接失败
     * @param errMsg 失败原因
     * @param data 返回内容，失败时为 null
     */
    void onGetPersistentMsgDone(int errCode, String errMsg, byte[] data);
}
