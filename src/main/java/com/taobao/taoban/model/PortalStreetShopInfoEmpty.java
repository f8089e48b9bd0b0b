package com.taobao.taoban.model;

/**
 * 我的街 空行: 没有订阅店铺时显示 "猜你喜欢" 的提示
 */
public class PortalStreetShopInfoEmpty extends PortalStreetShopInfo {
}
