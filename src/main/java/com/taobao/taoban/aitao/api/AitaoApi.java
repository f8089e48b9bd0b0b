/*
 * Builds the URLs this client requests or shares for shops, feeds, comments, prices and
 * subscriptions. Most getters take the StringBuilder from the inherited buildBaseUrl and append
 * their own query pairs as raw text, so no value is encoded here. buildSignedRequest is the
 * separate path to the api3 gateway in AitaoConfig: it hashes the request into an MD5 sign and
 * puts every part into the query through URIBuilder. The item page and feed display links have the
 * shapes that AitaoUriParser matches when it turns such links back into app URIs.
 */
package com.taobao.taoban.aitao.api;

import android.telephony.TelephonyManager;
import android.util.Log;

import com.taobao.taoban.TaobanApplication;
import com.taobao.taoban.aitao.helper.AitaoConfig;
import com.taobao.taoban.data.UrlBuilder;
import com.taobao.taoban.util.Constant;
import com.taobao.taoban.util.Md5Util;
import com.taobao.taoban.util.StringUtil;

import org.apache.http.client.utils.URIBuilder;

import java.net.URISyntaxException;

public class AitaoApi extends UrlBuilder {
    private static final String TAG = AitaoApi.class.getSimpleName();

    /** Shop detail tabs, in pager order; ShopDetailApi maps them to the server's list types. */
    public static final int TAB_NEW = 0;
    public static final int TAB_PROMOTION = 1;
    public static final int TAB_HOT = 2;
    public static final int TAB_PRICE = 3;

    /** Empty-list wording of a shop detail tab (LoadFailedViewBuilder). */
    public static final int MODE_NEW = TAB_NEW;
    /**
     * The modes reuse the tab numbers, so MODE_ALL_ITEMS is 2, the same value as TAB_HOT.
     */
    public static final int MODE_DISCOUNT = TAB_PROMOTION;
    public static final int MODE_ALL_ITEMS = TAB_HOT;

    /** Tabs whose rows show the promotion countdown before the presale one. */
    public static final int TYPE_PROMOTION_A = TAB_PROMOTION;
    /**
     * TYPE_PROMOTION_B is TAB_HOT (2), so both the promotion tab and the hot tab use that order.
     */
    public static final int TYPE_PROMOTION_B = TAB_HOT;

    /** Shop account types (aitaoType of aitaoAccountInfo.do). */
    public static final int TYPE_OFFICIAL = 1;
    public static final int TYPE_BRAND = 3;
    public static final int TYPE_UNAVAILABLE = -1;
    public static final int TYPE_CLOSED = -2;

    /** Outline request kind: the whole shop outline. */
    public static final int DETAIL_TYPE_ALL = 0;

    /**
     * Feed detail request; feedId is appended exactly as passed, so a null becomes the text
     * "null".
     */
    public static String urlEncode(String feedId) {
        StringBuilder sb = buildBaseUrl("/v1/aitao/getFeedDetail.do?");
        sb.append("&feedId=").append(feedId);
        return sb.toString();
    }

    public static String getCommentListUrl(long feedId, int page, int pageSize) {
        //v1/aitao/getCommentList.do?&pageNo=1&pageSize=2&feedId=1
        StringBuilder sb = buildBaseUrl("/v1/aitao/getCommentList.do?");
        sb.append("&pageNo=").append(page);
        sb.append("&pageSize=").append(pageSize);
        sb.append("&feedId=").append(feedId);
        return sb.toString();
    }

    /**
     * Unlike the getters built on buildBaseUrl, this is only the server host and path, with no
     * parameters of its own.
     */
    public static String getPubCommentUrl() {
        return Constant.SERVER_HOST + "/v1/aitao/pubComment.do?";
    }

    public static String getDelCommentUrl() {
        return Constant.SERVER_HOST + "/v1/aitao/delComment.do?";
    }

    /**
     * Cursor-paged shop list; the cursor is appended unencoded, and a null cursor becomes "null"
     * in the query.
     */
    public static String getShopListUrl(int type, int pageSize, String cursor, int page) {
        StringBuilder sb = new StringBuilder(buildBaseUrl("/v1/shop/getList.do?"));
        sb.append("&pageSize=").append(pageSize);
        sb.append("&cursor=").append(cursor);
        sb.append("&type=").append(type);
        sb.append("&pageNo=").append(page);

        return sb.toString();
    }
    
    /**
     * New-product (type 1) or promotion (type 2) shops of the followed shops, from the same list
     * endpoint as getShopListUrl, paged by page number without a cursor.
     */
    public static String getNewPromShopListUrl(int type, int page, int pageSize) {
        StringBuilder sb = buildBaseUrl("/v1/shop/getList.do?");
        sb.append("&pageSize=").append(pageSize);
        sb.append("&type=").append(type);
        sb.append("&pageNo=").append(page);
        return sb.toString();
    }

    public static String getAitaoAccountInfoUrl(Long sellerId) {
        StringBuilder sb = new StringBuilder(buildBaseUrl("/v1/aitao/aitaoAccountInfo.do?"));
        sb.append("&sellerId=").append(sellerId);
        return sb.toString();
    }

    private static URIBuilder buildShopPageUri(String shopId) {
        URIBuilder builder = new URIBuilder();
        builder.setScheme("http")
                .setHost(AitaoConfig.SUBDOMAIN_A_HOST)
                .setPath("/i" + shopId + ".htm");
        if (null != TaobanApplication.getCurrentUser()) {
        }
        return builder;
    }

    public static String getImageUrl(String itemId) {
        // The query and fragment are added as text after toString, outside URIBuilder, so they are
        // not encoded.
        return buildShopPageUri(itemId).toString() + "?an=1" + "#!imaget";
    }
    
    /**
     * <pre>
     * v=版本号
     * t=时间戳
     * data=参数
     * api=对应接口名
     * sign=md5(secret&md5(appKey)&api&v&imei&imsi&md5(data)&t)
     * </pre>
     */
    public static URIBuilder buildSignedRequest(String token, String params, String api, String apiVer) {
        try {
            // The time is in seconds, not milliseconds: 12,345,678 ms gives "12345". The same
            // string goes into both the sign and the t parameter.
            long ts = System.currentTimeMillis() / 1000L;
            String timestamp = String.valueOf(ts);
            String signApiKey = Md5Util.md5(Constant.getKey());
            String signParams = Md5Util.md5(params);
            final TelephonyManager tm = (TelephonyManager) TaobanApplication.getInstance().getSystemService(TaobanApplication.TELEPHONY_SERVICE);
            final String deviceId = (tm != null ? tm.getDeviceId() : null);
            final String subscriberId = (tm != null ? tm.getSubscriberId() : null);
            // Fixed fallback IDs are used when the telephony service or its IDs are missing. The
            // values chosen here are the ones both hashed and sent, which keeps the sign
            // consistent with the query.
            String imei = StringUtil.isEmpty(deviceId) ? "043114043114043" : deviceId;
            String imsi = StringUtil.isEmpty(subscriberId) ? "043114043114112" : subscriberId;
            StringBuilder signBuffer = new StringBuilder();
            // The fields are joined with & in this fixed order, and the key and data enter only as
            // their MD5 hashes, while the query below carries them raw. Changing the order or any
            // field changes every sign.
            signBuffer.append(Constant.getSecret())
                    .append("&")
                    .append(signApiKey)
                    .append("&")
                    .append(api)
                    .append("&")
                    .append(apiVer)
                    .append("&")
                    .append(imei)
                    .append("&")
                    .append(imsi)
                    .append("&")
                    .append(signParams)
                    .append("&")
                    .append(timestamp);
            String strbuffer = signBuffer.toString();
            String sign = Md5Util.md5(strbuffer);

            // If API_URL_PREFIX does not parse as a URI, the catch below logs the error and the
            // method returns null, so callers have to check for null.
            URIBuilder uriBuilder = new URIBuilder(AitaoConfig.API_URL_PREFIX);
            uriBuilder.addParameter("data", params)
                    .addParameter("api", api)
                    .addParameter("v", apiVer)
                    .addParameter("t", timestamp)
                    .addParameter("imei", imei)
                    .addParameter("imsi", imsi)
                    .addParameter("appKey", Constant.getKey())
                    .addParameter("sign", sign);
            return uriBuilder;
        } catch (URISyntaxException e) {
            Log.e(TAG, "" + e);
            return null;
        }
    }

    /**
     * status is sent as given; no value is checked here.
     */
    public static String getSetShopUrl(long sellerId, int status) {
        StringBuilder sb = new StringBuilder(buildBaseUrl("/v1/subscribe/setShop.do?"));
        sb.append("&sellerId=").append(sellerId);
        sb.append("&status=").append(status);
        return sb.toString();
    }

    public static String getShopListAndAitaoUrl(int pageNo, int pageSize) {
        StringBuilder sb = buildBaseUrl("/v1/subscribe/getShopListAndAitao.do?");
        sb.append("&pageNo=").append(pageNo);
        sb.append("&pageSize=").append(pageSize);
        return sb.toString();
    }

    /**
     * itemIds is sent unchanged as the auctionId parameter.
     */
    public static String getDpdtPriceUrl(String itemIds) {
        StringBuilder sb = buildBaseUrl("/v1/auction/getDpdtPriceInfo.do?");
        sb.append("&auctionId=").append(itemIds);
        return sb.toString();
    }

    public static String getFeedDetailDisplayUrl(long feedId) {
        return "http://" + AitaoConfig.SHARE_HOST + "/tzh/feed/feedDetailDisplay.htm?feedId=" + feedId;
    }

    /**
     * Maps a tab index to the share tab name: TAB_HOT gives "hot" and TAB_PROMOTION gives
     * "promotion". TAB_NEW, TAB_PRICE and any other value fall through to "new"; for example,
     * pageFrom 3 yields tab=new.
     */
    public static String getShopShareUrl(long sellerId, int pageFrom) {
        String tab = "new";
        if (pageFrom == TAB_HOT) {
            tab = "hot";
        } else if (pageFrom == TAB_PROMOTION) {
            tab = "promotion";
        } else if (pageFrom == TAB_NEW) {
            tab = "new";
        }
        return "http://" + AitaoConfig.SHARE_HOST + "/go/act/taobanshare.php?shopId=" + sellerId + "&tab=" + tab;
    }

}
