/*
 * Host activity for shop favorites; createFragment creates a ShopsFavoriteFragment, stores it in
 * shopsFragment and returns it.
 */
package com.taobao.taoban.mytao.favorite;

import android.support.v4.app.Fragment;

/**
 * 店铺收藏
 */
public class ShopsActivity extends BaseFavoriteActivity {

	private ShopsFavoriteFragment shopsFragment;

	@Override
	protected Fragment createFragment() {
		shopsFragment = new ShopsFavoriteFragment();
		return shopsFragment;
	}

}
