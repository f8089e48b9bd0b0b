package com.taobao.taoban.model;

import java.util.List;

/**
 * Wraps a list of FindCategoryItem entries under the name categoryList.
 */
public class FindCategoryList {
    public List<FindCategoryItem> categoryList;
}
