/*
 * Builds the request URL for a shop's category tree and turns the reply into CatInfoDataObject
 * records. getApiUrl reads the seller id from the Parameter set by setParam. syncPaser decodes the
 * bytes, replaces line breaks and tabs, lets ApiResponse parse the envelope, then walks the cats
 * array and each entry's subCats into a two-level tree. The result travels in a ResponseObject
 * whose parsedData is the top-level array.
 */
package com.taobao.business.shop.protocol;

import android.taobao.apirequest.ApiResponse;
import android.taobao.apirequest.TaoApiRequest;
import android.taobao.common.SDKConfig;
import android.taobao.datalogic.DLConnectorHelper;
import android.taobao.datalogic.Parameter;
import android.taobao.util.StringEscapeUtil;
import android.taobao.util.TaoLog;

import com.taobao.business.shop.dataobject.CatInfoDataObject;
import com.taobao.business.shop.dataobject.ResponseObject;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分类信息拉取扩展类<br>
 * 用来获取网络链接<br>
 * 处理请求数据<br>
 * 扩展 {@code  DLConnectorHelper} 接口<br>
 */
public class CatInfoConnHelper implements DLConnectorHelper {
    
	   private static final String VERSION = "*";
	    private static final String API = "com.taobao.search.api.getCatInfoInShop";

	    private static final String RESP_CATS = "cats";
	    private static final String RESP_ID = "id";
	    private static final String RESP_NAME = "name";
	    private static final String RESP_IMAGEPATH = "imagePath";
	    private static final String RESP_SUBCATS = "subCats";


	    public static final String REQ_SELLER_ID = "sellerId";
	    
	    private static final String TAG = "CatInfoConnHelper";
	    
	    /**
	     * api网络请求的URL
	     */
	    public static String baseUrl =  SDKConfig.getInstance().getGlobalBaseUrl();
	    
	    private Parameter param;                //请求数据对象
	    
    public String getApiUrl() {
        TaoApiRequest requester = new TaoApiRequest();
        requester.addParams("api", API);
        requester.addParams("v", VERSION);
        // Without setParam, the URL carries only api and v.
        if(param!=null){
            requester.addDataParam(REQ_SELLER_ID,
                    param.getValue(REQ_SELLER_ID));
        }
        return requester.generalRequestUrl(baseUrl);
    }

    public Object syncPaser(byte[] data) {
        ResponseObject rspObj = new ResponseObject();

        try {
            // Empty input returns null, not a ResponseObject, so callers see two kinds of empty
            // result.
            if (data == null || data.length == 0) {
                return null;
            }
            String json = new String(data, "UTF-8");
            if (json.length() == 0) {
                return null;
            }
            //后台返回数据有换行数据，则解析失败
            json = json.replaceAll("\r\n", " ");
            // Runs after the \r\n pass, so "a\r\nb" has already become "a b" rather than "a  b";
            // this line and the next two then replace lone \n, \r and tabs.
            json = json.replaceAll("\n", " ");
            json = json.replaceAll("\r", " ");
            json = json.replaceAll("\t", " ");
            
            TaoLog.Logv(TAG, "Rsp is " + json );
            
            ApiResponse resp = new ApiResponse();
            resp.parseResult(json);

            rspObj.orginData = resp;
            // A failed envelope returns the ResponseObject with orginData set but neither
            // parsedData nor hasException, which tells a server error apart from a parse error.
            if(!resp.success){
                return rspObj;
            }

            //解析数据
            JSONObject jo = resp.data;
            // A successful reply that lacks cats counts as an exception.
            if (!jo.has(RESP_CATS)) {
                rspObj.hasException = true;
                return rspObj;
            }
            JSONArray cats = jo.getJSONArray(RESP_CATS);
            int len = cats.length();
            // An empty cats array returns with parsedData null.
            if (len == 0) {
                return rspObj;
            }
            // Sized to the full cats length, and skipped entries do not shrink it: with 3 entries
            // of which the second lacks a key, slots 0 and 1 are filled and slot 2 stays null.
            CatInfoDataObject[] catInfos = new CatInfoDataObject[len];
            int cnt = 0;
            for (int i = 0; i < len; i++) {
                JSONObject catItem = (JSONObject) cats.get(i);
                // Top-level entries need all four keys, including subCats; any missing key skips
                // the entry without advancing cnt.
                if (!catItem.has(RESP_ID) || !catItem.has(RESP_NAME)
                        || !catItem.has(RESP_IMAGEPATH)
                        || !catItem.has(RESP_SUBCATS)) {
                    TaoLog.Loge(TAG, "Response data has error " + json);
                    continue;
                }
                catInfos[cnt] = new CatInfoDataObject();
                catInfos[cnt].id = catItem.getString(RESP_ID);
                // Names are HTML-unescaped, while ids and image paths are kept as sent.
                catInfos[cnt].name = StringEscapeUtil.unescapeHtml(catItem.getString(RESP_NAME));
                catInfos[cnt].imagePath = catItem.getString(RESP_IMAGEPATH);

                //请求子分类数据
                JSONArray subCats = catItem.getJSONArray(RESP_SUBCATS);
                if (subCats == null) {
                    cnt++;;
                    continue;
                }
                int subCatslen = subCats.length();
                if (subCatslen == 0) {
                    cnt++;
                    continue;
                }
                // Children follow the same sizing rule: the array has the subCats length, and
                // slots past subCatscnt stay null when a child lacks id, name or imagePath.
                catInfos[cnt].childInfo = new CatInfoDataObject[subCatslen];
                int subCatscnt = 0;
                for (int j = 0; j < subCatslen; j++) {
                    JSONObject subCatItem = (JSONObject) subCats.get(j);
                    if (!subCatItem.has(RESP_ID) || !subCatItem.has(RESP_NAME)
                            || !subCatItem.has(RESP_IMAGEPATH)) {
                        TaoLog.Loge(TAG, "Response data has error " + json);
                        continue;
                    }
                    catInfos[cnt].childInfo[subCatscnt] = new CatInfoDataObject();
                    catInfos[cnt].childInfo[subCatscnt].id = subCatItem.getString(RESP_ID);
                    catInfos[cnt].childInfo[subCatscnt].name = StringEscapeUtil.unescapeHtml(subCatItem
                            .getString(RESP_NAME));
                    catInfos[cnt].childInfo[subCatscnt].imagePath = subCatItem.getString(RESP_IMAGEPATH);
                    // Links each child back to its parent by id.
                    catInfos[cnt].childInfo[subCatscnt].parID = catInfos[cnt].id;
                    subCatscnt++;
                 }
                   cnt++;            
                }
             // Set only after the whole walk succeeds; any JSON error, such as a cats element that
             // is not an object, lands in the catch with parsedData still null.
             rspObj.parsedData = catInfos;
        } catch (Exception e) {
            e.printStackTrace();
            rspObj.hasException = true;
        }
        return rspObj;
    }
    
    private CatInfoDataObject[] convert(CatInfoDataObject[] catInfos){
        int len = catInfos.length;
        int totalLen = len;
        for(int i=0;i<len;i++){
            if(catInfos[i].childInfo != null){
                totalLen += catInfos[i].childInfo.length;
            }
        }
        CatInfoDataObject[] allCats = new CatInfoDataObject[totalLen];
        int cnt = 0;
        for(int i=0;i<len;i++){
            allCats[cnt++] = catInfos[i];
            if(catInfos[i].childInfo != null){
                for(int j=0;j<catInfos[i].childInfo.length;j++){
                    allCats[cnt++] = catInfos[i].childInfo[j];
                }
            }
        }
        return allCats;
    }

    /**
     * Must be called before getApiUrl for the seller id to reach the URL.
     */
    public void setParam(Parameter p) {
        param = p;
    }
 
}
