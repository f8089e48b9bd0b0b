package android.taobao.apirequest;

/**
 * mtop api返回结果, 与 windvane 的 ApiResponse 同一解析(ret 数组 "CODE::info" 与 data 对象)。
 */
public class ApiResponse extends android.taobao.windvane.connect.mtop.ApiResponse {
}
