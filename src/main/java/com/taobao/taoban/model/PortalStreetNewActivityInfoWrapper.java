/*
 * Holds the activity picture list exactly as given; it is null until setPics and is shared, not
 * copied.
 */
package com.taobao.taoban.model;

import java.util.List;

/**
 * 我的街 活动: 活动图片列表
 */
public class PortalStreetNewActivityInfoWrapper {
	private List<PortalStreetNewActivityInfo> pics;

	public List<PortalStreetNewActivityInfo> getPics() {
		return pics;
	}
	public void setPics(List<PortalStreetNewActivityInfo> pics) {
		this.pics = pics;
	}
}
