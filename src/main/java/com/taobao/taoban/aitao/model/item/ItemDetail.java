/*
 * Builds a full detail model from one JSON object. The same object goes first to Item, then to
 * Seller, and then its "props" array is turned into Prop entries. A failure in Item stops the
 * parse before Seller is built.
 */
package com.taobao.taoban.aitao.model.item;

import com.taobao.taoban.aitao.model.BaseJsonModel;
import com.taobao.taoban.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemDetail extends BaseJsonModel {
    public Item      item;
    public Seller    seller;
    public List<Prop> itemParam;

    @Override
    public void initFromJson(JSONObject json) throws JSONException {
        item = new Item();
        item.initFromJson(json);
        seller = new Seller();
        seller.initFromJson(json);

        // itemParam is always a fresh list, left empty when "props" is missing.
        itemParam = new ArrayList<Prop>();
        JSONArray paramJson = json.optJSONArray("props");
        if (paramJson != null) {
            for (int i = 0; i < paramJson.length(); i++) {
                JSONObject paramInfo = paramJson.getJSONObject(i);
                JSONArray valueJsons = paramInfo.optJSONArray("values");
                // Props without a "values" array are skipped entirely.
                if (valueJsons != null) {
                    List<String> values = new ArrayList<String>();
                    for (int j = 0; j < valueJsons.length(); j++) {
                        JSONObject valueJson = valueJsons.getJSONObject(j);
                        String alias = valueJson.optString("valueAlias");
                        // A non-empty valueAlias is preferred; otherwise the value's "name" is
                        // required and throws when missing.
                        if (StringUtil.isEmpty(alias)) {
                            values.add(valueJson.getString("name"));
                        } else {
                            values.add(alias);
                        }
                        
                    }
                    // Entries keep the order of the JSON array.
                    Prop param = new Prop();
                    param.propName = paramInfo.getString("propName");
                    param.values = values;
                    itemParam.add(param);
                }
            }
        }

    }

}
