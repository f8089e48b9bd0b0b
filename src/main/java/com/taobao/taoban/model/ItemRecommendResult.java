/*
 * Parses the recommendItemList JSON array into RecommendItem objects, each of which fills itself
 * through its own initFromJson.
 */
package com.taobao.taoban.model;

import com.taobao.taoban.aitao.model.BaseJsonModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 宝贝详情 "猜你喜欢" 推荐宝贝 (mtop.relationrecommend.WirelessRecommend.recommend)
 */
public class ItemRecommendResult extends BaseJsonModel {

	public List<RecommendItem> recommendItemList;

	/**
	 * recommendItemList stays null when the array is absent or empty.
	 */
	@Override
	public void initFromJson(JSONObject jsonObject) throws JSONException {
		JSONArray array = jsonObject.optJSONArray("recommendItemList");
		if (array != null && array.length() > 0) {
			// The list is assigned before it is filled, so if an element fails to parse, the
			// JSONException propagates and the list keeps the items parsed so far.
			this.recommendItemList = new ArrayList<RecommendItem>();
			for (int i = 0; i < array.length(); i++) {
				RecommendItem item = new RecommendItem();
				// getJSONObject throws for a non-object element, unlike the optJSONArray lookup
				// above, which returns null for a missing or non-array value.
				item.initFromJson(array.getJSONObject(i));
				this.recommendItemList.add(item);
			}
		}
	}
}
