/*
 * Keeps three lists of Shop entries (browse, favor, cart) and tracks which shops the user has
 * ticked. onShopSelected updates every list that contains the given seller id, so a shop listed in
 * two groups is ticked in both. getAllSubscribeSellerIdsJson then gathers the ticked seller ids
 * from the three lists, in browse, favor, cart order, into one JSON array string.
 */
package com.taobao.taoban.model;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页返回的多组商铺信息
 * 
 */
public class GuideShops {

    public List<Shop> browse;

    public List<Shop> favor;

    public List<Shop> cart;

    public GuideShops() {
        browse = new ArrayList<Shop>();
        favor = new ArrayList<Shop>();
        cart = new ArrayList<Shop>();
    }

    /**
     * 用户勾选店铺时更新各组中对应店铺的选中状态
     */
    public void onShopSelected(Shop shop, boolean isSelected) {
        // A seller id of 0 is ignored, so shops without an id can never be ticked through this
        // method.
        if (shop.sellerId != 0) {
            boolean isLive = false;
            if (browse != null) {
                isLive = setIsSelected(browse, shop.sellerId, isSelected);
                // TBS.d.a is called once for each group that contains the shop, and only when
                // ticking, never when unticking.
                if (isLive && isSelected) {
                    TBS.d.a(CT.Button,"\u5f15\u5bfc\u9875\u6d4f\u89c8\u5e97\u94fa\u52fe\u9009");
                }
            }

            if (favor != null) {
                isLive = setIsSelected(favor, shop.sellerId, isSelected);
                if (isLive && isSelected) {
                    TBS.d.a(CT.Button,"\u5f15\u5bfc\u9875\u6536\u85cf\u5e97\u94fa\u52fe\u9009");
                }
            }
            if (cart != null) {
                isLive = setIsSelected(cart, shop.sellerId, isSelected);
                if (isLive && isSelected) {
                    TBS.d.a(CT.Button,"\u5f15\u5bfc\u9875\u8d2d\u4e70\u5e97\u94fa\u52fe\u9009");
                }
            }
        }
    }

    private boolean setIsSelected(List<Shop> shops, long sellerId,
            boolean isSelected) {
        boolean isLive = false;
        // Stops at the first match, so a repeated seller id later in the same list keeps its old
        // state. Null entries are skipped.
        for (Shop shop : shops) {
            if (shop != null && shop.sellerId == sellerId) {
                shop.isSelected = isSelected;
                isLive = true;
                break;
            }
        }

        return isLive;
    }

    /**
     * 获得所有被订阅的sellerId
     */
    public String getAllSubscribeSellerIdsJson() {
        List<Long> subscribedSellerIds = new ArrayList<Long>();
        if (browse != null)
            subscribedSellerIds.addAll(getSubscribeSellerIds(browse));
        if (favor != null)
            subscribedSellerIds.addAll(getSubscribeSellerIds(favor));
        if (cart != null)
            subscribedSellerIds.addAll(getSubscribeSellerIds(cart));
        // A seller ticked in two groups appears twice: seller 5 ticked in both browse and favor
        // gives "[5,5]". With nothing ticked the result is "[]".
        return com.alibaba.fastjson.JSON.toJSONString(subscribedSellerIds);
    }

    private List<Long> getSubscribeSellerIds(List<Shop> shops) {
        List<Long> subscribedSellerIds = new ArrayList<Long>();
        for (Shop shop : shops) {
            if (shop.isSelected) {
                subscribedSellerIds.add(shop.sellerId);
            }
        }
        return subscribedSellerIds;
    }
}
