/*
 * Shop favorites screen, built like the goods screen: shopsData pages the favorite shops,
 * shopsAdapter renders them through ShopsItemViewFactory, and load outcomes switch the fragment
 * between loading, empty, content and error views. A long press records a selected row in
 * selectedPosition to reveal its delete button. The delete flow hides the shop, calls
 * service.removeFavorite and lets ShopsDeleteCallback settle the result. Listener classes in this
 * package read and write these fields directly.
 */
package com.taobao.taoban.mytao.favorite;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.taoban.R;
import com.taobao.taoban.manager.ImageManager;
import com.taobao.taoban.manager.LoginManager;
import com.taobao.taoban.mytao.favorite.collect.ApiCallLoader;
import com.taobao.taoban.mytao.favorite.collect.CollectListBusiness;
import com.taobao.taoban.mytao.favorite.collect.model.FavoriteItem;
import com.taobao.taoban.mytao.view.RankImageView;
import com.taobao.taoban.ui.widget.PagedListAdapter;
import com.taobao.taoban.ui.widget.RowAdapter;
import com.taobao.taoban.util.DialogUtil;
import com.taobao.taoban.util.ImageSizeUtil;
import com.taobao.taoban.util.ViewUtil;

/**
 * 店铺收藏界面
 */
public class ShopsFavoriteFragment extends FavoriteFragment {

  CollectListBusiness shopsData;
  ShopsListAdapter shopsAdapter;
  /**
   * Data index whose delete button is visible; -1 means no row is selected.
   */
  int selectedPosition = -1;
  ApiCallLoader service;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.shopsData = new CollectListBusiness();
    this.shopsData.setStateListener(this);
    this.service = new ApiCallLoader();
    this.shopsAdapter = new ShopsListAdapter(getActivity());
  }

  @Override
  protected void setupViews(View rootView) {
    super.setupViews(rootView);

    ((TextView) rootView.findViewById(R.id.title_text)).setText(R.string.favorite_shops_title);

    setEmptyText(getString(R.string.favorite_shops_empty));
    getEmptyButton().setText(R.string.favorite_btn_guang);
    getEmptyButton().setOnClickListener(new EmptyShopsClickListener(this));

    View actionBar = rootView.findViewById(R.id.action_bar);
    actionBar.setOnClickListener(new ShopsActionBarClickListener(this));
    // Setup floating header
    actionBar.post(new ShopsHeaderSetupRunnable(this, actionBar));

    this.getListView().setOnItemClickListener(new ShopsItemClickListener(this));
    this.getListView().setOnItemLongClickListener(new ShopsItemLongClickListener(this));
  }

  /**
   * Locks the fragment so two setupData calls cannot overlap. The loading view is shown only while
   * shopsData is empty; otherwise the next page loads under the current list.
   */
  @Override
  public synchronized void setupData(boolean refresh) {
    if (refresh) {
      shopsData.refresh();
    } else {
      if (shopsData.getDataSize() == 0) {
        showLoadingView();
      }
      shopsData.loadNextPage();
    }
  }

  @Override
  public void error(String code, String message) {
    // The adapter learns about the failure first, whichever branch follows.
    shopsAdapter.onLoadFinished(shopsData.getPageNum(), false);
    // A null or non-numeric code stays -1 and ends in a server-error branch: the error view on an
    // empty list, otherwise the error_server toast.
    int errorCode = -1;
    try {
      errorCode = Integer.parseInt(code);
    } catch (Exception e) {
    }
    // 列表为空时显示错误页，否则只做提示
    if (shopsData.getDataSize() == 0) {
      if (errorCode == -97) {
        showNetworkErrorView();
      } else if (errorCode == -94) {
        showNoNetworkErrorView();
      } else if (errorCode == -2) {
        LoginManager.getInstance().logoutAndRelogin();
      } else {
        showServerErrorView();
      }
    } else if (errorCode == -97) {
      ViewUtil.showToast(getActivity(), R.string.error_network);
    } else if (errorCode == -94) {
      try {
        DialogUtil.showNetworkErrorDialog(getActivity()).show();
      } catch (Exception e) {
      }
    } else if (errorCode == -2) {
      LoginManager.getInstance().logoutAndRelogin();
    } else {
      ViewUtil.showToast(getActivity(), R.string.error_server);
    }
  }

  @Override
  public void dataReceived() {
    // Success is reported to the adapter before choosing between the empty view and the content
    // view.
    shopsAdapter.onLoadFinished(shopsData.getPageNum(), true);
    if (shopsData.getDataSize() == 0) {
      showEmptyView();
    } else {
      showContentView();
    }
  }

  class ShopsListAdapter extends PagedListAdapter {

    public ShopsListAdapter(Context context) {
      super(context, new ShopsItemViewFactory(context));
    }

    @Override
    protected boolean hasPage(int page) {
      // Page availability depends only on whether shopsData has reached its end, not on the page
      // argument.
      return !shopsData.isReachEnd();
    }

    @Override
    protected boolean loadPage(int page, int pageSize) {
      // Page 0 or below is refused with false; a positive page is set on shopsData and loaded.
      if (page > 0) {
        shopsData.setPageNum(page);
        shopsData.loadNextPage();
        return true;
      }
      return false;
    }

    @Override
    protected int getDataCount() {
      return shopsData.getDataSize();
    }

    @Override
    protected Object getDataItem(int position) {
      // Items come from getVisibleItem, matching the lookup used by the click and delete
      // listeners.
      return shopsData.getVisibleItem(position);
    }
  }

  class ShopsItemViewFactory implements RowAdapter {

    final ShopsFavoriteFragment outer = ShopsFavoriteFragment.this;

    private ImageManager imageLoader;

    ShopsItemViewFactory(Context context) {
      imageLoader = ImageManager.getInstance(context.toString());
    }

    @Override
    public View createView(Context context, ViewGroup parent, int position) {
      View rootView = LayoutInflater.from(context).inflate(R.layout.mytao_favorite_shops_item, null);
      // The listener is attached once per created row; the position it acts on comes from the tag
      // that bindView sets on each bind.
      rootView.findViewById(R.id.delete_button).setOnClickListener(new ShopsDeleteClickListener(this));
      return rootView;
    }

    @Override
    public void bindView(Context context, View rootView, int position, Object item) {
      FavoriteItem data = (FavoriteItem) item;

      ((TextView) rootView.findViewById(R.id.title_text)).setText(Html.fromHtml(data.title));

      ImageView imageView = (ImageView) rootView.findViewById(R.id.icon_image);
      imageLoader.loadImageWithResource(data.picUrl, imageView, -1, ImageSizeUtil.getSmallSuffix());

      ((TextView) rootView.findViewById(R.id.seller_text)).setText("掌柜：" + Html.fromHtml(data.ownerNick));

      // Exactly one of tmall_image and seller_rank_image ends up visible. Both branches set both
      // views, because the row may have been bound before with the other kind of shop.
      if (data.mall) {
        rootView.findViewById(R.id.tmall_image).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.seller_rank_image).setVisibility(View.GONE);
      } else {
        RankImageView rankImage = (RankImageView) rootView.findViewById(R.id.seller_rank_image);
        rankImage.reset();
        rankImage.setRankTypeRaw(RankImageView.RankType.SELLER, data.sellerSum);
        rankImage.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.tmall_image).setVisibility(View.GONE);
      }

      Button deleteButton = (Button) rootView.findViewById(R.id.delete_button);
      deleteButton.setTag(position);
      // Rebinding applies the selection, so a change to selectedPosition shows up only after
      // notifyDataSetChanged.
      deleteButton.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
    }

  }

}
