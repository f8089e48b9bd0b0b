/*
 * Reads a seller summary from the "seller" child of a detail JSON object: its type code, numeric
 * user id, credit level and shop title. Only these four fields are filled; the contact, rating,
 * guarantee and comparison fields keep their defaults.
 */
package com.taobao.taoban.aitao.model.item;

import com.taobao.taoban.model.JsonModel;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Seller implements JsonModel {
    public static final String TAOBAO_TYPE = "C";
    public static final String TMALL_TYPE  = "B";

    /** 卖家昵称 **/
    public String              nick;
    /** 联系电话 **/
    public String              phone;
    /** 手机 **/
    public String              mobile;
    /** 等级 **/
    public int                 level;
    /** 好评率 **/
    public String              goodRatePercentage;
    /** 认证 **/
    public String              certify;
    /** 保障 **/
    public List<Guarantee>     guarantees;
    /** 同行比较 **/
    public List<EvaluateInfo>  evaluateInfos;
    public long                userNumId;
    /** 卖家类型 **/
    public String              type;
    public String              shopTitle;

    /**
     * Fixed labels returned for the first three comparison positions.
     */
    private String             labelFirst  = "发货速度";
    private String             labelSecond = "服务态度";
    private String             labelThird  = "描述相符";

    @Override
    public void initFromJson(JSONObject json) throws JSONException {
        JSONObject sellerInfoJson = json.getJSONObject("seller");
        // type, userNumId and the credit level are required and throw when missing, while
        // shopTitle falls back to an empty string.
        type = sellerInfoJson.getString("type");
        userNumId = sellerInfoJson.getLong("userNumId");
        level = sellerInfoJson.getJSONObject("credit").getInt("level");
        shopTitle = sellerInfoJson.optString("shopTitle");
    }

    /**
     * Maps positions 0, 1 and 2 to the fixed labels, and reads "title" from the given object only
     * for later positions, so the object is not touched for the first three.
     */
    private String formatEvaluateInfo(int position, JSONObject object) throws JSONException {
        if (position == 0) {
            return labelFirst;
        } else if (position == 1) {
            return labelSecond;
        } else if (position == 2) {
            return labelThird;
        }
        return object.getString("title");
    }

}
