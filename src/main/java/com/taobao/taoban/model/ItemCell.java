package com.taobao.taoban.model;

import com.taobao.taoban.aitao.model.item.Item;

/**
 * Pairs two Item values shown side by side in one row. Either one stays null until it is set.
 */
public class ItemCell {
    public Item left;// 左边物品信息
    public Item right;// 右边物品信息

}
