/*
 * Back button handler for both favorite screens: it hands the tap to the host activity's
 * onBackPressed, then passes the label "返回" to TBS.d.a.
 */
package com.taobao.taoban.mytao.favorite;

import android.view.View;

import com.taobao.statistic.TBS;

class FavoriteBackClickListener implements View.OnClickListener {
  final FavoriteFragment fragment;

  FavoriteBackClickListener(FavoriteFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    fragment.getActivity().onBackPressed();
    TBS.d.a("返回");
  }

}
