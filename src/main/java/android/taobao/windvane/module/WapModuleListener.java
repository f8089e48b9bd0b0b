package android.taobao.windvane.module;

/**
 * 组件地址解析结果的回调
 */
public interface WapModuleListener {

    /**
     * @param moduleName 组件名
     * @param url        解析得到的真实url（失败时为原组件url）
     * @param data       POST数据，没有时为null
     * @param status     1表示成功
     * @param msg        状态描述信息
     */
    public void callback(String moduleName, String url, byte[] data, int status, String msg);
}
