/*
 * Plain holder of one property name and its list of values.
 */
package com.taobao.taoban.aitao.model.item;

import java.util.List;

public class Prop {

    /** 属性名 **/
    public String       propName;

    /** 值列表 **/
    public List<String> values;

}
