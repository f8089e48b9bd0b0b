/*
 * ShopFeed subtype that TaobanFeed creates for type shopPromotion; it inherits all behaviour.
 */
package com.taobao.taoban.model;

public class ShopPromotionFeed extends ShopFeed {

    public ShopPromotionFeed() {
        super();
    }
}
