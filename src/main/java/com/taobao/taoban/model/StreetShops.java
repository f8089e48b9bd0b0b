/*
 * Pairs a boxed hasMore flag, which may be null, with a list of street shop entries.
 */
package com.taobao.taoban.model;

import java.util.List;

public class StreetShops {
	public Boolean hasMore;
	public List<PortalStreetShopInfo> shops;
}
