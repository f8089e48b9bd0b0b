/*
 * Two nested beans with getters and setters. item and desc stay null until set, so readers must
 * check both.
 */
package com.taobao.business.topdetail;

/**
 * item_get_response of TOP's item get call: the item, of which PcDetailBusiness reads the
 * description html.
 */
public class ItemGetResponse {
	private Item item;

	public Item getItem() {
		return item;
	}

	public void setItem(Item item) {
		this.item = item;
	}

	public static class Item {
		private String desc;

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}
	}
}
