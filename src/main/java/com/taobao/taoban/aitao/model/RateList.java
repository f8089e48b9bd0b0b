/*
 * Parses a page of ratings: totals, page count, per-kind counts and a list of RateContent entries.
 * Each array element is passed to RateContent.initFromJson in order, and missing count keys become
 * 0.
 */
package com.taobao.taoban.aitao.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RateList extends BaseJsonModel {

	public int total;
    public int totalPage;
    
    public int feedAllCount;
    public int feedGoodCount;
    public int feedMiddleCount;
    public int feedBadCount;
    public int feedAppendCount;
	public List<RateContent> rateList;
	@Override
	public void initFromJson(JSONObject jsonObject) throws JSONException {
		this.total =  jsonObject.optInt("total");
		this.totalPage = jsonObject.optInt("totalPage");
		this.feedAllCount = jsonObject.optInt("feedAllCount");
		this.feedGoodCount = jsonObject.optInt("feedGoodCount");
		// The JSON key is "feedNormalCount", stored as the middle count.
		this.feedMiddleCount = jsonObject.optInt("feedNormalCount");
		this.feedBadCount = jsonObject.optInt("feedBadCount");
		this.feedAppendCount = jsonObject.optInt("feedAppendCount");
		JSONArray array = jsonObject.optJSONArray("rateList");
		// rateList stays null when the array is missing or empty.
		if(array!=null&&array.length()>0){
			this.rateList = new ArrayList<RateContent>();
			for(int i=0;i<array.length();i++){
				RateContent rate = new RateContent();
				// A non-object element throws JSONException and stops the parse with rateList only
				// partly filled.
				JSONObject item = array.getJSONObject(i);
				rate.initFromJson(item);
				this.rateList.add(rate);
			}
		}
		
		
	}

}
