/*
 * Wraps a string array of record fields whose slots are named by the int constants below, letting
 * callers read or write one slot by index or replace the whole array. The array is held by
 * reference, so the constructor, getAllUtData and setAllUtData share it with the caller. toString
 * joins all slots with "|" separators.
 */
package com.taobao.security;

public class UtDataObj {
    public static final int version = 0;
    public static final int imei = 1;
    public static final int imsi = 2;
    public static final int brand = 3;
    public static final int cpu = 4;
    public static final int deviceId = 5;
    public static final int deviceModel = 6;
    public static final int resolution = 7;
    public static final int carrier = 8;
    public static final int access = 9;
    public static final int accessSubtype = 10;
    public static final int channel = 11;
    public static final int appkey = 12;
    public static final int appversion = 13;
    public static final int LongLoginUsernick = 14;
    public static final int usernick = 15;
    public static final int phoneNumber = 16;
    public static final int country = 17;
    public static final int language = 18;
    public static final int os = 19;
    public static final int osVersion = 20;
    public static final int sdkType = 21;
    public static final int sdkVersion = 22;
    public static final int sessionID = 23;
    public static final int UTDID = 24;
    public static final int reserve3 = 25;
    public static final int reserve4 = 26;
    public static final int reserve5 = 27;
    public static final int reserves = 28;
    public static final int recordDate = 29;
    public static final int timestamp = 30;
    public static final int page = 31;
    public static final int eventid = 32;
    public static final int arg1 = 33;
    public static final int arg2 = 34;
    public static final int arg3 = 35;
    public static final int args = 36;
    /**
     * Number of named slots; single-slot access needs an array at least this long.
     */
    public static final int MAX_KIND = 37;
    
    private String[] UTDATA = null;
    
    public UtDataObj(String[] utdata) {
        this.UTDATA = utdata;
    }
    
    /**
     * Returns null when no array is held, the index is 37 or more, or the array has fewer than 37
     * slots; otherwise returns that slot's value.
     */
    public String getSpecData(int index) {
        if (this.UTDATA == null || MAX_KIND <= index
                || this.UTDATA.length < MAX_KIND) {
            return null;
        }
        else {
            return this.UTDATA[index];
        }
    }
    
    /**
     * Applies the same guards as getSpecData; a write that fails them is skipped without any
     * signal.
     */
    public void setSpecData(String data, int index) {
        if (this.UTDATA == null || MAX_KIND <= index
                || this.UTDATA.length < MAX_KIND) {
            return;
        }
        else {
            this.UTDATA[index] = data;
        }
    }
    
    public String[] getAllUtData() {
        return this.UTDATA;
    }
    
    public void setAllUtData(String[] utdData) {
        this.UTDATA = utdData;
    }
    
    @Override
    public String toString() {
        if (this.UTDATA != null) {
            StringBuilder sBuffer = new StringBuilder();
            // Null slots add nothing but still get a separator, so {"a", null, "b"} gives "a||b"
            // once the trailing "|" is cut below.
            for (int i = 0; i < this.UTDATA.length; i++) {
                if (UTDATA[i] != null) {
                    sBuffer.append(UTDATA[i]);
                }
                sBuffer.append("|");
            }
            return sBuffer.substring(0, sBuffer.length() - 1);
        }
        else {
            return null;
        }
    }
    
}
