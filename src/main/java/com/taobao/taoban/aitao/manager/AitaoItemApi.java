/*
 * Wraps the item-related server calls. Item detail, description pictures, rates and
 * recommendations go through the signed mtop path, while extended price info uses a plain JSON
 * request. Each mtop fetch builds a JSON parameter object and hands it to requestMtop, which signs
 * it with the current user's ecode, downloads it, copies status and mtopRet, and lets the model's
 * initFromJson fill itself on status 0. A failure while building parameters returns early through
 * markFailed with status -96, the same code used when a response cannot be parsed.
 * describeCountdown and describePromotion share one eligibility test and both use formatDuration
 * for the time text.
 */
package com.taobao.taoban.aitao.manager;

import com.alibaba.fastjson.JSON;
import com.taobao.taoban.TaobanApplication;
import com.taobao.taoban.aitao.api.AitaoApi;
import com.taobao.taoban.aitao.model.AitaoItemExtendInfo;
import com.taobao.taoban.aitao.model.BaseJsonModel;
import com.taobao.taoban.aitao.model.ItemPics;
import com.taobao.taoban.aitao.model.MtopResultConverter;
import com.taobao.taoban.aitao.model.RateList;
import com.taobao.taoban.aitao.model.item.ItemDetail;
import com.taobao.taoban.data.ApiResult2;
import com.taobao.taoban.data.HttpDownloader;
import com.taobao.taoban.model.ItemRecommendResult;
import com.taobao.taoban.model.User;
import com.taobao.taoban.util.Logger;

import java.text.MessageFormat;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class AitaoItemApi {
	private static AitaoItemApi instance;
    private Pattern itemUrlPattern = Pattern.compile("/i(\\d+)\\.htm");


	/**
	 * Lazily creates the shared instance on the first call and returns that same object
	 * afterwards.
	 */
	public static AitaoItemApi getInstance() {
		if (instance == null) {
			instance = new AitaoItemApi();
		}
		return instance;
	}

	/**
	 * Sends the item id together with the current user's sid; any exception while building these
	 * parameters, including reading the sid, returns a -96 result without sending a request.
	 */
	public ItemDetail fetchItemDetail(String itemId) {
        ItemDetail result = new ItemDetail();
		JSONObject paramJson = new JSONObject();
		try {
			paramJson.put("itemNumId", itemId);
            paramJson.put("sid", TaobanApplication.getCurrentUser().sid);
		} catch (Exception e1) {
			return (ItemDetail) markFailed(result, e1);
		}
        requestMtop(result, paramJson.toString(), "mtop.wdetail.getItemDetail", "3.2");
		return result;
	}

    /**
     * Logs the exception and sets status -96, then returns the same object so each caller can cast
     * it back to its own model type.
     */
    private BaseJsonModel markFailed(BaseJsonModel result, Exception e1) {
        Logger.d("ItemManager", "" + e1);
        result.status = -96;
        return result;
    }

    public ItemPics fetchItemPics(String itemId) {
        ItemPics result = new ItemPics();
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("item_num_id", itemId);
        } catch (Exception e1) {
            return (ItemPics) markFailed(result, e1);
        }

        requestMtop(result, paramJson.toString(), "mtop.wdetail.getItemDesc", "*");
        return result;
    }

    private BaseJsonModel requestMtop(BaseJsonModel result, String jsonParam, String api, String ver) {
        Logger.info("ItemManager", jsonParam);
        // Starts at -1 so the result reports failure when buildSignedRequest returns null and no
        // request is sent.
        result.status = -1;
        User user = TaobanApplication.getCurrentUser();
        org.apache.http.client.utils.URIBuilder request = AitaoApi.buildSignedRequest(user.ecode, jsonParam, api, ver);
        if (request != null) {
            Logger.info("ItemManager", request.toString());
            ApiResult2 apiResult = HttpDownloader.requestJsonWithFallback(request.toString(), new MtopResultConverter());
            // Status and mtopRet are copied whatever the outcome, so callers can inspect the
            // server's error on failure; the body is only parsed when status is 0.
            result.status = apiResult.status;
            result.mtopRet = apiResult.mtopRet;
            if (apiResult.status == 0) {
                JSONObject jsonObject = apiResult.jsonObject;
                try {
                    result.initFromJson(jsonObject);
                } catch (Exception e) {
                    // A model that throws while reading the JSON is marked -96, overriding the 0
                    // copied from the download.
                    result.status = -96;
                    Logger.d("ItemManager", "" + e);
                }
            }
        }
        return result;
    }

    /**
     * pageNo and pageSize are passed through unchecked, while the picture flag, the content flag
     * and the gmt_create ordering are the same on every call.
     */
    public RateList fetchRates(String itemId, int rateType, int pageNo, int pageSize) {
        RateList result = new RateList();
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("auctionNumId", itemId);
            // -100 requests all rate types
            if (rateType != -100) {
                paramJson.put("rateType", rateType);
            }
            paramJson.put("pageNo", pageNo);
            paramJson.put("pageSize", pageSize);
            paramJson.put("hasPic", 1);
            paramJson.put("hasRateContent", 1);
            paramJson.put("orderType", "gmt_create");
        } catch (Exception e1) {
            return (RateList) markFailed(result, e1);
        }
        requestMtop(result, paramJson.toString(), "mtop.wdetail.getItemRates", "3.0");
        return result;
    }

    public ItemRecommendResult fetchRecommendations(String appId, String itemId, int count) {
        ItemRecommendResult result = new ItemRecommendResult();
		JSONObject paramJson = new JSONObject();

		try {
			paramJson.put("appId", appId);
			
			JSONObject params = new JSONObject();
			params.put("itemid", itemId);
			params.put("count", count);
			// The inner object is serialized to a string before it is stored, so the server
			// receives JSON nested as a string, e.g.
			// {"appId":"a","params":"{\"itemid\":\"7\",\"count\":5}"}.
			paramJson.put("params", params.toString());
		} catch (Exception e1) {
			return (ItemRecommendResult) markFailed(result, e1);
		}
		requestMtop(result, paramJson.toString(), "mtop.relationrecommend.WirelessRecommend.recommend", "2.0");
        return result;
    }

    /**
     * Uses the plain JSON downloader with an unsigned URL from AitaoApi instead of requestMtop, so
     * no ecode signing takes place.
     */
    public AitaoItemExtendInfo fetchItemExtendInfo(String itemId) {
        ApiResult2 result = HttpDownloader.requestJson(
                AitaoApi.getDpdtPriceUrl(itemId));

        AitaoItemExtendInfo info = new AitaoItemExtendInfo();
        info.status = result.status;
        try {
            if (result.status == 0) {
                String json = result.jsonObject.toString();
                // On success the parsed object replaces info, so its status is whatever fastjson
                // read from the body; if parsing throws, info is still the original object and is
                // marked -96.
                info = JSON.parseObject(json, AitaoItemExtendInfo.class);
            }
        } catch (Exception e) {
            info.status = -96;
            Logger.d("ItemManager", "failed in json to object str is" + result.jsonObject);
        }
        return info;
    }

    /**
     * Returns null unless promotedPrice is positive and at least one start time is positive. When
     * both start times are set, the promotion start time wins over the presale one, and the text
     * is the formatted duration followed by the matching suffix.
     */
    public String describeCountdown(AitaoItemExtendInfo item) {
        String countdown = null;
        if (item.promotedPrice > 0
                && (item.promotedStartTime > 0 | item.presaleStartTime > 0)) {
            if (item.promotedStartTime > 0) {
                countdown = formatDuration(item.promotedStartTime) + "后促销";
            } else {
                countdown = formatDuration(item.presaleStartTime) + "后上新";
            }
        }
        return countdown;
    }

    public String describePromotion(AitaoItemExtendInfo item) {
        String presale = null;
        if (item.promotedPrice > 0
                && (item.promotedStartTime > 0 | item.presaleStartTime > 0)) {
            // Formats the price with exactly two decimals, so 12.5 becomes "12.50" inside the
            // message.
            String promotionPrice = MessageFormat.format("{0,number,0.00}", item.promotedPrice);
            if (item.promotedStartTime > 0) {
                presale = formatDuration(item.promotedStartTime) + "后" + "以" + promotionPrice + "元促销";
            } else {
                presale = formatDuration(item.presaleStartTime) + "后" + "以" + promotionPrice + "元上新";
            }
        }
        return presale;
    }

    /**
     * Treats duration as milliseconds and shows at most two units: days with hours, or days with
     * minutes when the hours are zero; otherwise hours with optional minutes; otherwise minutes
     * alone. For example, 90,060,000 ms is 1 day, 1 hour and 1 minute and yields "1天1小时", dropping
     * the minutes, while 3,600,000 ms yields "1小时".
     */
    public String formatDuration(long duration) {
        StringBuilder sb = new StringBuilder();
        int day = (int) (duration / 1000 / 60 / 60 / 24);
        int hour = (int) (duration / 1000 / 60 / 60 % 24);
        int min = (int) (duration / 1000 / 60 % 60);
        if (day > 0) {
            sb.append(day).append("天");
            if (hour != 0) {
                sb.append(hour).append("小时");
            } else {
                sb.append(min).append("分");
            }
        } else if (hour > 0) {
            sb.append(hour).append("小时");
            if (min != 0) {
                sb.append(min).append("分");
            }
        } else {
            // Anything under one minute computes min as 0 and is shown as 1 minute, so the text
            // never reads zero.
            sb.append(min == 0 ? 1 : min).append("分");
        }
        return sb.toString();
    }
}
