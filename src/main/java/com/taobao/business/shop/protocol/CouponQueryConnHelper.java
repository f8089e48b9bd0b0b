/*
 * Builds the request that queries one shop coupon and parses the reply into a CouponDataObject
 * inside a ResponseObject. getApiUrl reads the seller id and activity id from the Parameter given
 * to setParam. syncPaser replaces line breaks, parses the ApiResponse envelope and stops early on
 * a failed envelope. It requires all seven coupon keys before copying them.
 */
package com.taobao.business.shop.protocol;

import android.taobao.apirequest.ApiResponse;
import android.taobao.apirequest.ConnectorHelper;
import android.taobao.apirequest.TaoApiRequest;
import android.taobao.common.SDKConfig;
import android.taobao.datalogic.Parameter;
import android.taobao.util.TaoLog;

import com.taobao.business.shop.dataobject.CouponDataObject;
import com.taobao.business.shop.dataobject.ResponseObject;

import org.json.JSONObject;

/**
 * 优惠券查询链接扩展类<br>
 * 用来获取网络更新优惠劵<br>
 * 处理请求数据<br>
 * 扩展 {@code  ConnectorHelper}  接口
 */
public class CouponQueryConnHelper implements ConnectorHelper{

    private static final String VERSION = "1.0";
    private static final String TAG = "BonusQueryConnHelper";
    private static final String API = "mtop.shop.queryShopbonus";
    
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


    /**
     * 接口网络请求地址
     */
    public static String baseUrl =  SDKConfig.getInstance().getGlobalBaseUrl();
    private Parameter param;
    

    /**
     * 生成api请求链接<br>
     *
     * @return 接口地址
     */
    public String getApiUrl() {
        TaoApiRequest requester = new TaoApiRequest();
        requester.addParams("api", API);
        requester.addParams("v", VERSION);
        // Without setParam only api and v are sent; unlike the apply helper, no sid is added.
        if(param!=null){
            requester.addDataParam(REQ_SELLER_ID,
                    param.getValue(REQ_SELLER_ID));
            requester.addDataParam(REQ_COUPON_ID,
                    param.getValue(REQ_COUPON_ID));
        }
        return requester.generalRequestUrl(baseUrl);
    }
    /**
     * 解析网络请求返回数据<br>
     * 返回数据是<br>
     * {@code #RESP_NAME} : 优惠劵的名字<br>
     * {@code #RESP_DISCOUNT} : 折扣信息<br>
     * {@code #RESP_ENDTIME} : 优惠劵的结束时间<br>
     * {@code #RESP_STARTTIME} : 优惠劵开始时间<br>
     * {@code #RESP_CONDITION} : 优惠劵条件<br>
     * {@code #RESP_LEFTCOUNT} : 剩余优惠劵数目<br>
     * {@code #RESP_PERSONLIMIT} : 个人购买限额<br>
     * <br>
     * @param data
     *         网络返回结果数据
     * @return 解析好的json数据对象
     * @hide
     */
    public Object syncPaser(byte[] data) {
        // Created up front but attached to the result only after every field is copied.
        CouponDataObject cdo = new CouponDataObject();
        ResponseObject rspObj = new ResponseObject();
        try {
            // A null array throws inside the try, so the catch returns a ResponseObject with
            // hasException set; an empty array decodes to an empty string and returns null below.
            String json = new String(data, "UTF-8");
            if(json.length() == 0){
                return null;
            }
            //后台返回数据有换行数据，则解析失败
            json = json.replaceAll("\r\n"," ");
            // Runs after the \r\n pass, so a Windows line end becomes a single space; lone \n, \r
            // and tabs are then replaced one by one.
            json = json.replaceAll("\n"," ");
            json = json.replaceAll("\r"," ");
            json = json.replaceAll("\t"," ");
            
            ApiResponse resp = new ApiResponse();
            resp.parseResult(json);
            
            rspObj.orginData = resp;
            // A failed envelope returns with only orginData set, and hasException stays false.
            if(!resp.success){
                return rspObj;
            }
            
            JSONObject jo = resp.data;
            // A successful reply missing any of the seven keys is logged and marked as an
            // exception, which keeps it apart from a failed envelope.
            if(!(jo.has(RESP_NAME) && jo.has(RESP_DISCOUNT)
                    && jo.has(RESP_ENDTIME) && jo.has(RESP_STARTTIME)
                    && jo.has(RESP_CONDITION) && jo.has(RESP_LEFTCOUNT)
                    && jo.has(RESP_PERSONLIMIT))){
               TaoLog.Loge(TAG, "Response data has error " + json);
               rspObj.hasException = true;
               return rspObj;
           }
            cdo.name = jo.getString(RESP_NAME);
            cdo.discount = jo.getString(RESP_DISCOUNT);
            cdo.endTime = jo.getString(RESP_ENDTIME);
            cdo.startTime = jo.getString(RESP_STARTTIME);
            cdo.useCondition = jo.getString(RESP_CONDITION);
            cdo.leftCount = jo.getString(RESP_LEFTCOUNT);
            cdo.personLimitCount = jo.getString(RESP_PERSONLIMIT);
            
            // Only reached when every getString succeeded, so parsedData is never a partly filled
            // coupon.
            rspObj.parsedData = cdo;
        } catch (Exception e) {
            e.printStackTrace();
            rspObj.hasException = true;
        }
        return rspObj;
    }
    /**
     * 设置网络请求带入的数据对象<br>
     * @param pm
     *            请求数据对象，
     */
    public void setParam(Parameter pm){
        // Call before getApiUrl for the ids to reach the URL.
        this.param = pm;
    }
}
