/*
 * Stand-in for the native protected storage (no registry serves it): values are kept in memory
 * for the life of the process; Put returns the index to Get them back with.
 */
package com.taobao.securityjni.impl;

import android.content.ContextWrapper;

import com.taobao.securityjni.intelface.IUtilWX;
import com.taobao.securityjni.tools.DataContext;

import java.util.HashMap;

public class CImplUtilWX implements IUtilWX {
	private static final HashMap<String, String> sStore = new HashMap<String, String>();
	private static int sNextIndex = 0;

	public CImplUtilWX(ContextWrapper context) {
	}

	@Override
	public String Put(String aInInput, DataContext aInContext) {
		if (aInInput == null) {
			return null;
		}
		synchronized (sStore) {
			String index = String.valueOf(sNextIndex++);
			sStore.put(index, aInInput);
			return index;
		}
	}

	@Override
	public String Get(String aInIndex, DataContext aInContext) {
		if (aInIndex == null) {
			return null;
		}
		synchronized (sStore) {
			return sStore.get(aInIndex);
		}
	}
}
