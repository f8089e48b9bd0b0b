/*
 * Looks ids up by name in the context's own package through getIdentifier, which returns 0 when no
 * resource of that name and type exists.
 */
package com.taobao.imagerecognition.activity;

import android.content.Context;

/**
 * 按名字查找宿主应用的资源 id
 */
class ResourceResolver {

	private final Context context;

	ResourceResolver(Context context) {
		this.context = context;
	}

	int getAnimId(String name) {
		return getId(name, "anim");
	}

	int getLayoutId(String name) {
		return getId(name, "layout");
	}

	int getViewId(String name) {
		return getId(name, "id");
	}

	private int getId(String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
