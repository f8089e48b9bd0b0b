package com.taobao.business.shop.dataobject;

/**
 * 橱窗商品数据结构<br>
 * 每个橱窗商品信息<br>
 * 继承{@code  GoodDataObject}  
 */
public class CaseGoodDataObject extends GoodDataObject {
    /**
     * Defaults to true. Nothing in this class changes it.
     */
    public boolean isGood = true;
}
