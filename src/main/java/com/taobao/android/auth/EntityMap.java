/*
 * Holds a fixed name-to-int table built once from string pairs parsed with Integer.valueOf. The
 * private constructor makes BASIC the only instance.
 */
package com.taobao.android.auth;

import java.util.HashMap;
import java.util.Map;

/**
 * 字符实体表：实体名到字符值的映射
 */
public class EntityMap {

    /**
     * 基本实体 quot, amp, lt, gt
     */
    public static final EntityMap BASIC = new EntityMap(new String[][] {
            {"quot", "34"}, {"amp", "38"}, {"lt", "60"}, {"gt", "62"}});

    private final Map<String, Integer> mapNameToValue = new HashMap<String, Integer>();

    private EntityMap(String[][] entities) {
        for (int i = 0; i < entities.length; i++) {
            mapNameToValue.put(entities[i][0], Integer.valueOf(entities[i][1]));
        }
    }

    /**
     * 查找实体名对应的字符值，未知实体返回-1
     */
    public int lookup(String name) {
        Integer value = mapNameToValue.get(name);
        // Unknown names and null both return -1, because HashMap.get gives null for either.
        if (value == null) {
            return -1;
        }
        return value.intValue();
    }
}
