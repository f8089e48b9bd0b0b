/*
 * Paged list wrapper. initArrayData fills mdata through JsonMapper.parseArray from the array under
 * one key of a JSON object. The list counts as empty when mdata is null or has no elements.
 */
package com.taobao.taoban.model;

import com.taobao.taoban.util.JsonMapper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 常用于获得可分页列表数据
 * 
 */
public class ListResult<T extends JsonModel> implements Emptiable {

    /**
     * 总页数
     */
    public int       totalPage;

    /**
     * 总条数
     */
    public int       total;

    /**
     * 返回的数据
     */
    public T[]       mdata;

    /**
     * 预留参数
     */
    public Map<String, String> params = new HashMap<String, String>();

    @Override
    public boolean isEmpty() {
        return mdata == null || mdata.length == 0;
    }

    public void initArrayData(JSONObject obj, String key, Class<T> clazz) {
        mdata = JsonMapper.parseArray(obj.optJSONArray(key), clazz);
    }

    /**
     * Rounds total divided by pageSize upward, so total must be set first. Total 25 with pageSize
     * 10 gives 2 plus 1, that is 3, while total 20 gives 2. A pageSize of 0 throws
     * ArithmeticException.
     */
    public void setTotalPage(int pageSize) {
        if (total % pageSize == 0) {
            totalPage = total / pageSize;
        } else {
            totalPage = (total / pageSize) + 1;
        }
    }

}
