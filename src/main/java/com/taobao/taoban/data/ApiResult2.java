/*
 * Holds one parsed API reply: the status and message from the base type, plus the data kept either
 * as an object or as text.
 */
package com.taobao.taoban.data;

import com.taobao.taoban.model.BaseInfo;

import java.util.List;

import org.json.JSONObject;

public class ApiResult2 extends BaseInfo<JSONObject> {

    /** data不是JSONObject时, 保存data的字符串形式 **/
    public String simpleString;
    public JSONObject jsonObject;
    public String mtopRet;
    public List<String> mtopRetArray;

}
