package com.taobao.taoban.model;

/**
 * 我的街 占位行: 不显示内容, 只占高度
 */
public class PortalStreetShopInfoSpacer extends PortalStreetShopInfo {
}
