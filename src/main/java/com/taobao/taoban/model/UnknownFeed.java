package com.taobao.taoban.model;

import org.json.JSONObject;

/**
 * 未知的模块
 */
public class UnknownFeed extends TaobanFeed {

	@Override
	public void initFeedDetail(JSONObject json) {

	}

	/**
	 * Sorts after every other feed.
	 */
	@Override
	public int getOrder() {
		// put it to bottom
		return 300;
	}
}
