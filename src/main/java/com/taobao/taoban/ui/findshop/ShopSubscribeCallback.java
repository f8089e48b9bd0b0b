/*
 * Carries out subscribe and unsubscribe for one ShopItemFragment through AitaoShopApi, using the
 * shop's seller id. Each method sets the state SubscribeView should show and keeps the item's
 * subscribe flag in step with the outcome. On success it posts a message so the fragment restyles
 * its button. Whether or not the call succeeds, a label plus the fragment's tracking tag is passed
 * to TBS.d.a.
 */
package com.taobao.taoban.ui.findshop;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taoban.aitao.manager.AitaoShopApi;
import com.taobao.taoban.aitao.model.item.SubscribeResult;
import com.taobao.taoban.aitao.ui.view.SubscribeView;

class ShopSubscribeCallback implements SubscribeView.SubscribeCallback {
	final ShopItemFragment fragment;

	ShopSubscribeCallback(ShopItemFragment fragment) {
		this.fragment = fragment;
	}
	
	// action 0 cancels the subscription
	@Override
	public SubscribeResult unsubscribe() {
		// The result is used without a null check, so subscribeShop must return an object.
		SubscribeResult ret = AitaoShopApi.getInstance().subscribeShop(fragment.shopItem.sellerId, 0);
		if (ret.
		success) {
			ret.newState = SubscribeView.STATE_UNSUBSCRIBED;
			// Sent only on success, so a failed call leaves the button style unchanged.
			fragment.handler.sendEmptyMessage(0);
		} else {
			ret.newState = SubscribeView.STATE_SUBSCRIBED;
		}
		// On failure the flag stays true because the shop remains subscribed; on success it
		// becomes false.
		fragment.shopItem.subscribe = !ret.success;
		TBS.d.a(CT.Button, "发现好店_取消关注_" + fragment.trackingTag);
		return ret;
	}

	// action 1 subscribes to the shop
	@Override
	public SubscribeResult subscribe() {
		SubscribeResult ret = AitaoShopApi.getInstance().subscribeShop(fragment.shopItem.sellerId, 1);
		if (ret.success) {
			ret.newState = SubscribeView.STATE_SUBSCRIBED;
			// Sent only on success; a failure keeps the unsubscribed style.
			fragment.handler.sendEmptyMessage(1);
		} else {
			ret.newState = SubscribeView.STATE_UNSUBSCRIBED;
		}
		// The flag becomes true only when the call succeeded.
		fragment.shopItem.subscribe = ret.success;
		TBS.d.a(CT.Button, "发现好店_关注店铺_" + fragment.trackingTag);
		return ret;
	}
}
