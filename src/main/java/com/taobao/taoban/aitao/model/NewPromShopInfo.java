package com.taobao.taoban.aitao.model;

import com.taobao.taoban.model.PortalStreetShopInfo;

/**
 * One shop row of the new-product / promotion lists: the same shop row as the street's (the shop
 * and up to a few of its items; odd is set by the list, not by the server).
 */
public class NewPromShopInfo extends PortalStreetShopInfo {
}
