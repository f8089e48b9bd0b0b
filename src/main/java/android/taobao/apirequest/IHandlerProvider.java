package android.taobao.apirequest;

/**
 * 提供回调所用的 Handler
 */
public interface IHandlerProvider {
}
