/*
 * Holds one item's listing fields as strings, all defaulting to empty rather than null; subclasses
 * such as SearchGoodDataObject add fields and accessor aliases.
 */
package com.taobao.business.shop.dataobject;

import android.taobao.datalogic.ItemDataObject;

/**
 * 商品数据结构<br>
 * 用来记录每个商品信息<br>
 * 继承{@code  ItemDataObject}  
 */
public class GoodDataObject extends ItemDataObject {
    public String title = "";
    public String picUrl = "";
    public String auctionId = "";
    public String sold = "";
    public String reservePrice = "";
    public String salePrice = "";
    public String auctionType = "";
    public String hdfk = "";    //货到付款
}
