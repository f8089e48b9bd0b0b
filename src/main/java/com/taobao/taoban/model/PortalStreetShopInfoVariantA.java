/*
 * A PortalStreetShopInfo subclass that adds no fields or behaviour of its own.
 */
package com.taobao.taoban.model;

public class PortalStreetShopInfoVariantA extends PortalStreetShopInfo {
    
}
