/*
 * Holds device facts as independent fields with plain accessors. Nothing is derived, checked or
 * combined, so each field keeps its Java default (null for objects, 0 for numbers) until its
 * setter is called.
 */
package org.norrivia.ut.device;

/**
 * What the library knows of the device: identity (IMEI, IMSI, utdid), build, locale, screen and
 * network. Fields it could not read stay null.
 */
public class DeviceInfo {
    private String deviceId;
    private String imei;
    private String imsi;
    private String utdid;
    /**
     * Stored exactly as given; the bean never sets a time of its own, so it stays 0 until set.
     */
    private long timestamp;
    private long checksum;
    private String model;
    private String appVersionCode;
    private String appVersionName;
    private String brand;
    private String osName;
    private String osVersion;
    private String country;
    private String language;
    private String timeZone;
    /**
     * Width and height default to 0 and are kept separately from resolution. Setting one does not
     * update the other.
     */
    private int screenWidth;
    private int screenHeight;
    private String resolution;
    private String access;
    private String accessSubType;
    private String carrier;
    private String systemInfo;
    private String iccid;
    private String androidId;
    private String packageName;
    private String location;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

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

    public String getUtdid() {
        return utdid;
    }

    public void setUtdid(String utdid) {
        this.utdid = utdid;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getChecksum() {
        return checksum;
    }

    public void setChecksum(long checksum) {
        this.checksum = checksum;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setAppVersionCode(String appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getOsName() {
        return osName;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getAccess() {
        return access;
    }

    public void setAccess(String access) {
        this.access = access;
    }

    public String getAccessSubType() {
        return accessSubType;
    }

    public void setAccessSubType(String accessSubType) {
        this.accessSubType = accessSubType;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setSystemInfo(String systemInfo) {
        this.systemInfo = systemInfo;
    }

    public String getIccid() {
        return iccid;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getLocation() {
        return location;
    }
}
