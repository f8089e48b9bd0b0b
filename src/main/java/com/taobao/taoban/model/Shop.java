/*
 * fastjson-bound shop. The @JSONField names map the JSON keys icon, name and subscribe onto
 * picUrl, title and isSelected.
 */
package com.taobao.taoban.model;

import com.alibaba.fastjson.annotation.JSONField;

public class Shop {

	public long shopId;
	@JSONField(name = "icon")
	public String picUrl;

	@JSONField(name = "name")
	public String title;
	public long sellerId;
	@JSONField(name = "subscribe")
	public boolean isSelected;
	
	public String wapUrl;
}
