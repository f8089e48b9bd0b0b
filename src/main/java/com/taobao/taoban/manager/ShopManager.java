/*
 * Loads shop categories and shop lists through one lazily created shared instance. Each method
 * asks HttpVisitor.requestBaseInfo to parse the response into the named model class, and returns
 * null when the result is null or has an unexpected status.
 */
package com.taobao.taoban.manager;

import com.taobao.taoban.model.BaseInfo;
import com.taobao.taoban.model.FindCategoryList;
import com.taobao.taoban.model.FindShopList;
import com.taobao.taoban.data.UrlBuilder;
import com.taobao.taoban.url.http.HttpVisitor;

public class ShopManager {
	private static ShopManager instance = null;

	private ShopManager() {

	}

	public static ShopManager getInstance() {
		if (instance == null) {
			instance = new ShopManager();
		}
		return instance;
	}

	public FindCategoryList getCategoryList() {
		BaseInfo baseInfo = HttpVisitor.requestBaseInfo(
				UrlBuilder.getShopCategoryUrl(), FindCategoryList.class);
		if (baseInfo != null && baseInfo.status == 0) {
			return (FindCategoryList) baseInfo.object;
		}

		return null;
	}

	public FindShopList getShopList(int categoryId, int publishTime, String navigation) {
		BaseInfo baseInfo = HttpVisitor.requestBaseInfo(
				UrlBuilder.getGoodShopsByCategoryUrl(categoryId, publishTime,
						navigation, 6), FindShopList.class);
		FindShopList fsl = null;
		if(baseInfo != null && baseInfo.status == 0) {
			fsl = (FindShopList) baseInfo.object;
		} else if (baseInfo != null && baseInfo.status == -1) { //服务器返回没有更多的时候
			// Status -1 becomes an empty FindShopList marked -1 rather than null, so callers can
			// tell the end of the list apart from a failure, which still yields null.
			baseInfo.object = new FindShopList();
			((FindShopList)baseInfo.object).status = -1;
			fsl = (FindShopList)baseInfo.object;
		}
		
		return fsl;
	}
	
	
	public FindShopList getShopListById(long shopId) {
		BaseInfo baseInfo = HttpVisitor.requestBaseInfo(
				UrlBuilder.getSimilarShopsUrl(shopId), FindShopList.class);
		if (baseInfo != null && baseInfo.status == 0) {
			return (FindShopList) baseInfo.object;
		}

		return null;
	}
}
