/*
 * Aggregates the street portal's shop lists, user info and activity wrapper. The accessors guard
 * against a null StreetShops: hasMore then gives false, and the shop getters return a new empty
 * list.
 */
package com.taobao.taoban.model;

import java.util.ArrayList;
import java.util.List;

public class PortalStreetDO {
	public StreetShops streetShops;
	public StreetShops recommendShops;
	public PortalStreetUserInfo userInfo;
	public PortalStreetNewActivityInfoWrapper activity;
	
	public boolean hasMore(){
		return streetShops!=null? streetShops.hasMore: false;
	}

	public List<PortalStreetShopInfo> getShops(){
		return streetShops!=null? streetShops.shops: new ArrayList<PortalStreetShopInfo>();
	}

	public List<PortalStreetShopInfo> getRecommendShops(){
		return recommendShops!=null? recommendShops.shops: new ArrayList<PortalStreetShopInfo>();
	}
}
