/*
 * Holds a left and right ShopSubscribeCell pair for one row; either is null until set, and the
 * fields are also public.
 */
package com.taobao.taoban.aitao.model;

public class ShopSubscribeItem {
    public ShopSubscribeCell left;
    public ShopSubscribeCell right;

    public ShopSubscribeCell getLeft() {
        return left;
    }

    public void setLeft(ShopSubscribeCell left) {
        this.left = left;
    }

    public ShopSubscribeCell getRight() {
        return right;
    }

    public void setRight(ShopSubscribeCell right) {
        this.right = right;
    }
}
