/*
 * Shared base for the goods and shop favorite screens. It inflates the common favorite layout,
 * wires the back button and decides how the first load starts. Subclasses extend setupViews and
 * override setupData, which is called here once the activity exists.
 */
package com.taobao.taoban.mytao.favorite;

import android.os.Bundle;
import android.taobao.util.NetWork;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.taoban.R;
import com.taobao.taoban.mytao.search.BaseListFragment;
import com.taobao.taoban.util.DialogUtil;

public abstract class FavoriteFragment extends BaseListFragment {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.mytao_fragment_favorite, null);
    // setupViews runs on the freshly inflated root before it is returned, so the id lookups in
    // subclasses resolve inside this layout.
    this.setupViews(rootView);
    return rootView;
  }

  @Override
  protected void setupViews(View rootView) {
    super.setupViews(rootView);
    rootView.findViewById(R.id.back_button).setOnClickListener(new FavoriteBackClickListener(this));
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // With no network, setupData(false) is not called here; the dialog and the no-network view are
    // shown instead.
    if (!NetWork.isNetworkAvailable(getActivity())) {
      DialogUtil.showNetworkErrorDialog(getActivity()).show();
      showNoNetworkErrorView();
    } else {
      setupData(false);
    }
  }

}
