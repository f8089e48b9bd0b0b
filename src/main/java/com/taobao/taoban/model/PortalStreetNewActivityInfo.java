/*
 * Bean that holds url and tmsUrl through plain getters and setters; nothing is validated.
 */
package com.taobao.taoban.model;

/**
 * 我的街 活动图片: 图片地址和点击打开的H5地址
 */
public class PortalStreetNewActivityInfo {
	private String url;
	private String tmsUrl;

	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getTmsUrl() {
		return tmsUrl;
	}
	public void setTmsUrl(String tmsUrl) {
		this.tmsUrl = tmsUrl;
	}
}
