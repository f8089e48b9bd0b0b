/*
 * Turns a trade-query JSON object into an ItemQueryTradeInfo. parseData looks up each known
 * top-level key, reads its value as a string and hands it to a matching parse method. That method
 * parses the text again as a JSON object or array and fills one child object. Hidden, item and
 * delivery details are copied field by field, while pay, promotion, virtual and ext entries are
 * each built by DynamicDataParser. The parse methods keep no state, so they can be called in any
 * order; only parseData catches errors, and the others throw JSONException to their caller.
 */
package com.taobao.business.purchase.prodocol;

import com.taobao.business.delivery.dataobject.DeliveryInfo;
import com.taobao.business.purchase.dataobject.apidata.classicapidata.ChildInfo_DeliverList;
import com.taobao.business.purchase.dataobject.apidata.classicapidata.ChildInfo_ExtInfo;
import com.taobao.business.purchase.dataobject.apidata.classicapidata.ChildInfo_Hidden;
import com.taobao.business.purchase.dataobject.apidata.classicapidata.ChildInfo_ItemInfo;
import com.taobao.business.purchase.dataobject.apidata.classicapidata.ChildInfo_PayInfo;
import com.taobao.business.purchase.dataobject.apidata.classicapidata.ChildInfo_PromInfo;
import com.taobao.business.purchase.dataobject.apidata.classicapidata.ChildInfo_VirtualInfo;
import com.taobao.business.purchase.dataobject.apidata.classicapidata.ItemQueryTradeInfo;
import com.taobao.business.purchase.dataobject.dynamicdata.DynamicDataParser;
import com.taobao.business.purchase.dataobject.dynamicdata.IPurchaseDynamicData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据解析
 * 
 *
 */
public class PurchaseDataParser {
	
	/**
	 * Every key is optional, and a missing one leaves that part unset. Any exception from a
	 * helper, or a null jsb failing at the first has call, throws away everything parsed so far.
	 * The method then returns a fresh object that carries only JSON_PARSE_ERROR, so a caller never
	 * gets a half-filled result without an error code.
	 */
	public ItemQueryTradeInfo parseData(JSONObject jsb){
		ItemQueryTradeInfo data = null;
		try {
			data = new ItemQueryTradeInfo();
			if (jsb.has("needAddress")) {
				data.setNeedAddress(jsb.getString("needAddress"));
			}
			
			if (jsb.has("hidden")) {
				data.setHidden(parseHidden(jsb.getString("hidden")));
			}
			
			if (jsb.has("itemInfo")) {
				data.setItemInfo(parseItemfo(jsb.getString("itemInfo")));
			}
			
			if (jsb.has("deliverList")) {
				data.setDeliverList(parseDeliverList(jsb.getString("deliverList")));
			}
			
			if (jsb.has("payInfo")) {
				data.setPayInfo(parsePayInfo(jsb.getString("payInfo")));
			}
			
			if (jsb.has("promInfo")) {
				data.setPromInfo(parsePromInfo(jsb.getString("promInfo")));
			}
			
			if (jsb.has("extInfo")) {
				data.setExtInfo(parseExtInfo(jsb.getString("extInfo")));
			}
			
			if (jsb.has("virtualInfo")) {
				data.setVirtualInfo(parseVirtualInfo(jsb.getString("virtualInfo")));
			}
			
		} catch (Exception e) {
			data = new ItemQueryTradeInfo();
			data.setErrCode(PurchaseDataParser.JSON_PARSE_ERROR);
			e.printStackTrace();
		}
		
		return data;
	}
	
	/**
	 * Throws JSONException when the text is not a JSON object. Each of the five keys is copied as
	 * text only when present, and absent ones stay unset.
	 */
	public ChildInfo_Hidden parseHidden(String hidden) throws JSONException{
		ChildInfo_Hidden data = null;
		
		JSONObject jobj = new JSONObject(hidden);
		
		data = new ChildInfo_Hidden();
		if (jobj.has("insureData")) {
			data.setInsureData(jobj.getString("insureData"));
		}
		if (jobj.has("itemId")) {
			data.setItemId(jobj.getString("itemId"));
		}
		if (jobj.has("outOrderId")) {
			data.setOutOrderId(jobj.getString("outOrderId"));
		}
		if (jobj.has("quantity")) {
			data.setQuantity(jobj.getString("quantity"));
		}
		if (jobj.has("skuId")) {
			data.setSkuId(jobj.getString("skuId"));
		}
		return data;
	}
	
	/**
	 * Follows the same pattern as parseHidden for the six item display fields. All values,
	 * including price, promotion price and quantity, are kept as strings, not numbers.
	 */
	public ChildInfo_ItemInfo parseItemfo(String iteminfo) throws JSONException{
		ChildInfo_ItemInfo data = null;
		JSONObject jsb = new JSONObject(iteminfo);
		
		data = new ChildInfo_ItemInfo();
		
		if (jsb.has("picUrl")) {
			data.setPicUrl(jsb.getString("picUrl"));
		}
		if (jsb.has("price")) {
			data.setPrice(jsb.getString("price"));
		}
		if (jsb.has("promPrice")) {
			data.setPromPrice(jsb.getString("promPrice"));
		}
		if (jsb.has("quantity")) {
			data.setQuantity(jsb.getString("quantity"));
		}
		if (jsb.has("skuDesc")) {
			data.setSkuDesc(jsb.getString("skuDesc"));
		}
		if (jsb.has("title")) {
			data.setTitle(jsb.getString("title"));
		}
		
		return data;
		
	}
	
	/**
	 * The output length equals the JSON array length, so an empty array gives a zero-length
	 * result. Every element must be an object, or getJSONObject throws and the whole list fails.
	 */
	public ChildInfo_DeliverList[] parseDeliverList(String deliverList) throws JSONException{
		JSONArray jsa = new JSONArray(deliverList);
		ChildInfo_DeliverList[] datas = new ChildInfo_DeliverList[jsa.length()];
		
		for (int i = 0; i < datas.length; i++) {
			ChildInfo_DeliverList data = new ChildInfo_DeliverList();
			JSONObject jobj = jsa.getJSONObject(i);
			
			// Address and postage are handled independently. An entry may carry either, both or
			// neither, and whichever is missing stays unset on that entry.
			if (jobj.has("address")) {
				DeliveryInfo deliverInfo = new DeliveryInfo();
				JSONObject jobj2 = jobj.getJSONObject("address");
				if (jobj2.has("addressDetail")) {
					deliverInfo.setAddressDetail(jobj2.getString("addressDetail"));
				}
				if (jobj2.has("area")) {
					deliverInfo.setArea(jobj2.getString("area"));
				}
				if (jobj2.has("city")) {
					deliverInfo.setCity(jobj2.getString("city"));
				}
				if (jobj2.has("deliverId")) {
					deliverInfo.setDeliverId(jobj2.getString("deliverId"));
				}
				if (jobj2.has("fullName")) {
					deliverInfo.setFullName(jobj2.getString("fullName"));
				}
				if (jobj2.has("mobile")) {
					deliverInfo.setMobile(jobj2.getString("mobile"));
				}
				if (jobj2.has("province")) {
					deliverInfo.setProvince(jobj2.getString("province"));
				}
				data.setAddress(deliverInfo);
			}
			
			// A postage value must be an array of objects. Each object becomes the Postage at the
			// same index; for example, two shipping options give a two-element array.
			if (jobj.has("postage")) {
				JSONArray jsa2 = jobj.getJSONArray("postage");
				ChildInfo_DeliverList.Postage[] postages= new ChildInfo_DeliverList.Postage[jsa2.length()];
				for (int j = 0; j < postages.length; j++) {
					JSONObject jobj2 = jsa2.getJSONObject(j);
					ChildInfo_DeliverList.Postage postage = new ChildInfo_DeliverList.Postage();
					if (jobj2.has("desc")) {
						postage.setDesc(jobj2.getString("desc"));
					}
					if (jobj2.has("price")) {
						postage.setPrice(jobj2.getString("price"));
					}
					if (jobj2.has("shipping")) {
						postage.setShipping(jobj2.getString("shipping"));
					}
					postages[j] = postage;
				}
				data.setPostage(postages);
			}
			
			datas[i] = data;
		}
		
		return datas;
	}
	
	/**
	 * Expects a JSON array rather than an object. Element i becomes dynamic data item i, so the
	 * order in the response is kept.
	 */
	public ChildInfo_PayInfo parsePayInfo(String payInfo) throws JSONException{
		ChildInfo_PayInfo payinfo = new ChildInfo_PayInfo();
		
		JSONArray jsa = new JSONArray(payInfo);
		
		IPurchaseDynamicData[] datas = new IPurchaseDynamicData[jsa.length()];
		
		for (int i = 0; i < datas.length; i++) {
			JSONObject jsb = jsa.getJSONObject(i);
			datas[i] = DynamicDataParser.parse(jsb);
		}
		payinfo.setData(datas);
		return payinfo;
	}
	
	/**
	 * Runs the same array-to-dynamic-data loop as parsePayInfo, with the result wrapped in a
	 * ChildInfo_PromInfo.
	 */
	public ChildInfo_PromInfo parsePromInfo(String promInfo) throws JSONException{
		ChildInfo_PromInfo promInfoData = new ChildInfo_PromInfo();
		
		JSONArray jsa = new JSONArray(promInfo);
		
		IPurchaseDynamicData[] datas = new IPurchaseDynamicData[jsa.length()];
		
		for (int i = 0; i < datas.length; i++) {
			JSONObject jsb = jsa.getJSONObject(i);
			datas[i] = DynamicDataParser.parse(jsb);
		}
		promInfoData.setData(datas);
		return promInfoData;
	}
	
	/**
	 * Unlike the pay and promotion parsers, this expects an object. checkCode is copied as text,
	 * and the optional ext array is converted entry by entry, as in parsePayInfo.
	 */
	public ChildInfo_ExtInfo parseExtInfo(String extInfo) throws JSONException{
		ChildInfo_ExtInfo extInfoData = new ChildInfo_ExtInfo();
		
		JSONObject jsb = new JSONObject(extInfo);
		if (jsb.has("checkCode")) {
			extInfoData.setCheckCode(jsb.getString("checkCode"));
		}
		if (jsb.has("ext")) {
			JSONArray jsa = jsb.getJSONArray("ext");
			IPurchaseDynamicData[] datas = new IPurchaseDynamicData[jsa.length()];
			for (int i = 0; i < datas.length; i++) {
				JSONObject jsb2 = jsa.getJSONObject(i);
				datas[i] = DynamicDataParser.parse(jsb2);
			}
			extInfoData.setExt(datas);
		}
		
		return extInfoData;
	}
	
	/**
	 * Runs the same loop as parsePayInfo, so the whole virtual section must be an array of
	 * objects.
	 */
	public ChildInfo_VirtualInfo parseVirtualInfo(String virtualInfo) throws JSONException{
		ChildInfo_VirtualInfo virtualInfoData = new ChildInfo_VirtualInfo();
		
		JSONArray jsa = new JSONArray(virtualInfo);
		
		IPurchaseDynamicData[] datas = new IPurchaseDynamicData[jsa.length()];
		
		for (int i = 0; i < datas.length; i++) {
			JSONObject jsb = jsa.getJSONObject(i);
			datas[i] = DynamicDataParser.parse(jsb);
		}
		virtualInfoData.setData(datas);
		return virtualInfoData;
	}
	/**
	 * Error code that parseData sets when any step of parsing throws.
	 */
	public static final String JSON_PARSE_ERROR = "json_parse_error";
}
