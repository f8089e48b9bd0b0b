/*
 * Holds an order's rating form and turns it into the two strings sent when a rating is submitted.
 * orderType picks the layout: "2" selects the auction path, and any other value, null included,
 * takes the general path. generateCommitData serialises mainOrderRateInfo to a JSON object and
 * each entry of subOrderRateInfos to an element of a JSON array. It returns a map with the keys
 * mainOrderRateInfo and subOrderRateInfo, or null when a JSON step throws.
 */
package cyvolor.com.tao.mtop.order.getOrderRateInfo;

import android.taobao.common.i.IMTOPDataObject;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mtop淘宝评价初始化data类
 */
//主订单的Class
public class OrderRateInfoData implements IMTOPDataObject {
	
	
	/**
	 * 一口价与拍卖 = 1
	 * 拍卖 = 2
	 */
	private String orderType;
	
	
	//交品/描述 一口价与拍卖
	private MainOrderRateInfo mainOrderRateInfo;
	
	//拍卖
	private ArrayList<SubOrderRateInfos> subOrderRateInfos;

	public String getOrderType() {
		return orderType;
	}
	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}
	public MainOrderRateInfo getMainOrderRateInfo() {
		return mainOrderRateInfo;
	}
	public void setMainOrderRateInfo(MainOrderRateInfo mainOrderRateInfo) {
		this.mainOrderRateInfo = mainOrderRateInfo;
	}
	public ArrayList<SubOrderRateInfos> getSubOrderRateInfos() {
		return subOrderRateInfos;
	}
	public void setSubOrderRateInfos(ArrayList<SubOrderRateInfos> subOrderRateInfos) {
		this.subOrderRateInfos = subOrderRateInfos;
	}

	//生成提交用的评价数据
	public Map<String,String> generateCommitData (boolean isAnoy,String anoyString){
		
		// Stays null until a branch completes, so the early return in the auction branch's
		// main-score catch also hands back null.
		Map<String,String> datas = null;
		
		//如果为2 为拍卖
		if("2".equals(orderType)){
			JSONObject object;
			// Stays empty when mainOrderRateInfo is null, and is replaced by "{}" before it is
			// stored.
			String fitstString = "";
			// The auction path leaves the order-level description score out; each sub-order
			// carries its own orderMerchandiseScore instead.
			if(mainOrderRateInfo != null){
				object = new JSONObject();
				try{
					if(mainOrderRateInfo.getServiceQualityScore() != null){
						object.put("serviceQualityScore", mainOrderRateInfo.getServiceQualityScore().getValue());
					} 
					if(mainOrderRateInfo.getSaleConsignmentScore() != null){
						object.put("saleConsignmentScore", mainOrderRateInfo.getSaleConsignmentScore().getValue());
					} 
					if(mainOrderRateInfo.getLogisticsServiceScore() != null){
						object.put("logisticsServiceScore", mainOrderRateInfo.getLogisticsServiceScore().getValue());
					}
				}catch (Exception e) {
					return datas;
				}
				fitstString = object.toString();
				
			} 
			// Each sub-order becomes one element whose values are all strings. For example, key k1
			// with isAnoy false yields
			// {"key":"k1","orderMerchandiseScore":…,"rateAnnoy":…,"feedback":…}.
			JSONArray secondObject = new JSONArray();
			if(subOrderRateInfos != null){
				for (int i = 0; i < subOrderRateInfos.size() ; i++) {
					SubOrderRateInfos infos = subOrderRateInfos.get(i);
					JSONObject element = new JSONObject();
					try{
						// String.valueOf turns a null key into the text "null" instead of failing.
						element.put("key", String.valueOf(infos.getKey()));
						element.put("orderMerchandiseScore", String.valueOf(infos.getOrderMerchandiseScore().getValue()));
						// When isAnoy is true, anoyString replaces every sub-order's own checkbox
						// value, so one setting covers all items.
						element.put("rateAnnoy", String.valueOf(isAnoy ? anoyString : infos.getRateAnnoy().getValue()));
						element.put("feedback", String.valueOf(infos.getFeedback().getValue()));
						secondObject.put(element);
					}catch (JSONException e) {
						e.printStackTrace();
						// A JSON failure on any element drops the whole result instead of sending
						// a partial array.
						return null;
					}
				}
			}
			// An absent or empty sub-order list still produces "[]".
			String secondString = secondObject.toString();
			
			datas = new HashMap<String, String>();
			
			// Substitutes "{}" so the mainOrderRateInfo entry is always valid JSON and never an
			// empty string.
			if(TextUtils.isEmpty(fitstString)){
				fitstString = new JSONObject().toString();
			}
			
			datas.put("mainOrderRateInfo", fitstString);
			datas.put("subOrderRateInfo", secondString);
			
		}else{
			//否则为一口价与拍卖
			String fitstString = "";
			JSONObject object;
			// The general path sends all four order-level scores, including the description score.
			if(mainOrderRateInfo != null){
				object = new JSONObject();
				try{
					if(mainOrderRateInfo.getOrderMerchandiseScore() != null){
						object.put("orderMerchandiseScore", mainOrderRateInfo.getOrderMerchandiseScore().getValue());
					}
					if(mainOrderRateInfo.getServiceQualityScore() != null){
						object.put("serviceQualityScore", mainOrderRateInfo.getServiceQualityScore().getValue());
					} 
					if(mainOrderRateInfo.getSaleConsignmentScore() != null){
						object.put("saleConsignmentScore", mainOrderRateInfo.getSaleConsignmentScore().getValue());
					} 
					if(mainOrderRateInfo.getLogisticsServiceScore() != null){
						object.put("logisticsServiceScore", mainOrderRateInfo.getLogisticsServiceScore().getValue());
					}
				}catch (Exception e) {
					return null;
				}
				fitstString = object.toString();
			} 
			// Sub-orders on this path send rateResult instead of a per-item description score;
			// SelectCell.getValue falls back to the first choice when no value is set.
			JSONArray secondObject = new JSONArray();
			if(subOrderRateInfos != null){
				for (int i = 0; i < subOrderRateInfos.size() ; i++) {
					SubOrderRateInfos infos = subOrderRateInfos.get(i);
					JSONObject element = new JSONObject();
					try{
						element.put("key", String.valueOf(infos.getKey()));
						element.put("rateResult", String.valueOf(infos.getRateResult().getValue()));
						element.put("rateAnnoy", String.valueOf(isAnoy ? anoyString : infos.getRateAnnoy().getValue()));
						element.put("feedback", String.valueOf(infos.getFeedback().getValue()));
						secondObject.put(element);
					}catch (JSONException e) {
						e.printStackTrace();
						// As on the auction path, one failed element makes the whole call return
						// null.
						return null;
					}
				}
			}
			String secondString = secondObject.toString();
			
			// Same "{}" substitution as the auction path, applied when mainOrderRateInfo was null.
			if(TextUtils.isEmpty(fitstString)){
				fitstString = new JSONObject().toString();
			}
			
			datas = new HashMap<String, String>();
			datas.put("mainOrderRateInfo", fitstString);
			datas.put("subOrderRateInfo", secondString);
			
		}
		
		
		// Non-null only when a branch completed every JSON step.
		return datas;
		
	}

}
