/*
 * Converts org.json values to model classes by printing them to text and parsing that text with
 * fastjson.
 */
package com.taobao.taoban.util;

import com.alibaba.fastjson.JSON;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.util.List;

/**
 * org.json 对象与 model 之间的转换 (fastjson)
 */
public class JsonMapper {

    /**
     * A null object gives null.
     */
    public static <T> T fromJson(JSONObject json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        return JSON.parseObject(json.toString(), clazz);
    }

    /**
     * A null array gives null; elements are mapped in order.
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] parseArray(JSONArray array, Class<T> clazz) {
        if (array == null) {
            return null;
        }
        List<T> list = JSON.parseArray(array.toString(), clazz);
        // An array of the runtime class is created, so callers get a real T[]. Because its size
        // matches the list, toArray fills it in place, and an empty JSON array gives a zero-length
        // array.
        T[] result = (T[]) Array.newInstance(clazz, list.size());
        return list.toArray(result);
    }
}
