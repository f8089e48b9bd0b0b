/*
 * Holds one showcase's id and title, both defaulting to empty strings.
 */
package com.taobao.business.shop.dataobject;

import android.taobao.datalogic.ItemDataObject;

/**
 * 橱窗数据结构<br>
 * 用来记录每个橱窗信息<br>
 * 继承{@code  ItemDataObject}  
 */
public class ShowCaseDataObject extends ItemDataObject {
    public String id = "";
    public String title = "";
}
