/*
 * Goods favorites screen: goodsData pages the favorite items, goodsAdapter shows them through
 * GoodsItemViewFactory, and the fragment switches between loading, empty, content and error views
 * as pages succeed or fail. Row selection lives in selectedPosition: a long press selects a row
 * and reveals its delete button, and a plain tap on that row clears it. The delete listener hides
 * the item, calls service and lets GoodsDeleteCallback remove or restore it. The listener and
 * runnable classes in this package work directly on these package-private fields.
 */
package com.taobao.taoban.mytao.favorite;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.taoban.R;
import com.taobao.taoban.aitao.manager.AitaoItemApi;
import com.taobao.taoban.manager.ImageManager;
import com.taobao.taoban.manager.LoginManager;
import com.taobao.taoban.mytao.favorite.collect.ApiCallLoader;
import com.taobao.taoban.mytao.favorite.collect.AuctionListBusiness;
import com.taobao.taoban.mytao.favorite.collect.model.FavoriteItem;
import com.taobao.taoban.ui.widget.PagedListAdapter;
import com.taobao.taoban.ui.widget.RowAdapter;
import com.taobao.taoban.util.DialogUtil;
import com.taobao.taoban.util.ImageSizeUtil;
import com.taobao.taoban.util.ViewUtil;

import java.text.MessageFormat;

/**
 * 宝贝收藏界面
 */
public class GoodsFavoriteFragment extends FavoriteFragment {

  AuctionListBusiness goodsData;
  GoodsListAdapter goodsAdapter;
  /**
   * Data index of the row showing its delete button, or -1 for none; bindView compares it with
   * each row's position.
   */
  int selectedPosition = -1;
  ApiCallLoader service;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.goodsData = new AuctionListBusiness();
    this.goodsData.setStateListener(this);
    this.service = new ApiCallLoader();
    this.goodsAdapter = new GoodsListAdapter(getActivity());
  }

  @Override
  protected void setupViews(View rootView) {
    super.setupViews(rootView);

    ((TextView) rootView.findViewById(R.id.title_text)).setText(R.string.favorite_goods_title);

    setEmptyText(getString(R.string.favorite_goods_empty));
    getEmptyButton().setText(R.string.favorite_btn_guang);
    getEmptyButton().setOnClickListener(new EmptyGoodsClickListener(this));

    View actionBar = rootView.findViewById(R.id.action_bar);
    actionBar.setOnClickListener(new ActionBarClickListener(this));
    // Setup floating header
    actionBar.post(new GoodsHeaderSetupRunnable(this, actionBar));

    this.getListView().setOnItemClickListener(new GoodsItemClickListener(this));
    this.getListView().setOnItemLongClickListener(new GoodsItemLongClickListener(this));
  }

  /**
   * Synchronized on the fragment, so two setupData calls cannot overlap. The loading view appears
   * only when goodsData holds no items yet; later pages load beneath the existing list.
   */
  @Override
  public synchronized void setupData(boolean refresh) {
    if (refresh) {
      goodsData.refresh();
    } else {
      if (goodsData.getDataSize() == 0) {
        showLoadingView();
      }
      goodsData.loadNextPage();
    }
  }

  @Override
  public void error(String code, String message) {
    // The adapter is told the current page failed before any branch runs, including the -2 relogin
    // branch.
    goodsAdapter.onLoadFinished(goodsData.getPageNum(), false);
    // A code that is null or not an integer leaves -1 and falls to the server-error branches; for
    // example, "abc" on an empty list shows the server error view.
    int errorCode = -1;
    try {
      errorCode = Integer.parseInt(code);
    } catch (Exception e) {
    }
    // 列表为空时显示错误页，否则只做提示
    if (goodsData.getDataSize() == 0) {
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
    goodsAdapter.onLoadFinished(goodsData.getPageNum(), true);
    if (goodsData.getDataSize() == 0) {
      showEmptyView();
    } else {
      showContentView();
    }
  }

  class GoodsListAdapter extends PagedListAdapter {

    public GoodsListAdapter(Context context) {
      super(context, new GoodsItemViewFactory(context));
    }

    @Override
    protected boolean hasPage(int page) {
      // The requested page number is ignored; more pages exist as long as goodsData has not
      // reached its end.
      return !goodsData.isReachEnd();
    }

    @Override
    protected boolean loadPage(int page, int pageSize) {
      // Only a positive page number sets goodsData's page and loads it; 0 or less requests nothing
      // and returns false.
      if (page > 0) {
        goodsData.setPageNum(page);
        goodsData.loadNextPage();
        return true;
      }
      return false;
    }

    @Override
    protected int getDataCount() {
      return goodsData.getDataSize();
    }

    @Override
    protected Object getDataItem(int position) {
      // Reads through getVisibleItem, the same lookup the click and delete listeners use, so row
      // positions mean the same thing in all of them.
      return goodsData.getVisibleItem(position);
    }
  }

  class GoodsItemViewFactory implements RowAdapter {

    final GoodsFavoriteFragment outer = GoodsFavoriteFragment.this;

    protected ImageManager imageLoader;

    GoodsItemViewFactory(Context context) {
      imageLoader = ImageManager.getInstance(context.toString());
    }

    @Override
    public View createView(Context context, ViewGroup parent, int position) {
      View rootView = LayoutInflater.from(context).inflate(R.layout.mytao_favorite_goods_item, null);
      ((TextView) rootView.findViewById(R.id.original_price_text)).getPaint().setFlags(
          Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
      // One listener per created row; it finds its item from the position tag that bindView
      // rewrites on every bind, so it follows whatever position the row was last bound to.
      rootView.findViewById(R.id.delete_button).setOnClickListener(new GoodsDeleteClickListener(this));
      return rootView;
    }

    @Override
    public void bindView(Context context, View rootView, int position, Object item) {
      FavoriteItem data = (FavoriteItem) item;

      ((TextView) rootView.findViewById(R.id.title_text)).setText(Html.fromHtml(data.title));

      ImageView imageView = (ImageView) rootView.findViewById(R.id.icon_image);
      imageLoader.loadImageWithResource(data.picUrl, imageView, -1, ImageSizeUtil.getSmallSuffix());

      TextView currentText = (TextView) rootView.findViewById(R.id.current_price_text);
      TextView originalText = (TextView) rootView.findViewById(R.id.original_price_text);

      // The struck-through original price appears only on a discount. For example, price 99 with
      // promotedPrice 79 shows ￥99.00 above ￥79.00. Equal prices hide it with INVISIBLE, which
      // keeps its space so the row layout does not shift.
      if (data.promotedPrice < data.price) {
        originalText.setVisibility(View.VISIBLE);
        originalText.setText(MessageFormat.format("{0,number,￥0.00}", data.price));
      } else {
        originalText.setVisibility(View.INVISIBLE);
      }

      // The ￥ in the pattern is literal text and 0.00 forces two decimals, so 12.5 is shown as
      // ￥12.50.
      currentText.setText(MessageFormat.format("{0,number,￥0.00}", data.promotedPrice));

      String text = formatTimeLabel(data);
      if (text != null) {
        ((TextView) rootView.findViewById(R.id.time_text)).setText(text);
        rootView.findViewById(R.id.time_text).setVisibility(View.VISIBLE);
      } else {
        rootView.findViewById(R.id.time_text).setVisibility(View.GONE);
      }

      Button deleteButton = (Button) rootView.findViewById(R.id.delete_button);
      deleteButton.setTag(position);
      // Every bind re-applies the selection, which is why the listeners call notifyDataSetChanged
      // after changing selectedPosition.
      deleteButton.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns null when neither start time is positive. A positive promotedStartTime wins over
     * presaleStartTime; for example, 0 and 3600 give formatDuration(3600) plus "后上新".
     */
    private String formatTimeLabel(FavoriteItem item) {
      if (item.promotedStartTime <= 0 && item.presaleStartTime <= 0)
        return null;
      else if (item.promotedStartTime > 0)
        return AitaoItemApi.getInstance().formatDuration(item.promotedStartTime) + "后促销";
      else
        return AitaoItemApi.getInstance().formatDuration(item.presaleStartTime) + "后上新";
    }

  }

}
