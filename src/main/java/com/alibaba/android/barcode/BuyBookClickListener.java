/*
 * Sends the wrapped book's id, as a string, to BookActivity.launchDetail on click, the same path
 * the recommended rows use.
 */
package com.alibaba.android.barcode;

import android.view.View;

import com.taobao.imagerecognition.model.ProductItem;

class BuyBookClickListener implements View.OnClickListener {
    final BookActivity activity;

    final ProductItem book;

    BuyBookClickListener(BookActivity activity, ProductItem book) {
        this.activity = activity;
        this.book = book;
    }

    @Override
    public void onClick(View v) {
        this.activity.launchDetail(String.valueOf(book.getId()));
    }
}
