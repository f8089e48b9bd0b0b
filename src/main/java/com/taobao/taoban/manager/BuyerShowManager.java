/*
 * Lazily created singleton that builds the portal buyer-show URL for a page size, requests it
 * through HttpVisitor and unwraps the BaseInfo envelope.
 */
package com.taobao.taoban.manager;

import com.taobao.taoban.data.UrlBuilder;
import com.taobao.taoban.model.BaseInfo;
import com.taobao.taoban.model.BuyerShowDOListForPortal;
import com.taobao.taoban.url.http.HttpVisitor;

/**
 * 买家秀(淘宝秀)数据
 */
public class BuyerShowManager {

	private static BuyerShowManager instance;

	private BuyerShowManager() {

	}

	public static BuyerShowManager getInstance() {
		if (instance == null) {
			instance = new BuyerShowManager();
		}

		return instance;
	}

	/**
	 * 门户页(我的街)的买家秀: 最多 pageSize 条, 以及它在列表中的位置; 请求失败时返回 null
	 */
	public BuyerShowDOListForPortal getPortalBuyerShows(int pageSize) {
		String url = UrlBuilder.getBuyershowUrl(pageSize);
		BaseInfo<BuyerShowDOListForPortal> info = HttpVisitor.requestBaseInfo(url, BuyerShowDOListForPortal.class);
		// A missing response and any nonzero status both yield null, so callers cannot tell the
		// two apart.
		if (info != null && info.status == 0) {
			return info.object;
		}
		return null;
	}
}
