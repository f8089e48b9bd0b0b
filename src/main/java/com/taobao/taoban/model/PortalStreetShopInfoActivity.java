/*
 * Extends PortalStreetShopInfo with an ordered list of image and H5 URL pairs. addActivity appends
 * a pair and size reports the count. getImgUrl and getH5Url clamp any index past the end to the
 * last pair, so with three pairs index 5 reads pair 2.
 */
package com.taobao.taoban.model;

import java.util.ArrayList;
import java.util.List;

public class PortalStreetShopInfoActivity extends PortalStreetShopInfo {
	
	private class Activity{
		String imgUrl = "";
		String h5Url = "";
	}

	List<Activity> list = new ArrayList<Activity>();
	public void addActivity(String imgUrl, String h5Url){
		Activity a = new Activity();
		a.imgUrl = imgUrl;
		a.h5Url = h5Url;
		list.add(a);
	}
	
	public int size(){
		return list.size();
	}

	public String getImgUrl(int index){
		if (index >= list.size())
			index = list.size() - 1;
		return list.get(index).imgUrl;
	}

	public String getH5Url(int index){
		if (index >= list.size())
			index = list.size() - 1;
		return list.get(index).h5Url;
	}
}
