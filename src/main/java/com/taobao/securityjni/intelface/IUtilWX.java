/*
 * Both methods take a DataContext and work in strings, and the index returned by Put is the key
 * later passed to Get.
 */
package com.taobao.securityjni.intelface;

import com.taobao.securityjni.tools.DataContext;

/**
 * Protected storage: Put keeps a value and returns its index, Get returns the value of an index.
 */
public interface IUtilWX {
	public String Put(String aInInput, DataContext aInContext);

	public String Get(String aInIndex, DataContext aInContext);
}
