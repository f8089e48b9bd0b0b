/*
 * Plain holder for an extension area: an array of dynamic-data entries and a check-code string,
 * plus string constants whose values equal the two field names.
 */
package com.taobao.business.purchase.dataobject.apidataobject.detail;

import com.taobao.business.purchase.dataobject.dynamicdata.IPurchaseDynamicData;

/**
 * 扩展区域
 */
public class ChildInfo_ExtInfo {
    public static final String CHECKCODE = "checkCode";
    public static final String EXT = "ext";
    
    /**
     * The setter and getter store and return this same array reference; it is null until set.
     */
    private IPurchaseDynamicData[] ext;
    private String checkCode;
    
    public String getCheckCode() {
        return checkCode;
    }
    
    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }


    public IPurchaseDynamicData[] getExt() {
        return ext;
    }
    
    public void setExt(IPurchaseDynamicData[] ext) {
        this.ext = ext;
    }
}
