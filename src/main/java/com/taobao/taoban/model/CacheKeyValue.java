/*
 * Holds one cached string value with its key, the owning user id and the modification time.
 */
package com.taobao.taoban.model;

import java.util.Date;

/**
 * 缓存信息
 * 
 */
public class CacheKeyValue {
    public String key;
    public String userId;
    public Date gmtModifed;
    public String value;
}
