/*
 * A subscribed shop that is parsed from JSON and can be written into a Parcel. initFromJson
 * unescapes HTML in name and passes icon through PhotoUtil.removeSizeSuffix. writeToParcel writes
 * shopName, shopIcon, shopId and sellerId, then hasSubscribe as the string "true" or "false".
 * Whatever CREATOR reads back must follow that exact order and those types.
 */
package com.taobao.taoban.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.taobao.util.StringEscapeUtil;

import com.taobao.taoban.util.PhotoUtil;

import org.json.JSONObject;

public class SubscribeShop implements Parcelable,JsonModel {
	public static final Parcelable.Creator<SubscribeShop> CREATOR = new SubscribeShopCreator();
	
	public String shopName;
	public String shopIcon;// 店铺图标
	public long shopId;
	public long sellerId;
	public boolean hasSubscribe;//是否订阅

	@Override
	public void initFromJson(JSONObject json) {
		shopName=StringEscapeUtil.unescapeHtml(json.optString("name"));
		shopIcon=PhotoUtil.removeSizeSuffix(json.optString("icon"));
		shopId=json.optLong("shopId");
		sellerId=json.optLong("sellerId");
		hasSubscribe=json.optBoolean("subscribe");

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(shopName);
		dest.writeString(shopIcon);
		dest.writeLong(shopId);
		dest.writeLong(sellerId);
		dest.writeString(String.valueOf(hasSubscribe));
		
	}
}
