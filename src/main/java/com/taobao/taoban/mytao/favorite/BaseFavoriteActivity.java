/*
 * Base activity that puts one fragment, supplied by the subclass, into the window's content area
 * under a fixed tag, and creates it only when no fragment with that tag exists.
 */
package com.taobao.taoban.mytao.favorite;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.taobao.taoban.ui.activity.BaseFragmentActivity;

/**
 * 收藏界面基类: 整屏显示子类给出的收藏列表Fragment
 */
public abstract class BaseFavoriteActivity extends BaseFragmentActivity {

	private static final String FRAGMENT_TAG = "favorite";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentManager fm = getSupportFragmentManager();
		// 重建时Fragment由系统恢复, 不再创建
		if (fm.findFragmentByTag(FRAGMENT_TAG) == null) {
			fm.beginTransaction().add(android.R.id.content, createFragment(), FRAGMENT_TAG).commit();
		}
	}

	/**
	 * Called from onCreate only when no fragment tagged FRAGMENT_TAG is attached yet.
	 */
	protected abstract Fragment createFragment();
}
