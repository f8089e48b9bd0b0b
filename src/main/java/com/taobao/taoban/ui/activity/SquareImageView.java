/*
 * An image view that is always as tall as it is wide, used for square cells in the favourite
 * buyer-show grid.
 */
package com.taobao.taoban.ui.activity;

import android.content.Context;

import com.taobao.taoban.ui.view.RemoteProgressImageView;

class SquareImageView extends RemoteProgressImageView {

    final FavoriteBuyerShowActivity.FavoriteAdapter owner;

    SquareImageView(FavoriteBuyerShowActivity.FavoriteAdapter owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super measures first so that the width is known.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height is replaced by the measured width; for example, a 240 px wide cell becomes
        // 240 × 240.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }


}
