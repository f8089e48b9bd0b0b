/*
 * Generic page of items on top of ApiResult2, with page size, current page, total pages, total
 * count and flags for having items and having more pages.
 */
package com.taobao.taoban.model;

import com.taobao.taoban.data.ApiResult2;

import java.util.List;

public class ItemList<T> extends ApiResult2 {
    public List<T> items;
    public int pageSize;
    public int currentPage;
    public int totalPage;
    public boolean hasItems;
    public boolean hasMore;
    public int totalNum;
}
