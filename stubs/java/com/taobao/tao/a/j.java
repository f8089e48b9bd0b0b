/*
 * Stands in for the maker's image pool library (com.taobao.tao.a, obfuscated class j), which no
 * registry serves; see l.
 */
package com.taobao.tao.a;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.taobao.tao.a.a.d;

/**
 * Image pool node: one url and, once loaded, its bitmap. Each drawable handed out holds a
 * reference; l.a().a(node) gives it back. Nodes without references may leave the memory cache.
 */
public class j {
	final String mUrl;
	volatile Bitmap mBitmap;
	int mRefCount = 0;

	j(String url) {
		mUrl = url;
	}

	/** the bitmap as a pool drawable, or null while it is not loaded */
	public Drawable j() {
		Bitmap bitmap = mBitmap;
		if (bitmap == null || bitmap.isRecycled()) {
			return null;
		}
		synchronized (this) {
			mRefCount++;
		}
		return new d(l.a().b(), bitmap, this);
	}

	/** the bitmap through a convertor; the convertor's drawable holds no pool reference */
	public Drawable a(a_2 convertor) {
		Bitmap bitmap = mBitmap;
		if (bitmap == null || bitmap.isRecycled()) {
			return null;
		}
		if (convertor == null) {
			return j();
		}
		return convertor.a(bitmap);
	}

	synchronized void release() {
		if (mRefCount > 0) {
			mRefCount--;
		}
	}

	synchronized boolean inUse() {
		return mRefCount > 0;
	}
}
