/*
 * Stands in for the maker's image pool library (com.taobao.tao.a, obfuscated class a.d), which no
 * registry serves; see l.
 */
package com.taobao.tao.a.a;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.taobao.tao.a.j;

/**
 * Image pool drawable: a bitmap drawable that keeps the pool node it came from, so the binder can
 * hand the node back (l.a().a(node)) when the view lets go of it.
 */
public class d extends BitmapDrawable {
	private final j mNode;

	public d(Resources res, Bitmap bitmap, j node) {
		super(res, bitmap);
		mNode = node;
	}

	public j c() {
		return mNode;
	}
}
