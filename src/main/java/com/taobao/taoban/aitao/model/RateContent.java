/*
 * Parses one product rating from JSON: author id, nick, star and head picture, anonymity and rate
 * type, the feedback text, date and reply, an optional appended comment with its day interval, a
 * SKU map and a list of shown pictures. Scalar fields come through opt calls, so missing keys give
 * defaults instead of errors. Collections are built only when non-empty.
 */
package com.taobao.taoban.aitao.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RateContent extends BaseJsonModel{

	/*
	 * 追加评论的天数间隔
	 */
	public String intervalDay;

	
	//原始的评论内容
	public String feedback;
	
	public String feedbackDate;
	
	public String reply;
	//追加评论的内容
	public String appendedFeedback;
	
	/**
	 * Compared with the BAD_RATE to APPEND_RATE range below; ALL_RATE -100 is used only as a query
	 * filter, not a stored rating.
	 */
	public int rateType;

	public int annoy;
	/*
	 * 创建人的ID
	 */
	public long userId;

	/*
	 * 创建人的昵称
	 */
	public String userNick;

	public String headPicUrl;
	//创建者的星级
	public int userStar;
	
	public Map<String, String> skuMap;//颜色，尺码等
	public List<String> feedPicPathList;//评论的晒图


	/**
	 * Filter values for rate queries: -100 all, -1 bad, 0 middle, 1 good, 2 appended.
	 */
	public static final int ALL_RATE = -100; //就是查询全部评论
	public static final int BAD_RATE = -1;	//差评
	public static final int MIDDLE_RATE = 0; //中评
	public static final int GOOD_RATE = 1;	//好评
	public static final int APPEND_RATE = 2; //追评
	public static final int IS_ANNOY = 1;	
	
	@Override
	public void initFromJson(JSONObject jsonObject) throws JSONException {

		// optLong and optInt give 0 and optString gives an empty string for missing keys, so these
		// string fields are never null after parsing.
		this.userId = jsonObject.optLong("userId");
		this.userNick = jsonObject.optString("userNick");
		this.userStar = jsonObject.optInt("userStar");
		this.headPicUrl = jsonObject.optString("headPicUrl");
		this.annoy = jsonObject.optInt("annoy");
		this.rateType = jsonObject.optInt("rateType");
		this.feedback = jsonObject.optString("feedback");
		this.feedbackDate = jsonObject.optString("feedbackDate");
		this.reply = jsonObject.optString("reply");
		// With no "appendedFeed" object, appendedFeedback and intervalDay keep their previous
		// values, null on a fresh object.
		JSONObject tmp = jsonObject.optJSONObject("appendedFeed");
		if(tmp != null){
			this.appendedFeedback = tmp.optString("appendedFeedback");
			this.intervalDay = tmp.optString("intervalDay");
		}	
		// skuMap stays null when the object is missing or empty. LinkedHashMap keeps the key
		// order.
		JSONObject temp = jsonObject.optJSONObject("skuMap");
		if(temp!=null&&temp.length()>0){
			skuMap = new LinkedHashMap<String,String>();
			Iterator<?> it = temp.keys();
			while(it.hasNext()){
				String k = (String) it.next();
				skuMap.put(k, temp.optString(k));
			}
		}
		// feedPicPathList stays null when the array is missing or empty, so readers must check for
		// null, not only for size.
		JSONArray array = jsonObject.optJSONArray("feedPicPathList");
		if (array != null&&array.length() > 0) {
			feedPicPathList = new ArrayList<String>();
			for (int i = 0; i < array.length(); i++) {
				feedPicPathList.add(array.getString(i));
			}
		}
		
	}

}
