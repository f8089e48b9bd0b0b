/*
 * Cascade (linked drop-down) data: a list of option cells, a parallel list of child entry arrays,
 * entries shared by all options, and the chosen index and result key. DynamicDataParser fills it
 * by adding one cell and one child array per cascade option, so index i of Value matches index i
 * of subData.
 */
package com.taobao.business.purchase.dataobject.dynamicdata;

import java.util.ArrayList;
import java.util.List;

import com.taobao.business.purchase.dataobject.apidataobject.detail.IQueryTradeDataFormat;

/**
 * 级联数据类
 */
public class CascadeFormatData extends IPurchaseDynamicData {
    public static final String NEXTMETA = "nextMeta";
    public String key;
    // 级联下拉框组件的本初数据
    public List<Cell> Value = new ArrayList<Cell>();
    // 每个选项包含的子集
    public List<IPurchaseDynamicData[]> subData = new ArrayList<IPurchaseDynamicData[]>();
    // 级联的基类的类型
    public String type;
    // 用户选择后的Key
    public String resultValue;
    /**
     * Starts at -1, which is outside any index into Value, and stays there until setSelectIndex is
     * called.
     */
    public int selectIndex = -1;
    // 所有选项共用的数据
    public List<IPurchaseDynamicData> publicData = new ArrayList<IPurchaseDynamicData>();

    @Override
    public String getDataType() {
        return IQueryTradeDataFormat.TYPE_CASCADE;
    }

    public List<Cell> getValue() {
        return Value;
    }

    /**
     * Replaces only the option list and leaves subData as it is, so the two sizes must still match
     * for the index pairing to hold.
     */
    public void setValue(List<Cell> value) {
        Value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<IPurchaseDynamicData[]> getSubData() {
        return subData;
    }

    public void setSubData(List<IPurchaseDynamicData[]> subData) {
        this.subData = subData;
    }

    public List<IPurchaseDynamicData> getPublicData() {
        return publicData;
    }

    public void setPublicData(List<IPurchaseDynamicData> publicData) {
        this.publicData = publicData;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public void setKey(String key) {
        this.key = key;
    }

    public String getResultValue() {
        return resultValue;
    }

    public void setResultValue(String resultValue) {
        this.resultValue = resultValue;
    }


}
