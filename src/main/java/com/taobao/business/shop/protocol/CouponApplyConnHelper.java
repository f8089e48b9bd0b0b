/*
 * Builds the request for applying for a shop coupon and parses the server's answer into a
 * CouponDataObject. getApiUrl takes the seller id, coupon id and sid from the Parameter given to
 * setParam. syncPaser replaces line breaks, parses the ApiResponse envelope and hands its data
 * object to getBonusInfo, which fills the coupon only when all seven expected keys are present.
 */
package com.taobao.business.shop.protocol;

import android.taobao.apirequest.ApiResponse;
import android.taobao.apirequest.TaoApiRequest;
import android.taobao.common.SDKConfig;
import android.taobao.datalogic.DLConnectorHelper;
import android.taobao.datalogic.Parameter;
import android.taobao.util.TaoLog;

import com.taobao.business.shop.dataobject.CouponDataObject;
import com.taobao.business.shop.dataobject.ResponseObject;

import org.json.JSONObject;

/**
 * 优惠券申请链接扩展类<br>
 * 用来获取网络申请优惠劵<br>
 * 处理请求数据<br>
 * 扩展 {@code  DLConnectorHelper}  接口
 * <br>
 *
 *         申请优惠劵需要登陆<br>
 */
public class CouponApplyConnHelper implements DLConnectorHelper{
    private static final String VERSION = "1.0";
    private static final String TAG = "CouponApplyConnHelper";
    private static final String API = "mtop.shop.applyShopbonus";
    
    //返回数据值
    private static final String RESP_NAME = "name";
    private static final String RESP_DISCOUNT = "discount";
    private static final String RESP_ENDTIME = "endTime";
    private static final String RESP_STARTTIME = "startTime";
    private static final String RESP_CONDITION = "useCondition";
    private static final String RESP_LEFTCOUNT = "leftCount";
    private static final String RESP_PERSONLIMIT = "personLimitCount";
    
    
    public static final String REQ_SELLER_ID = "sellerId";
    public static final String REQ_COUPON_ID = "activityId";
    public static final String REQ_SID = "sid";
    /**
     *  接口网络请求地址
     */
    public static String baseUrl =  SDKConfig.getInstance().getGlobalBaseUrl();
    private Parameter param;
    
    /**
     * 生成api请求链接<br>
     *
     * @return
     *         返回接口地址
     */
    public String getApiUrl() {
        TaoApiRequest requester = new TaoApiRequest();
        requester.addParams("api", API);
        requester.addParams("v", VERSION);
        // sid goes in through addParams alongside api and v, while the seller id and activity id
        // go through addDataParam.
        if(param!=null){
            requester.addDataParam(REQ_SELLER_ID,
                                   param.getValue(REQ_SELLER_ID));
            requester.addDataParam(REQ_COUPON_ID,
                                   param.getValue(REQ_COUPON_ID));
            requester.addParams(REQ_SID,
                                   param.getValue(REQ_SID));
        }
        // generalRequestUrl combines these with baseUrl, which is read from SDKConfig when the
        // class loads.
        return requester.generalRequestUrl(baseUrl);
    }
    /**
     * 解析网络请求返回数据<br>
     * @param data
     *         网络返回结果数据
     * @return 解析好的json数据对象
     * @hide
     */
    public Object syncPaser(byte []data){
        ResponseObject rspObj = new ResponseObject();
        try {
            // Null or empty bytes yield null, not a ResponseObject.
            if (data == null ||
                data.length == 0) {
                return null;
            }
            String json = new String(data, "UTF-8");
            if(json.length() == 0){
                return null;
            }
            //后台返回数据有换行数据，则解析失败
            json = json.replaceAll("\r\n"," ");
            json = json.replaceAll("\n"," ");
            json = json.replaceAll("\r"," ");
            json = json.replaceAll("\t"," ");
            TaoLog.Logv(TAG, "Rsp is " + json );
            
            ApiResponse resp = new ApiResponse();
            resp.parseResult(json);
            
            rspObj.orginData = resp;
                // parsedData is set from getBonusInfo whatever resp.success says, so it is either
                // a filled coupon or null; any exception thrown on the way is caught below with
                // hasException set.
                JSONObject jo = resp.data;
                rspObj.parsedData = getBonusInfo(jo);
            return rspObj;
        } catch (Exception e) {
            e.printStackTrace();
            rspObj.hasException = true;
            return rspObj;
        }
    }
    /**
     * 设置网络请求带入的数据对象<br>
     * @param pm
     *            请求数据对象，
     */
    public void setParam(Parameter pm){
        // Must come before getApiUrl, otherwise the URL carries only api and v.
        this.param = pm;
    }
    /**
     *
     * 解析网络请求回来的json数据<br>
     * 
     * @return 返回解析好的 {@code  CouponDataObject} 对象
     *         
     */
    private CouponDataObject getBonusInfo(JSONObject jo){
        // status keeps its NORMAl default and id stays empty; only the seven reply fields are
        // copied.
        CouponDataObject couponobj = new CouponDataObject();
        // All seven keys must exist; one missing key returns null instead of a partly filled
        // coupon, so a reply with only name and discount gives null.
        if(!(jo.has(RESP_NAME) && jo.has(RESP_DISCOUNT)
             && jo.has(RESP_ENDTIME) && jo.has(RESP_STARTTIME)
             && jo.has(RESP_CONDITION) && jo.has(RESP_LEFTCOUNT)
             && jo.has(RESP_PERSONLIMIT))){
            return null;
        }
        try{
            couponobj.name = jo.getString(RESP_NAME);
            couponobj.discount = jo.getString(RESP_DISCOUNT);
            couponobj.endTime = jo.getString(RESP_ENDTIME);
            couponobj.startTime = jo.getString(RESP_STARTTIME);
            couponobj.useCondition = jo.getString(RESP_CONDITION);
            couponobj.leftCount = jo.getString(RESP_LEFTCOUNT);
            couponobj.personLimitCount = jo.getString(RESP_PERSONLIMIT);
        }catch(Exception ex){
            ex.printStackTrace();
            return null;
        }
        return couponobj;
    }
}
