package android.taobao.common.i;

/**
 * 标记 mtop 请求、返回的 json 数据对象
 */
public interface IMTOPDataObject {
}
