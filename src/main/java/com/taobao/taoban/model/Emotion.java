package com.taobao.taoban.model;

/**
 * Maps an emotion key string to the URL of its image.
 */
public class Emotion {
    /**
     * 表情key，如"[开心]"
     */
    public String key;

    /**
     * 图片地址
     */
    public String url;
}
