/*
 * getData always goes to the network and never reads the cache; callers decide when to use
 * getCacheData and putCacheData.
 */
package android.taobao.datalogic;

import android.app.Application;
import android.taobao.apirequest.ApiRequestMgr;

import java.util.HashMap;

/**
 * DataSource over a DLConnectorHelper: getData sets the page parameters on the helper and runs
 * the request synchronously; the parsed object must be of dataClass. Pages handed back through
 * putCacheData are kept in memory (keyed by the parameters) unless cacheType is -1.
 */
public class DataSourceImpl implements DataSource {
	protected DLConnectorHelper helper;
	protected Application app;
	protected Class<?> dataClass;
	private int cacheType;
	private int cachePolicyFlag = 0;
	private final HashMap<String, Object> cache = new HashMap<String, Object>();

	public DataSourceImpl(DLConnectorHelper helper, int cacheType, Application app, Class<?> dataClass) {
		this.helper = helper;
		this.cacheType = cacheType;
		this.app = app;
		this.dataClass = dataClass;
	}

	protected Object getRemoteData(Parameter param) {
		if (helper == null) {
			return null;
		}
		// The helper is shared, so setParam and syncConnect must not interleave across threads, or
		// a second call's parameters would replace the first's.
		helper.setParam(param);
		Object result = ApiRequestMgr.getInstance().syncConnect(helper, null);
		// A result of the wrong class becomes null; when dataClass is null, any result passes.
		if (result != null && dataClass != null && !dataClass.isInstance(result)) {
			return null;
		}
		return result;
	}

	@Override
	public Object getData(Parameter param) {
		return getRemoteData(param);
	}

	@Override
	public Object getCacheData(Parameter param) {
		if (param == null) {
			return null;
		}
		synchronized (cache) {
			// The key is param.toString(), so parameters with equal strings share one entry.
			return cache.get(param.toString());
		}
	}

	@Override
	public boolean putCacheData(Parameter param, Object data) {
		// cacheType -1 turns storing off; a null param or null data also returns false.
		if (param == null || data == null || cacheType == -1) {
			return false;
		}
		synchronized (cache) {
			cache.put(param.toString(), data);
		}
		return true;
	}

	@Override
	public void clearCache() {
		synchronized (cache) {
			cache.clear();
		}
	}

	@Override
	public int getCacheType() {
		return cacheType;
	}

	@Override
	public int getCachePolicyFlag() {
		return cachePolicyFlag;
	}

	@Override
	public void setCachePolicyFlag(int policyFlag) {
		cachePolicyFlag = policyFlag;
	}
}
