/*
 * Contract for list logic: getData fetches, three methods manage a per-Parameter cache, and the
 * policy flag is a plain int.
 */
package android.taobao.datalogic;

/**
 * 列表数据来源: 按参数取数据与缓存
 */
public interface DataSource {
	public Object getData(Parameter param);

	public Object getCacheData(Parameter param);

	public boolean putCacheData(Parameter param, Object data);

	public void clearCache();

	public int getCacheType();

	public int getCachePolicyFlag();

	public void setCachePolicyFlag(int policyFlag);
}
