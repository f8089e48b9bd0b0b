package com.taobao.taoban.mytao.order.logic;

import android.taobao.datalogic.Parameter;

/**
 * 数据加载缓存器.
 * 
 */
public interface ParamCache {

	/**
	 * 缓存数据
	 * 
	 * @param param
	 * @param data
	 */
	public boolean putCacheData(Parameter param, Object data);

	/**
	 * 获得缓存中的数据
	 * 
	 * @param param
	 * @return Object
	 */
	public Object getData(Parameter param);

	/**
	 * 清空缓存
	 */
	public void clearCache();

}
