/*
 * Keeps API cache keys in a tree of named groups so related cached responses can be dropped
 * together. Each group is the list of its own keys and keeps child groups in a map created on
 * first use. Invalidating a group deletes its keys from the ApiCache singleton, empties the list,
 * then recurses into every child. Both the invalidation and print walks build a slash-separated
 * path that is used only in debug logs.
 */
package android.taobao.apirequest;

import android.taobao.util.TaoLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * ApiCache分组数据结构。
 * <p> 为方便记录和清理相关的API数据，提供一个树（Hierarchically）的分组结构。
 * <ul>
 * <li>增加分组{@link #addApiCacheGroup(ApiCacheGroup)}将其加入到分组的树形结构中。
 * <li>增加ApiCache到分组{@link #addApiCache(String)}中。
 * <li>通过{@link #invalidAllCache()}将本分组和所有子分组的ApiCache的key值，从某数据结构层层上溯到达ApiCache模块，删除对应的缓存。
 * </ul>
 * </p>
 * 
 */
public class ApiCacheGroup extends ArrayList<String> {

	/**
	 * Child groups by group key; this stays null until getSubGroup or addApiCacheGroup runs, so
	 * both tree walks check it for null.
	 */
	private HashMap<String, ApiCacheGroup> subGroupHashMap;
	private String groupKey;

	public ApiCacheGroup(String key) {
		this.groupKey = key;
	}

	private void initIfNeeded() {
		if (null == subGroupHashMap) {
			subGroupHashMap = new HashMap<String, ApiCacheGroup>();
		}
	}

	public String getGroupKey() {
		return this.groupKey;
	}

	/**
	 * Only a key currently listed in this group is deleted from the cache; unknown keys are
	 * ignored and nothing is logged.
	 */
	public void invalidCache(String key) {
		if (this.contains(key)) {
			this.remove(key);
			TaoLog.Logd(getClass().getSimpleName(), "invalidatingApiCache: "
					+ this.groupKey + "  cacheKey = \"" + key + "\"");
			ApiCache.getInstance().deleteCacheData(key, 0);
		}
	}

	/**
	 * Skips duplicates, so each key is listed at most once and deleted once per invalidation.
	 */
	public void addApiCache(String key) {
		if (!this.contains(key)) {
			this.add(key);
		}
	}

	public ApiCacheGroup getSubGroup(String key) {
		initIfNeeded();
		return subGroupHashMap.get(key);
	}

	/**
	 * 增加子分组或控制分组
	 * 
	 * @param group
	 *            子分组或控制分组
	 */
	public void addApiCacheGroup(ApiCacheGroup group) {
		// The map is created even when group is null; a child with an already-used key replaces
		// the earlier one.
		initIfNeeded();
		if (null != group) {
			subGroupHashMap.put(group.getGroupKey(), group);
		}
	}

	/**
	 * 清理某子分组或控制分组的所有数据。
	 * 
	 * @param key
	 *            分组的Key值
	 */
	public void invalidCacheGroup(String key) {
		// Looks only at direct children, so a key belonging to a deeper group is not found here.
		if (null != subGroupHashMap) {
			ApiCacheGroup group = subGroupHashMap.get(key);
			if (null != group) {
				group.invalidAllCache();
			}
		}
	}

	/**
	 * For root key "a" with child "b", the logged paths are "./a" and "./a/b".
	 */
	private void invalidAllCache(String curPath) {
		String path;
		if (null == curPath) {
			path = "." + "/" + this.groupKey;
		} else {
			path = curPath + "/" + this.groupKey;
		}
		for (String key : this) {
			TaoLog.Logd(getClass().getSimpleName(), "invalidatingApiCache: "
					+ path + "  cacheKey = \"" + key + "\"");
			ApiCache.getInstance().deleteCacheData(key, 0);// 这里应指明存储方式
		}
		// The list is emptied after deletion, so a second invalidation finds no keys; child groups
		// stay attached.
		this.clear();

		if (null != this.subGroupHashMap) {
			Iterator<String> iter = subGroupHashMap.keySet().iterator();
			while (iter.hasNext()) {
				ApiCacheGroup aGroup = subGroupHashMap.get(iter.next());
				if (null != aGroup) {
					aGroup.invalidAllCache(path);
				}
			}
		}
	}

	public void printMemoryStorageStructure() {
		TaoLog.Logd(getClass().getSimpleName(), "Start print ApiCacheGroup Structure:");
		printMemoryStorageStructure(null);
		TaoLog.Logd(getClass().getSimpleName(), "Finished print ApiCacheGroup Structure");
	}

	private void printMemoryStorageStructure(String curPath) {
		String path;
		if (null == curPath) {
			path = "." + "/" + this.groupKey;
		} else {
			path = curPath + "/" + this.groupKey;
		}
		for (String key : this) {
			TaoLog.Logd(getClass().getSimpleName(), path
					+ "  cacheKey = \"" + key + "\"");
		}

		if (null != this.subGroupHashMap) {
			Iterator<String> iter = subGroupHashMap.keySet().iterator();
			while (iter.hasNext()) {
				ApiCacheGroup aGroup = subGroupHashMap.get(iter.next());
				if (null != aGroup) {
					aGroup.printMemoryStorageStructure(path);
				}
			}
		}
	}

	/**
	 * 清理本分组，和全部子分组所拥有的所有缓存数据
	 */
	public void invalidAllCache() {
		invalidAllCache(null);
	}
}
