/*
 * Holds one shop promotion as string fields defaulting to empty, plus the coupons it contains; it
 * is Serializable and marked as an IMTOPDataObject.
 */
package com.taobao.business.shop.dataobject;

import android.taobao.common.i.IMTOPDataObject;
import android.taobao.datalogic.ItemDataObject;

import java.io.Serializable;

/**
 * 促销数据结构<br>
 * 用来记录每个促销信息<br>
 * 继承{@code  ItemDataObject}  
 */
public class PromotionDataObject extends ItemDataObject implements IMTOPDataObject, Serializable{

	public String id = "";      //促销id

   public String title = "";   //促销标题

   public String shopId = "";
   public String picUrl = "";
   public String couponIds = ""; //优惠劵ID
   
   public String type = "";
   public String itemIds = "";
   public String catId = "";
   
   /**
    * Has no default, so it stays null until filled.
    */
   public CouponDataObject[] couponList;	//包含的优惠券
}
