/*
 * Lists three shake modes; fromPreferences passes null to parse, so it yields OFF whatever
 * preferences it gets.
 */
package com.taobao.imagerecognition.camera;

import android.content.SharedPreferences;

public enum ShakeMode {
	ON, AUTO, OFF;

	private static ShakeMode parse(String modeString) {
		return modeString == null ? OFF : valueOf(modeString);
	}

	public static ShakeMode fromPreferences(SharedPreferences sharedPreferences) {
		return parse(null);
	}
}
