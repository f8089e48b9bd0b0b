/*
 * Stands in for the maker's image pool library (com.taobao.tao.a, obfuscated class a), which no
 * registry serves; see l.
 */
package com.taobao.tao.a;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Image pool convertor (class "a" of com.taobao.tao.a, named a_2 beside the package a.a): turns a
 * decoded bitmap into the drawable a binder shows, e.g. rounded or cropped.
 */
public interface a_2 {
	Drawable a(Bitmap bitmap);
}
