/*
 * ShopFeed subtype that TaobanFeed creates for type shopNew; it inherits parsing and order.
 */
package com.taobao.taoban.model;

public class ShopNewFeed extends ShopFeed {

    public ShopNewFeed() {
        super();
    }
}
