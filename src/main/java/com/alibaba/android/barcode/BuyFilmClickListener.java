/*
 * On click, opens the film's purchase page. It builds a bundle with H5 type 0, the film's murl
 * passed through UrlBuilder.appendSidAndTtid, and a fixed title, then passes it to
 * ActivityUtil.startFromBundle with the activity of the FilmActivity it was built with.
 */
package com.alibaba.android.barcode;

import android.os.Bundle;
import android.view.View;

import com.taobao.imagerecognition.model.MovieItem;
import com.taobao.taoban.data.UrlBuilder;
import com.taobao.taoban.util.ActivityUtil;

class BuyFilmClickListener implements View.OnClickListener {
    final FilmActivity activity;

    final MovieItem film;

    BuyFilmClickListener(FilmActivity activity, MovieItem film) {
        this.activity = activity;
        this.film = film;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putInt("com.taobao.taoban.util.ActivityUtil.EXTRA_H5_TYPE", 0);
        bundle.putString("com.taobao.taoban.util.ActivityUtil.EXTRA_URL", UrlBuilder.appendSidAndTtid(this.film.getMurl()));
        bundle.putString("com.taobao.taoban.util.ActivityUtil.EXTRA_TITLE", "淘宝电影");
        ActivityUtil.startFromBundle(this.activity.getActivity(), bundle);
    }

}
