/*
 * Fetches the shop-guide summary through one lazily created shared instance.
 * HttpVisitor.requestBaseInfo is asked to parse the response into GuideShops, and that object is
 * returned only when the status is 0; otherwise the result is null.
 */
package com.taobao.taoban.manager;

import com.taobao.taoban.model.BaseInfo;
import com.taobao.taoban.model.GuideShops;
import com.taobao.taoban.data.UrlBuilder;
import com.taobao.taoban.url.http.HttpVisitor;

/**
 * 导购相关业务逻辑管理类
 *
 */
public class GuideShopManager {
	private static GuideShopManager instance = null;

	private GuideShopManager() {

	}

	public static GuideShopManager getInstance() {
		if (instance == null) {
			instance = new GuideShopManager();
		}

		return instance;
	}

	/**
	 * 获取导购信息简述
	 *
	 * @return 导购信息简述
	 */
	public GuideShops getGuideShops() {
		BaseInfo baseInfo = HttpVisitor.requestBaseInfo(
				UrlBuilder.getShopBriefInfoUrl(), GuideShops.class);

		if (baseInfo.status == 0) {
			return (GuideShops) baseInfo.object;
		}

		return null;
	}
}
