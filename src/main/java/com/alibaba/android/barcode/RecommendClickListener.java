/*
 * Opens the detail view for a tapped row. It looks up the ProductItem at that position in the list
 * shared with BookActivity's adapter and ignores the row id.
 */
package com.alibaba.android.barcode;

import android.view.View;
import android.widget.AdapterView;

import com.taobao.imagerecognition.model.ProductItem;

import java.util.List;

class RecommendClickListener implements AdapterView.OnItemClickListener {

    final BookActivity activity;

    final List books;

    RecommendClickListener(BookActivity activity, List books) {
        this.activity = activity;
        this.books = books;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.activity.launchDetail(String.valueOf(((ProductItem)books.get(position)).getId()));
    }
}
