/*
 * One tracking step with a Date, a numeric time and a status description.
 */
package com.taobao.taoban.model;

import java.util.Date;

public class LogisticsNode {
    public Date datetime;
    public long statusTime;
    public String statusDesc;
}
