package com.taobao.business.shop.dataobject;

import android.taobao.datalogic.ItemDataObject;

/**
 * 优惠劵数据结构<br>
 * 用来记录每个优惠劵信息<br>
 * 继承{@code  ItemDataObject}  
 */
public class CouponDataObject extends ItemDataObject {
    /**
     * Usage state of a coupon. The parsers shown never set it, so it stays NORMAl unless a caller
     * changes it.
     */
    public static enum COUPON_STATS{
        NORMAl,
        WAITING,    //当时间还没到
        DONE        //当优惠劵用完了
    };
    public COUPON_STATS status = COUPON_STATS.NORMAl;   //优惠劵使用状态
    /**
     * The coupon parsers shown do not fill id, so it remains an empty string after parsing.
     */
    public String id = "";  //优惠劵id
    public String name = ""; //优惠劵名称
    public String discount = "";//折扣信息
    public String endTime = ""; //结束时间
    public String startTime = "";   //开始时间
    public String useCondition = "";   //优惠劵使用的最低金额
    public String leftCount = "";   //剩余优惠劵数量
    public String personLimitCount = ""; //个人购买限额    
}
