/*
 * Holds one shop category; children sit in childInfo, and each child's parID is its parent's id.
 */
package com.taobao.business.shop.dataobject;

import android.taobao.datalogic.ItemDataObject;

public class CatInfoDataObject extends ItemDataObject  {
    public String id = "";
    public String name = "";
    public String imagePath = "";
    
    public String parID = "";
    
    public CatInfoDataObject[] childInfo;
    
}
