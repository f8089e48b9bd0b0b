/*
 * Two checks of the native library: one gives a boolean verdict for a context, the other
 * initializes with no result.
 */
package com.taobao.securityjni.intelface;

import android.content.ContextWrapper;

/**
 * Checks of the native security library itself: whether it can be trusted and whether it was
 * initialized.
 */
public interface ISESecurity {
	public boolean SOCredibleCheck(ContextWrapper aInContext);

	public void SOInitCheck();
}
