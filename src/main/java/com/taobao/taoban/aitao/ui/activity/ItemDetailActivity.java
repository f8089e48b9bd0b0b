/*
 * Shows one item's detail screen. onCreate takes the item id from intent extras, or from the
 * launch URI when the extra is empty. It builds the list header and bottom bar, then starts
 * DetailTask and RecommendTask together. DetailTask fills in the prices, pictures, rates, shop
 * entry and buy button on the UI thread, then starts ExtendInfoTask. RecommendTask fills the list
 * under the header. Field listeners lead to the shop, share, picture, review and buy screens. The
 * destroyed flag keeps late detail results off the views after onDestroy.
 */
package com.taobao.taoban.aitao.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.StrikethroughSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taoban.R;
import com.taobao.taoban.aitao.helper.AitaoActivityUtil;
import com.taobao.taoban.aitao.model.AitaoResult;
import com.taobao.taoban.aitao.model.AitaoShopDetailInfo;
import com.taobao.taoban.aitao.model.item.Item;
import com.taobao.taoban.aitao.model.item.ItemDetail;
import com.taobao.taoban.aitao.api.AitaoApi;
import com.taobao.taoban.aitao.manager.AitaoItemApi;
import com.taobao.taoban.aitao.manager.AitaoShopApi;
import com.taobao.taoban.aitao.ui.adapter.RecommendAdapter;
import com.taobao.taoban.aitao.ui.favorite.ExtendInfoTask;
import com.taobao.taoban.aitao.ui.favorite.FavoriteTask;
import com.taobao.taoban.aitao.ui.state.LoadingStateView;
import com.taobao.taoban.task.BaseAsyncTask;
import com.taobao.taoban.model.ItemRecommendResult;
import com.taobao.taoban.mytao.view.RankImageView;
import com.taobao.taoban.ui.activity.BaseFragmentActivity;
import com.taobao.taoban.ui.dialog.BaseButtonDialog;
import com.taobao.taoban.ui.view.ItemRateEntry;
import com.taobao.taoban.ui.widget.ImageBrowserView;
import com.taobao.taoban.util.ActivityUtil;
import com.taobao.taoban.util.StringUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ItemDetailActivity extends BaseFragmentActivity
		implements ExtendInfoTask.UnfavoriteListener {
	
	/**
	 * Simple class name, handed to the rate entry as its activity name.
	 */
	private final String TAG = ItemDetailActivity.class.getSimpleName();

	private View titleView;
	public View shareButton;
	private ListView listView;
	private View headerView;
	private ImageBrowserView picsView;
	private View descView;
	private ItemRateEntry rateEntry;

	private TextView itemNameView;
	private TextView promotionPriceView;
	private TextView originalPriceView;
	private TextView soldCountView;
	private TextView discountTypeView;
	
	
	private View shopEntry;
	private ImageView shopLogo;	
	private TextView shopNameView;
	private RankImageView shopRank;

	private LoadingStateView statusView;

	private TextView buyButton;
	/**
	 * Favorite button container; package-private so FavoriteClickListener can pass it, along with
	 * rootView, to FavoriteTask.
	 */
	View favoriteWrap;
	/**
	 * Set in onDestroy and read by showDetail, which then drops the result instead of touching
	 * views of a destroyed screen.
	 */
	private boolean destroyed;
	/**
	 * Item id from the intent extra or the launch URI; when it ends up null or empty, onCreate
	 * wires only the share button and loads nothing.
	 */
	String itemId;
	/**
	 * True only when the setItem value is exactly "y"; onUnfavorite clears it, so its favorite
	 * prompt appears at most once per activity instance.
	 */
	private boolean isSetItem;
	/**
	 * Seller id from the last successful detail load; it keeps the default zero until then and is
	 * read at click time by the shop listener.
	 */
	long sellerId;
	View rootView;
	public TextView addTimeView;


	/**
	 * 底部栏收藏按钮的点击监听器
	 */
	private View.OnClickListener favoriteClickListener = new OnClickListener() {
		// Starts a FavoriteTask for the current item with the collect action; Long.parseLong
		// throws NumberFormatException if itemId is not a decimal number.
		@Override
		public void onClick(View v) {
			TBS.a_2.a(CT.Button, "扫码收藏确认", "item_id=" + itemId);
			FavoriteTask task = new FavoriteTask(rootView,favoriteWrap,
					Long.parseLong(itemId), "collect"); // 添加收藏
			task.execute(new String[0]);
		}
	};
	
	/**
	 * 店铺入口的点击监听器
	 */
	private View.OnClickListener shopClickListener = new OnClickListener() {
		// Reads sellerId at click time; the shop entry gets this listener only in bindShop, which
		// runs after showDetail has assigned sellerId.
		@Override
		public void onClick(View v) {
			TBS.d.a("进入店铺");		
			AitaoActivityUtil.startShopDetailByType(getActivity(),sellerId);
		}
	};
	
	/**
	 * 标题栏分享按钮的点击监听器
	 */
	private View.OnClickListener shareClickListener = new OnClickListener() {
		// The share button stays GONE from DetailTask.onPreExecute until a successful load tags it
		// with the Item, so the cast reads that tagged item.
		@Override
		public void onClick(View v) {
			TBS.d.a("分享");
			Item item = (Item) v.getTag();
			// The first picture path becomes the share image; a null or empty picture array gives
			// a null image.
			String imgUrl = (item.picsPath == null || item.picsPath.length <= 0) ? null
					: item.picsPath[0];
			// The link carries setItem=y and the numeric item id, the same two query parameters
			// onCreate reads from a launch URI.
			String linkUrl = "http://www.mall.example/go/act/shareitem.php?setItem=y&itemId=" + item.itemNumId;
			com.taobao.tao.share.i.a().a(getActivity(), "【宝贝】" + item.title, "【宝贝】" + item.title, linkUrl, imgUrl);
		}
	};
	
	/**
	 * 返回按钮的点击监听器
	 */
	private View.OnClickListener backClickListener = new OnClickListener() {
		// Same exit path as the hardware back key in onKeyDown.
		@Override
		public void onClick(View v) {
			TBS.d.a("返回");
			ActivityUtil.finishWithTransition(ItemDetailActivity.this, 1);
		}
	};
	
	/**
	 * 底部栏购买按钮的点击监听器
	 */
	private View.OnClickListener buyClickListener = new OnClickListener() {
		// The tag is set by bindBuyButton together with this listener; setBuyButton removes the
		// listener for items that cannot be bought.
		@Override
		public void onClick(View v) {
			ItemDetail item = (ItemDetail) v.getTag();
			if (item != null) {
				onBuy(item);
			}
		}
	};
	
	/**
	 * 查看图文详情按钮的点击监听器
	 */
	private View.OnClickListener detailPicsClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			TBS.d.a("图文详情");
			AitaoActivityUtil.startItemPicsActivity(getActivity(), itemId);
		}
	};
	
	/**
	 * 查看评论按钮的点击监听器
	 */
	private View.OnClickListener reviewClickListener = new OnClickListener() {
		// Attached to the rate entry only after a successful detail load.
		@Override
		public void onClick(View v) {
			TBS.d.a("查看评论");
			AitaoActivityUtil.startRateActivity(getActivity(), itemId);
		}
	};

	/**
	 * Order matters: the share button is wired before the id check, and listView must be looked up
	 * before initHeader adds the header to it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.aitao_item_detail);
		rootView = findViewById(R.id.rlItemDetail);
		shareButton = findViewById(R.id.share);
		shareButton.setOnClickListener(shareClickListener);
		statusView = new LoadingStateView(this);
		
		itemId = getIntent().getStringExtra("itemId");
		// Extras are read first, and isSetItem is true only for the exact string "y".
		isSetItem = "y".equals(getIntent().getStringExtra("setItem"));
		// With no itemId extra, both values come from the URI query, so the URI's setItem replaces
		// whatever the extra gave; a null URI leaves itemId empty.
		if(StringUtil.isEmpty(itemId)){ // 外部启动时从uri中解析参数
			Uri uri = getIntent().getData();
			if (uri!=null) { 
				itemId = uri.getQueryParameter("itemId");
				isSetItem = "y".equals(uri.getQueryParameter("setItem"));  // 外部启动，可能要添加收藏夹 
			} 
		} 

		if (!StringUtil.isEmpty(itemId)) {
			listView =  (ListView) findViewById(R.id.list);
			titleView = findViewById(R.id.title);
			findViewById(R.id.back).setOnClickListener(backClickListener);
			initHeader();
			initBottomBar();
			
			DetailTask detailTask = new DetailTask();
			// Detail and recommendations load in parallel; only DetailTask's showDetail dismisses
			// the progress dialog shown below.
			detailTask.execute(itemId);
			
			RecommendTask task = new RecommendTask();
			task.execute(itemId);
			showProgressDialog();
		} 
	}
	
	/**
	 * 初始化宝贝头部视图，包括宝贝详细信息、店主信息等。
	 */
	private void initHeader() {
		// Inflated without a parent so it can be added as a list header.
		headerView = LayoutInflater.from(this).inflate(R.layout.item_detail_header, null);
		picsView = (ImageBrowserView) headerView.findViewById(R.id.pics);
		// 绑定宝贝信息视图
		descView = headerView.findViewById(R.id.item_des);
		// Kept invisible, though still laid out, until a successful detail load makes it visible.
		descView.setVisibility(View.INVISIBLE);
		bindItemViews(descView);
		// 绑定评论入口
		rateEntry = (ItemRateEntry) headerView.findViewById(R.id.rate_entry);
		rateEntry.setActivityName(TAG);
		// 绑定店铺视图
		bindShopViews(headerView);
		// 顶部宝贝图文入口视图
		View picsEntry = headerView.findViewById(R.id.item_detail_entry);
		picsEntry.setOnClickListener(detailPicsClickListener);
		// header设置完毕，初始为空推荐列表
		listView.addHeaderView(headerView);
		// The header is added before any adapter is set; a null adapter leaves the header showing
		// alone until RecommendTask supplies one.
		listView.setAdapter(null);
	}
	
	/**
	 * 初始化宝贝底部栏，包括宝贝收藏按钮、购买按钮等。
	 */
	private void initBottomBar() {
		// The favorite button is live as soon as the bar is built, before the detail has loaded.
		favoriteWrap =  findViewById(R.id.favorite_wrap);
		favoriteWrap.setOnClickListener(favoriteClickListener);
		buyButton = (TextView) findViewById(R.id.buy);
	}
	
	/**
	 * 绑定店铺信息视图。
	 */
	private void bindShopViews(View view) {
		shopEntry = view.findViewById(R.id.shop_entry);
		shopLogo = (ImageView) view.findViewById(R.id.shop_logo);
		shopNameView = (TextView) view.findViewById(R.id.shop_name);
		shopRank = (RankImageView) view.findViewById(R.id.shop_rank);
	}
	
	/**
	 * 绑定宝贝信息视图。
	 */
	private void bindItemViews(View view) {
		itemNameView = (TextView) view.findViewById(R.id.item_name);
		promotionPriceView = (TextView) view.findViewById(R.id.promotion_price);
		originalPriceView = (TextView) view.findViewById(R.id.original_price);
		// 原价加删除线
		originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		soldCountView = (TextView) view.findViewById(R.id.sold_count);
		discountTypeView = (TextView) view.findViewById(R.id.discount_type);
		addTimeView = (TextView) view.findViewById(R.id.time2Add);
	}
	
	/**
	 * Loads the item detail off the UI thread and renders it in showDetail; a retry creates a
	 * fresh task because an AsyncTask can be executed only once.
	 */
	class DetailTask extends AsyncTask<String, Void, ItemDetail> {	
		final ItemDetailActivity activity = ItemDetailActivity.this;

		/**
		 * Shown with the server-busy view: it reopens the progress dialog, hides the status view
		 * and fetches the same itemId again.
		 */
		private OnClickListener retryListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				showProgressDialog();
				statusView.hide();
				new DetailTask().execute(itemId);
			}
		};
		
		/**
		 * Used on the expired-item failure view to leave the screen.
		 */
		private OnClickListener backListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		
		private OnClickListener emptyListener = new OnClickListener() {
			@Override
			public void onClick(View v) {}
		};

		@Override
		protected ItemDetail doInBackground(String... params) {
			return fetchDetail(params);
		}

		@Override
		protected void onPostExecute(ItemDetail result) {
			showDetail(result);
		}

		/**
		 * Hides the share button so it cannot be clicked before it carries an Item tag.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 宝贝详情请求前分享按钮不可见
			shareButton.setVisibility(View.GONE);
		}
		
		protected ItemDetail fetchDetail(String... params) {
			// params[0] is the item id passed to execute.
			return AitaoItemApi.getInstance().fetchItemDetail(params[0]);
		}

		protected void showDetail(ItemDetail result) {
			super.onPostExecute(result);
			// After onDestroy the result is ignored, and that includes dismissing the progress
			// dialog.
			if (destroyed) {
				return; 
			}
			dismissProgressDialog();
			
			// Status -96 shows a failure view with a back button. Any other nonzero status shows
			// the server-busy view with retry. Zero renders the item.
			if(result.status != 0){
				if (result.status == -96) {
					statusView.showFailure(backListener, "宝贝已失效", "返回上一页", R.drawable.icon_empty);
				} else {
					statusView.showServerBusy(retryListener);
				}
			} else {
				shareButton.setVisibility(View.VISIBLE);
				statusView.hide();
				descView.setVisibility(View.VISIBLE);
				if (result.status == 0) {
					shareButton.setTag(result.item);
					setItemTitle(result.item.title, result.seller.type);
					sellerId = result.seller.userNumId;
					// For stuff status "闲置" the shop entry is hidden and bindShop is skipped, so
					// no shop info is fetched.
					if ("闲置".equals(result.item.stuffStatus)) {
						shopEntry.setVisibility(View.GONE);
					} else {
						shopEntry.setVisibility(View.VISIBLE);
						bindShop(result);
					}
					// With a promotion price, the promotion price fills the main slot and the
					// original price is shown struck through. Otherwise the original price fills
					// the main slot and the original-price view is hidden.
					if (result.item.hasPromotionPrice) {
						promotionPriceView.setText(formatText(R.string.price, result.item.promotionPrice));
						SpannableString text = new SpannableString(formatText(R.string.original_price, result.item.originalPrice));
						if (text.length() > 0) {
							// The span starts at index 1, so the first character of the formatted
							// text stays unstruck. The length check keeps setSpan from getting an
							// end before its start on empty text.
							text.setSpan(new StrikethroughSpan(), 1, text.length(),	Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						originalPriceView.setVisibility(View.VISIBLE);
						originalPriceView.setText(text);
					} else {
						originalPriceView.setVisibility(View.GONE);
						promotionPriceView.setText(formatText(R.string.price, result.item.originalPrice));
					}
					
					// An empty promotion title hides the discount label rather than leaving a
					// blank one.
					if(StringUtil.isEmpty(result.item.promotionTitle))
					{
						discountTypeView.setVisibility(View.GONE);
					}
					else
					{
						discountTypeView.setVisibility(View.VISIBLE);
						discountTypeView.setText(result.item.promotionTitle);						
					}
					
					soldCountView.setText(formatText(R.string.totalSoldQuantity, result.item.totalSoldQuantity));
					List<String> imgUrls = new ArrayList<String>();
					// Picture paths are copied into a new ArrayList before going to the browser
					// with the shared image manager.
					imgUrls.addAll(Arrays.asList(result.item.picsPath));
					picsView.setImageSrc(imgUrls,mImageManager);
					
					rateEntry.loadRates(Long.toString(result.item.itemNumId));
					rateEntry.setOnClickListener(reviewClickListener);
					
					// The buy button is chosen in this order. With status "正常", a not-yet-started
					// item shows "即将开始", a sold-out one shows "已下架", and anything else becomes
					// buyable. Any other status checks waitForStart first, then looks for "下架" and
					// then "已售完" in the status text, and falls back to "不可购买". For example, status
					// "已售完" with waitForStart false shows "已售完".
					if (result.item.itemStatus.equals("正常"))
					{
						if (result.item.waitForStart)
						{
							setBuyButton("即将开始");
						} else
						{
							if (result.item.soldout)
							{
								setBuyButton("已下架");
							} else
							{
								bindBuyButton(result); // 可购买
							}
						}
					}
					else
					{
						if (result.item.waitForStart )
						{
							setBuyButton("即将开始");
						} else if (result.item.itemStatus.contains("下架"))
						{
							setBuyButton("已下架");							
						} else  if(result.item.itemStatus.contains("已售完"))
						{
							setBuyButton("已售完");
						} else
						{
							setBuyButton("不可购买");
						}
					}
					
					// Started only after a successful load, with the views it may update and this
					// activity as its unfavorite listener; itemId goes to execute.
					new ExtendInfoTask(rootView,favoriteWrap,addTimeView,
							originalPriceView,promotionPriceView,discountTypeView,
							ItemDetailActivity.this,result.item.originalPrice).execute(itemId);
				}
			}
		}
		
		private void bindShop(ItemDetail result) {
			shopNameView.setText(result.seller.shopTitle);
			// The rank view is reset before the seller level is applied, so no earlier rank is
			// left on it.
			shopRank.reset();
			shopRank.setRankType(RankImageView.RankType.SELLER, result.seller.level);// 信用级别
			View shopEntryView = findViewById(R.id.shop_entry);
			shopEntryView.setOnClickListener(shopClickListener); 

			// The logo comes from a separate shop request keyed by the seller id.
			ShopInfoTask task = new ShopInfoTask();
			task.execute(new Long[]{result.seller.userNumId});
		}
		
		/**
		 * Fetches the shop outline and always returns a new info object; its outlineInfo stays
		 * null when the request status is nonzero.
		 */
		class ShopInfoTask extends BaseAsyncTask<Long, Void, AitaoShopDetailInfo> {
			@Override
			protected AitaoShopDetailInfo doInBackground(Long... params) {
				AitaoResult shopOutlineInfoResult = AitaoShopApi
						.getInstance().fetchShopOutline(params[0], AitaoApi.DETAIL_TYPE_ALL);
				AitaoShopDetailInfo shopInfo = new AitaoShopDetailInfo();
				if (shopOutlineInfoResult.status == 0) {
					shopInfo.outlineInfo = shopOutlineInfoResult;
				}
				return shopInfo;
			}

			@Override
			protected void onPostExecute(AitaoShopDetailInfo param) {
				super.onPostExecute(param);
				// Loads the logo only when the outline request succeeded; otherwise the logo view
				// is left untouched.
				if(param != null && param.outlineInfo != null){
					// 异步加载店铺logo
					mImageManager.loadImage(param.outlineInfo.object.logoUrl, shopLogo, 
							"_100x100.jpg");
				}
			}

			@Override
			protected Context getContext() {
				return getActivity();
			}
		}

		/**
		 * The ItemDetail tag is what buyClickListener reads back before calling onBuy.
		 */
		private void bindBuyButton(final ItemDetail result) {
			buyButton.setText("购买");
			buyButton.setTag(result);
			buyButton.setOnClickListener(buyClickListener);
		}

		/**
		 * Turns the button into a gray label with no click listener and a different background.
		 */
		private void setBuyButton(String txt) {
			buyButton.setText(txt);
			buyButton.setTextColor(Color.parseColor("#888888"));
			buyButton.setOnClickListener(null);
			buyButton.setBackgroundResource(R.drawable.aitao_shape_comment_exceed_button);
		} 
		
		/**
		 * Fills the string resource pattern with MessageFormat; a Number argument is formatted
		 * with locale grouping, so 12345 prints as 12,345.
		 */
		private String formatText(int textId, Object arg) {
			return MessageFormat.format(getString(textId), arg);
		}

	} 
	
	/**
	 * 点击购买时打开购买页面.
	 */
	void onBuy(ItemDetail detail) {
		// The detail argument is not read; the buy page is opened from itemId alone.
		TBS.d.a("购买");
		openBuyPage();
	}
	
	private void openBuyPage() {
		Bundle extras = new Bundle();
		// The bundle carries the H5 type key set to 1 and the item id, and is handed to
		// ActivityUtil.startFromBundle.
		extras.putInt("com.taobao.taoban.util.ActivityUtil.EXTRA_H5_TYPE", 1);
		extras.putString("com.taobao.taoban.util.ActivityUtil.EXTRA_ITEM_ID", itemId);
		ActivityUtil.startFromBundle(getActivity(), extras);
	}

	@Override
	public void onUnfavorite() { 
		// Prompts only when the screen was opened with setItem "y"; the flag is cleared after
		// showing, so later callbacks skip the dialog.
		if(isSetItem){
			// Confirming runs FavoriteClickListener to collect the item; the left button gets a
			// listener that does nothing.
			View.OnClickListener onClickListener = new FavoriteClickListener(this);
			BaseButtonDialog dialog=new BaseButtonDialog(getActivity(), onClickListener);
			dialog.setLeftClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) { 
				}
			});
			dialog.setMessage("收藏宝贝，随时关注降价信息？");
			dialog.show();
			isSetItem = false;
		}
	}
	
	/**
	 * Loads recommendations for the item and installs them as the list adapter below the header.
	 */
	class RecommendTask extends AsyncTask<String, Void, ItemRecommendResult> {

		@Override
		protected ItemRecommendResult doInBackground(String... params) {
			return fetchRecommend(params);
		}

		@Override
		protected void onPostExecute(ItemRecommendResult result) {
			showRecommend(result);
		}
		
		protected ItemRecommendResult fetchRecommend(String... params) {
			return AitaoItemApi
					.getInstance().fetchRecommendations("156", params[0], 8);
		}

		protected void showRecommend(ItemRecommendResult result) {
			super.onPostExecute(result);
			// A null result, a null list or an empty list leaves the header alone with no adapter
			// and does not reveal the guess-you-like title.
			if (result != null && result.recommendItemList != null && result.recommendItemList.size() > 0) {
				RecommendAdapter adapter = new RecommendAdapter(getActivity());
				adapter.addItems(result.recommendItemList);
				listView.setAdapter(adapter);
				// 显示“猜你喜欢”标题
				findViewById(R.id.guess_you_like_title).setVisibility(View.VISIBLE);
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for every key, so no key reaches the default handling; only back acts,
		// finishing with the same transition as the back button.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			ActivityUtil.finishWithTransition(this, 1);
		}
		return true;
	}
	
	@Override
	protected void onDestroy()  
	{ 
		super.onDestroy(); 
		// Read by showDetail so that results arriving after destruction are ignored.
		destroyed = true;
	}
	private void setItemTitle(String title,String type){  
        SpannableStringBuilder builder = new SpannableStringBuilder();  
        // For seller type "B" the title gets an "x " prefix, and the "x" at index 0 is drawn as
        // the icon image. For example, "Shoes" shows as icon, space, "Shoes". Other types get the
        // plain title.
        if("B".equals(type)){  
        	builder.append("x ").append(title);
        	builder.setSpan(new ImageSpan(this, R.drawable.icon_tm), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else{
        	builder.append(title);
        }
        itemNameView.setText(builder); 
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPause call below; both carry the class name and the item id.
		TBS.a_2.a(getClass().getSimpleName(), "item_id=" + itemId);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TBS.a_2.b(getClass().getSimpleName(), "item_id=" + itemId);
	}
	
	
}
