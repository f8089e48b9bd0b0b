package com.taobao.taoban.model;

/**
 * 我的街 列表头: 顶部栏下面的占位行
 */
public class PortalStreetHeaderItem extends PortalStreetShopInfoSpacer {
}
