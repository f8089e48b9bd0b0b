/*
 * Requests street shop listings for an area and returns them as a BaseInfo of PortalStreetDO,
 * parsed by HttpVisitor.
 */
package com.taobao.taoban.manager;

import com.taobao.taoban.data.UrlBuilder;
import com.taobao.taoban.url.http.HttpVisitor;
import com.taobao.taoban.model.BaseInfo;
import com.taobao.taoban.model.PortalStreetDO;

public class PortalStreetManager {
	
	private static PortalStreetManager instance;
	
	private PortalStreetManager(){
		
	}
	
	public static PortalStreetManager getInstance() {
		if (instance == null) {
			instance = new PortalStreetManager();
		}
		
		return instance;
	}
	
	public BaseInfo<PortalStreetDO> getPortalStreets(int areaId, int area, int pageSize){
		
		// Non-positive sizes fall back to 10, so 0 or -5 both request 10 items.
		pageSize = pageSize<=0 ? 10 : pageSize;
		
		String url = UrlBuilder.getStreetShopListUrl( areaId, area,pageSize);
		return HttpVisitor.requestBaseInfo(url, PortalStreetDO.class);
	}
}
