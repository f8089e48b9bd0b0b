/*
 * Names the dynamic-data kinds as string constants and requires each implementer to report its
 * kind through getDataType.
 */
package com.taobao.business.purchase.dataobject.apidataobject.detail;

/**
 * 动态数据的类型
 */
public interface IQueryTradeDataFormat {
    public static final String TYPE_LABEL = "label";
    public static final String TYPE_LINK = "link";
    public static final String TYPE_BUTTON = "button";
    public static final String TYPE_CHECKBOX = "checkbox";
    public static final String TYPE_RADIO = "radio";
    public static final String TYPE_SELECT = "select";
    public static final String TYPE_INPUT = "input";
    public static final String TYPE_CASCADE = "cascade";
    public static final String TYPE_CHECKBUTTON = "CheckButton";
    public static final String TYPE_IMAGE = "image";

    /**
     * TYPE_LINK and TYPE_IMAGE have no branch in DynamicDataParser.parse, so entries with those
     * types parse to null.
     */
    public String getDataType();
}
