/*
 * Plain holder of three identifiers. Each starts as an empty string rather than null, and the
 * setters store whatever they are given, null included.
 */
package com.taobao.statistic.core;

/**
 * The identity of the device: IMEI, IMSI and the utdid the statistics core generated for it.
 */
public class Device {
    private String imei = "";
    private String imsi = "";
    private String udid = "";

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }
}
