/*
 * Turns org.json objects that describe form controls into typed dynamic-data objects. parse reads
 * the type string and hands the object to one builder per kind; each builder first runs
 * parseCommon for key, name and feature type, then reads its own fields. The checkbox, radio and
 * select builders share parseCells, and the cascade builder recurses through parseCascadeMeta and
 * parse to build nested option trees. An unrecognised type yields null rather than an exception,
 * while a missing required key throws JSONException.
 */
package com.taobao.business.purchase.dataobject.dynamicdata;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.taobao.business.purchase.dataobject.apidataobject.detail.IQueryTradeDataFormat;
import com.taobao.business.purchase.dataobject.dynamicdata.validator.ValidatorParser;

public class DynamicDataParser {
    
    public static IPurchaseDynamicData parse(JSONObject jsonObject) throws JSONException {
        IPurchaseDynamicData result = null;
        // getString throws JSONException when "type" is absent, so every entry must carry a type
        // even though the builders treat most other keys as optional.
        String type = jsonObject.getString("type");
        
        if (IQueryTradeDataFormat.TYPE_INPUT.equals(type)) {
            result = parseInput(jsonObject);
        } else if (IQueryTradeDataFormat.TYPE_CASCADE.equals(type)) {
            result = parseCascade(jsonObject);
        } else if (IQueryTradeDataFormat.TYPE_CHECKBOX.equals(type)) {
            result = parseCheckBox(jsonObject);
        } else if (IQueryTradeDataFormat.TYPE_LABEL.equals(type)) {
            result = parseLabel(jsonObject);
        } else if (IQueryTradeDataFormat.TYPE_RADIO.equals(type)) {
            result = parseRadio(jsonObject);
        } else if (IQueryTradeDataFormat.TYPE_BUTTON.equals(type)) {
            result = parseButton(jsonObject);
        } else if ("checkButton".equals(type)) {
            result = parseCheckButton(jsonObject);
        } else if (IQueryTradeDataFormat.TYPE_SELECT.equals(type)) {
            result = parseSelect(jsonObject);
        }
        // Stays null for any other type, including link and image; callers such as
        // parseCascadeMeta add that null to their lists unchanged.
        return result;
    }
    
    private static IPurchaseDynamicData parseInput(JSONObject jsonObject) throws JSONException {
        InputFormatData data = new InputFormatData();
        if (jsonObject != null) {
            parseCommon(data, jsonObject);
            if (jsonObject.has("value")) {
                data.setValue(jsonObject.getString("value"));
            }
            if (jsonObject.has("placeholder")) {
                data.setPlaceholder(jsonObject.getString("placeholder"));
            }
            if (jsonObject.has("feature")) {
                // The feature object is read twice: parseCommon already took its type, and here
                // only its style is used.
                JSONObject featureObj = jsonObject.getJSONObject("feature");
                InputFormatData.Feature feature = new InputFormatData.Feature();
                if (featureObj.has("style")) {
                    feature.setStyle(featureObj.getString("style"));
                    // The Feature is attached only when a style exists, so a feature object
                    // without a style leaves the input's feature unset.
                    data.setFeature(feature);
                }
            }
            if (jsonObject.has("validator")) {
                data.setValidator(ValidatorParser.parseValidators(jsonObject.getJSONArray("validator")));
            }
        }
        return data;
    }
    
    private static IPurchaseDynamicData parseCascade(JSONObject jsonObject) throws JSONException {
        CascadeFormatData data = new CascadeFormatData();
        parseCommon(data, jsonObject);
        if (jsonObject.has(CascadeFormatData.NEXTMETA)) {
            JSONArray nextMetas = jsonObject.getJSONArray(CascadeFormatData.NEXTMETA);
            parseCascadeMeta(nextMetas, data);
        }
        return data;
    }
    
    /**
     * Fills formatData from one level of nextMeta entries. A non-cascade entry is parsed and added
     * to publicData, which every option shares. A cascade entry becomes an option: a Cell goes
     * into Value and a child array into subData, which keeps the two lists in step.
     */
    private static void parseCascadeMeta(JSONArray nextMeta, CascadeFormatData formatData) throws JSONException {
        for (int i = 0, length = nextMeta.length(); i < length; i++) {
            IPurchaseDynamicData[] data;
            JSONObject singleNextMeta = nextMeta.getJSONObject(i);
            if (!IQueryTradeDataFormat.TYPE_CASCADE.equals(singleNextMeta.getString("type"))) {
                formatData.publicData.add(DynamicDataParser.parse(singleNextMeta));
            } else {
                Cell cell = new Cell();
                // An option requires key, name and value; getString throws JSONException if any of
                // them is missing, unlike the optional reads in parseCommon.
                cell.setKey(singleNextMeta.getString("key"));
                cell.setName(singleNextMeta.getString("name"));
                cell.setValue(singleNextMeta.getString("value"));
                formatData.Value.add(cell);
                
                // A cascade option without nextMeta gets an empty child array.
                JSONArray singleNextMetaNextMeta = singleNextMeta.has(CascadeFormatData.NEXTMETA)
                        ? singleNextMeta.getJSONArray(CascadeFormatData.NEXTMETA) : new JSONArray();
                List<IPurchaseDynamicData> subData = new ArrayList<IPurchaseDynamicData>();
                List<IPurchaseDynamicData> cascadeData = new ArrayList<IPurchaseDynamicData>();
                JSONArray cascadeArray = new JSONArray();
                for (int j = 0, l = singleNextMetaNextMeta.length(); j < l; j++) {
                    JSONObject obj = singleNextMetaNextMeta.getJSONObject(j);
                    // Children that are cascade options with no nextMeta of their own are gathered
                    // to form one new sibling cascade. Everything else, including cascades that do
                    // have nextMeta, goes through parse and becomes a full entry.
                    if (!obj.has(CascadeFormatData.NEXTMETA) && IQueryTradeDataFormat.TYPE_CASCADE.equals(obj.get("type"))) {
                        cascadeArray.put(obj);
                    } else {
                        subData.add(DynamicDataParser.parse(obj));
                    }
                }
                boolean isNeedAddCascadeData = false;
                CascadeFormatData cascadeData1 = null;
                if (cascadeArray.length() > 0) {
                    cascadeData1 = new CascadeFormatData();
                    isNeedAddCascadeData = true;
                    // Recursion on the gathered leaf options: each one gets a Cell and, having no
                    // nextMeta, a zero-length child array. The new cascade gets no key or name,
                    // because parseCommon is not called for it.
                    DynamicDataParser.parseCascadeMeta(cascadeArray, cascadeData1);
                }
                
                if (isNeedAddCascadeData) {
                    // The array holds the parsed children in order, with the gathered cascade last
                    // when there is one. For example, children [input, leaf cascade B, leaf
                    // cascade C] give subData [input] and cascadeArray [B, C], so the array has
                    // length 2 and ends in a cascade whose options are B and C.
                    data = new IPurchaseDynamicData[subData.size() + 1];
                } else {
                    data = new IPurchaseDynamicData[subData.size()];
                }
                for (int n = 0; n < subData.size(); n++) {
                    data[n] = subData.get(n);
                }
                if (isNeedAddCascadeData) {
                    data[subData.size()] = cascadeData1;
                }
                subData.clear();
                formatData.subData.add(data);
            }
        }
    }
    
    private static IPurchaseDynamicData parseCheckBox(JSONObject jsonObject) throws JSONException {
        CheckBoxFormatData data = new CheckBoxFormatData();
        parseCommon(data, jsonObject);
        if (jsonObject.has("cell")) {
            // featureType was set by parseCommon just above, so that call must stay first; a
            // "service" type makes parseCells add the price to each priced cell's name.
            data.setCell(parseCells(jsonObject.getJSONArray("cell"),
                    data.featureType != null && data.featureType.equals("service")));
            Cell[] cells = data.getCell();
            if (cells != null) {
                for (int i = 0; i < cells.length; i++) {
                    Cell c = cells[i];
                    // parseCells builds a feature only for cells whose feature has a price, so a
                    // checked flag on a cell without a price is never seen here.
                    if (c.feature != null && c.feature.checked != null) {
                        if (c.feature.checked.equals("checked")) {
                            data.getSellectIndexList().add(Integer.valueOf(i));
                        }
                    }
                }
            }
        }
        return data;
    }
    
    private static IPurchaseDynamicData parseLabel(JSONObject jsonObject) throws JSONException {
        LabelFormatData data = new LabelFormatData();
        parseCommon(data, jsonObject);
        if (jsonObject.has("value")) {
            data.setValue(jsonObject.getString("value"));
        }
        // As with input, the feature is attached only when it has a desc; its type was already
        // taken by parseCommon.
        if (jsonObject.has("feature")) {
            JSONObject featureObj = jsonObject.getJSONObject("feature");
            LabelFormatData.Feature feature = new LabelFormatData.Feature();
            if (featureObj.has("desc")) {
                feature.setDesc(featureObj.getString("desc"));
                data.setFeature(feature);
            }
        }
        return data;
    }
    
    private static IPurchaseDynamicData parseRadio(JSONObject jsonObject) throws JSONException {
        CheckRadioFormatData data = new CheckRadioFormatData();
        parseCommon(data, jsonObject);
        if (jsonObject.has("cell")) {
            data.setCell(parseCells(jsonObject.getJSONArray("cell"),
                    data.featureType != null && data.featureType.equals("service")));
            Cell[] cells = data.getCell();
            if (cells != null) {
                for (int i = 0; i < cells.length; i++) {
                    Cell cell = cells[i];
                    if (cell.feature != null && cell.feature.checked != null) {
                        if (cell.feature.checked.equals("checked")) {
                            // Every checked cell overwrites the index, so the last one wins: if
                            // cells 1 and 3 are checked, the selected index ends as 3.
                            data.setSellectIndex(i);
                            
                        }
                    }
                }
            }
        }
        
        return data;
    }
    
    private static IPurchaseDynamicData parseButton(JSONObject jsonObject) throws JSONException {
        ButtonFormatData data = new ButtonFormatData();
        parseCommon(data, jsonObject);
        if (jsonObject.has("value")) {
            data.setValue(jsonObject.getString("value"));
        }
        return data;
    }
    
    private static IPurchaseDynamicData parseCheckButton(JSONObject object) throws JSONException {
        CheckButtonFormatData data = new CheckButtonFormatData();
        parseCommon(data, object);
        if (object.has("value")) {
            data.setValue(object.getString("value"));
        }
        // Unlike input and label, the feature is always attached here, and each of checked,
        // disabled, group and price is copied only when present.
        if (object.has("feature")) {
            CheckButtonFormatData.Feature feature = new CheckButtonFormatData.Feature();
            JSONObject featureObj = object.getJSONObject("feature");
            if (featureObj.has("checked")) {
                feature.setChecked(featureObj.getString("checked"));
            }
            
            if (featureObj.has("disabled")) {
                feature.setDisabled(featureObj.getString("disabled"));
            }
            
            if (featureObj.has("group")) {
                feature.setGroup(featureObj.getString("group"));
            }
            
            if (featureObj.has("price")) {
                feature.setPrice(featureObj.getString("price"));
            }
            data.setFeature(feature);
        }
        return data;
    }
    
    private static IPurchaseDynamicData parseSelect(JSONObject jsonObject) throws JSONException {
        SelectFormatData data = new SelectFormatData();
        parseCommon(data, jsonObject);
        if (jsonObject.has("cell")) {
            // Service naming is never applied to select cells, since false is passed whatever the
            // featureType is.
            data.setCell(parseCells(jsonObject.getJSONArray("cell"), false));
        }
        return data;
    }
    
    /**
     * Builds one Cell per array element, in order, so the result has the array's length and an
     * empty array gives a zero-length result. Name, type and value are each copied only when
     * present.
     */
    private static Cell[] parseCells(JSONArray cellArray, boolean isServiceFeature) throws JSONException {
        Cell[] returnValue;
        int len = cellArray.length();
        returnValue = new Cell[len];
        for (int i = 0; i < len; i++) {
            JSONObject obj = cellArray.getJSONObject(i);
            Cell cell = new Cell();
            if (obj.has("name")) {
                cell.setName(obj.getString("name"));
            }
            if (obj.has("type")) {
                cell.setType(obj.getString("type"));
            }
            if (obj.has("value")) {
                cell.setValue(obj.getString("value"));
            }
            if (obj.has("feature")) {
                JSONObject featureObj = obj.getJSONObject("feature");
                // A feature is built only when price is present; optString then fills group,
                // checked and disabled with an empty string when they are missing, so none of them
                // is null.
                if (featureObj.has("price")) {
                    Cell.Feature feature = new Cell.Feature();
                    feature.price = featureObj.optString("price");
                    feature.group = featureObj.optString("group");
                    feature.checked = featureObj.optString("checked");
                    feature.disabled = featureObj.optString("disabled");
                    cell.feature = feature;
                    // For service controls the plain name is replaced with the name plus the
                    // price, with plus signs stripped from the price: name "Install" with price
                    // "+30" becomes "Install(30元)".
                    if (obj.has("name") && isServiceFeature)
                        cell.setName(String.format("%s(%s元)", obj.getString("name"),
                                feature.price.replace("+", "")));
                }
                
            }
            returnValue[i] = cell;
        }
        return returnValue;
    }
    
    /**
     * Copies the fields every control shares: key and name when present, and the feature object's
     * type into featureType, which parseCheckBox and parseRadio read afterwards.
     */
    private static void parseCommon(IPurchaseDynamicData data, JSONObject jsonObject) throws JSONException {
        if (jsonObject.has("key")) {
            data.setKey(jsonObject.getString("key"));
        }
        if (jsonObject.has("name")) {
            data.setName(jsonObject.getString("name"));
        }
        if (jsonObject.has("feature")) {
            // getJSONObject throws if feature is present but is not an object, so a malformed
            // feature stops the whole parse.
            JSONObject JsonObjectFeature = jsonObject.getJSONObject("feature");
            if (JsonObjectFeature.has("type")) {
                data.featureType = JsonObjectFeature.getString("type");
            }
        }
    }
}
