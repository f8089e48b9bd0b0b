/*
 * Describes one price entry: name, price, tip, limit texts and logo as strings, plus a valid flag
 * and an int display value.
 */
package com.taobao.business.detail.dataobject;

import android.taobao.common.i.IMTOPDataObject;

public class PriceUnitItem implements IMTOPDataObject {
    public String name;
    public String price;
    public String add;
    public String tip;
    public boolean valid;//交易中是否已经选择
    public String limitDesc;//限制描述
    public String limitTime;
    public String limitCount;//限量
    public int display;
    public String logo;
}
