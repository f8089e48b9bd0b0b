package com.taobao.taoban.model;

/**
 * 我的街 推荐店铺的标题行: 没有订阅店铺时放在推荐店铺前面
 */
public class PortalStreetRecommendTitle extends PortalStreetShopInfoEmpty {
}
