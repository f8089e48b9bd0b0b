/*
 * Follow-button callback for a shop. subscribe and unsubscribe each log an event and call
 * subscribeShop with the seller id and a flag of 1 or 0. Each then fills in on the returned result
 * the state the view should show next.
 */
package com.taobao.taoban.aitao.ui.activity;

import com.taobao.statistic.TBS;
import com.taobao.taoban.aitao.manager.AitaoShopApi;
import com.taobao.taoban.aitao.model.item.SubscribeResult;
import com.taobao.taoban.aitao.ui.view.SubscribeView;

class AitaoShopDetailSubscribeListener implements SubscribeView.SubscribeCallback {
	final AitaoShopDetailActivity activity;
	
	AitaoShopDetailSubscribeListener(AitaoShopDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public SubscribeResult subscribe() {
		TBS.d.a("关注");
		SubscribeResult result = AitaoShopApi.getInstance().subscribeShop(activity.sellerId, 1);
		// On success the view moves to subscribed and addOne asks for the follower count to grow
		// by one. On failure newState stays unsubscribed and the count flags are left as returned.
		if (result.success) {
			result.newState = SubscribeView.STATE_SUBSCRIBED;
			result.addOne = true;
			result.subOne = false;
		} else {
			result.newState = SubscribeView.STATE_UNSUBSCRIBED;
		}
		return result;
	}

	@Override
	public SubscribeResult unsubscribe() {
		TBS.d.a("取消关注");
		SubscribeResult result = AitaoShopApi.getInstance().subscribeShop(activity.sellerId, 0);
		// The reverse of subscribe: success shows unsubscribed with subOne set, and failure keeps
		// it showing subscribed.
		if (result.success) {
			result.newState = SubscribeView.STATE_UNSUBSCRIBED;
			result.addOne = false;
			result.subOne = true;
		} else {
			result.newState = SubscribeView.STATE_SUBSCRIBED;
		}
		return result;
	}
}
