/*
 * Holds a filter rule parsed from one pipe-delimited text of five fields: an event range, a page
 * name, field indexes, and two extra strings.
 */
package com.taobao.security;

public class FilterProto {
    int lowEvent;              // 事件ID起始范围
    int highEvent;             // 事件ID结束范围
    int[] index;
    String pageName;           // 指定页面名称
    String extra1;             // 保留项
    String extra2;             // 保留项
    String orgData;

    public FilterProto() {
        lowEvent = -1;
        highEvent = -1;
        index = null;
        pageName = null;
        extra1 = null;
        extra2 = null;
    }

    public FilterProto(String data) {
        this.orgData = data;
        lowEvent = -1;
        highEvent = -1;
    }

    public void parseData() {
        if (orgData != null) {
            String[] str = orgData.split("\\|");
            // If the text has fewer than five fields, every value keeps its constructor default.
            if (str.length >= 5) {
                int[] iData = StrToInt.StrToIntArray(str[0]);
                if (iData != null && iData.length >= 2) {
                    // Numbers 7 and 9 become the range 7000 to 9000. With fewer than two numbers,
                    // the range stays at -1, which turns off the event check.
                    lowEvent = iData[0] * 1000;
                    highEvent = iData[1] * 1000;
                }
                pageName = str[1];
                index = StrToInt.StrToIntArray(str[2]);
                extra1 = str[3];
                extra2 = str[4];
            }
        }
    }
}
