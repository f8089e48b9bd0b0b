/*
 * Builds a MovieItem or a ProductItem from one JSON object of a search answer. Every field is read
 * with an org.json opt getter, so a missing key gives an empty string or zero instead of throwing.
 */
package com.taobao.imagerecognition.search;

import com.taobao.imagerecognition.model.MovieItem;
import com.taobao.imagerecognition.model.ProductItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 把搜索结果中的一项转成电影或商品
 */
public class ResponseParser {

	public MovieItem parseMovie(JSONObject json) {
		MovieItem movie = new MovieItem();
		movie.showName = json.optString("showName");
		// A missing remark gives 0, and the double is narrowed to float.
		movie.remark = (float) json.optDouble("remark", 0);
		movie.openDay = json.optString("openDay");
		movie.director = json.optString("director");
		movie.leadingRole = json.optString("leadingRole");
		movie.description = json.optString("description");
		movie.showType = json.optString("showType");
		movie.imgPath = json.optString("imgPath");
		movie.murl = json.optString("murl");
		return movie;
	}

	public ProductItem parseProduct(JSONObject json) {
		ProductItem item = new ProductItem();
		item.id = json.optLong("id");
		item.auctionName = json.optString("auctionName");
		item.shopName = json.optString("shopName");
		item.price = json.optString("price");
		item.imgPath = json.optString("imgPath");
		item.similarItems = new ArrayList<ProductItem>();
		JSONArray similar = json.optJSONArray("similarItems");
		// similarItems is never null, and is empty when the key is absent. Each entry goes through
		// this same method, so similar items nested inside similar items are read to any depth.
		for (int i = 0; similar != null && i < similar.length(); i++) {
			item.similarItems.add(parseProduct(similar.optJSONObject(i)));
		}
		return item;
	}
}
