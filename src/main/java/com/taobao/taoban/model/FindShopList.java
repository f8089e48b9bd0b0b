/*
 * One page of FindShopItem results with a cursor string, a status code and a has-more flag.
 */
package com.taobao.taoban.model;

import java.util.List;

public class FindShopList {
    public List<FindShopItem> shopList;

    public String cursor;

    public int status;

    public boolean hasMore;
}
