/*
 * Handles the empty-list button on the goods favorites screen: it opens PortalActivity with a
 * tabType extra of 2, then closes the activity that hosts the fragment.
 */
package com.taobao.taoban.mytao.favorite;

import android.content.Intent;
import android.view.View;

import com.taobao.taoban.ui.activity.PortalActivity;

class EmptyGoodsClickListener implements View.OnClickListener {
  final GoodsFavoriteFragment goodsFragment;

  EmptyGoodsClickListener(GoodsFavoriteFragment goodsFragment) {
    this.goodsFragment = goodsFragment;
  }

  @Override
  public void onClick(View v) {
    Intent intent = new Intent(v.getContext(), PortalActivity.class);
    intent.putExtra("tabType", 2);
    v.getContext().startActivity(intent);

    // Finishing after the launch takes this screen off the back stack, so backing out of the
    // portal does not return here.
    goodsFragment.getActivity().finish();
  }
}
