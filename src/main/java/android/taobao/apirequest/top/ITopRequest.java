package android.taobao.apirequest.top;

/**
 * TOP 请求对象: 其字段 (method、v 及接口参数) 作为 TOP 请求参数发送
 */
public interface ITopRequest {
}
