/*
 * Host activity for goods favorites: createFragment builds a new GoodsFavoriteFragment, keeps it
 * in goodsFragment and returns it.
 */
package com.taobao.taoban.mytao.favorite;

import android.support.v4.app.Fragment;

/**
 * 宝贝收藏
 */
public class GoodsActivity extends BaseFavoriteActivity {

	private GoodsFavoriteFragment goodsFragment;

	@Override
	protected Fragment createFragment() {
		goodsFragment = new GoodsFavoriteFragment();
		return goodsFragment;

	}

}
