/*
 * Drives a screen with two pagers: the upper one lists categories or shops, and the lower one
 * shows the shops loaded for whichever upper page is selected. In source mode 10 it first loads
 * categories with CategoryListTask, which then starts CategoryShopTask for the first category. In
 * any other mode it seeds the upper pager with the single shop given through the setters and loads
 * shops related to its seller id with ShopListTask. Tapping a similar-shops button pushes a level:
 * depth rises, and the upper pager's position and shop list are cached in SparseArrays keyed by
 * depth; goBack pops one level and restores them. Fields are package-visible so the listener
 * classes in this package can read and change the pagers, indexes and search parameters.
 */
package com.taobao.taoban.ui.findshop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.taobao.util.StringEscapeUtil;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taoban.R;
import com.taobao.taoban.task.AsyncLoadTask;
import com.taobao.taoban.task.BaseAsyncTask;
import com.taobao.taoban.aitao.helper.AitaoActivityUtil;
import com.taobao.taoban.aitao.ui.activity.AitaoShopDetailActivity;
import com.taobao.taoban.aitao.ui.dynamic.ShopSubscribeFragment;
import com.taobao.taoban.aitao.ui.state.LoadingStateView;
import com.taobao.taoban.manager.ImageManager;
import com.taobao.taoban.manager.ShopManager;
import com.taobao.taoban.model.FindCategoryItem;
import com.taobao.taoban.model.FindCategoryList;
import com.taobao.taoban.model.FindShopItem;
import com.taobao.taoban.model.FindShopList;
import com.taobao.taoban.ui.pager.CategoryPagerAdapter;
import com.taobao.taoban.ui.pager.FindShopPagerAdapter;
import com.taobao.taoban.ui.pager.ShopItemAdapter;
import com.taobao.taoban.util.Constant;
import com.taobao.taoban.util.ImageSizeUtil;
import com.taobao.taoban.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * FindGoodShopFragment class
 */
public class GoodShopFragment extends BaseFragment implements Handler.Callback, View.OnClickListener {

	ViewPager catPager;
	ViewPager itemPager;
	RelativeLayout catPagerParent;
	RelativeLayout itemPagerParent;
	ImageView coverLarge;
	ImageView coverSmall;
	ImageView backImg;
	private View failedTips;
	private LoadingStateView tipsView;

	CategoryPagerAdapter categoryAdapter;
	FindShopPagerAdapter shopAdapter;
	ShopItemAdapter itemAdapter;
	SearchParams searchParams;
	private View mySubscribeList;
	private View shopSubscribeSearch;

	private Handler handler;

	private long sellerId;
	private String shopName;
	private String shopIcon;

	/**
	 * Returned by shouldShowProgress in both shop tasks; the page-change listener sets it true
	 * before a load, and the reload button sets it false.
	 */
	boolean keepLoading;
	/**
	 * Lower pager position recorded when the user drills into similar shops.
	 */
	int savedItemIndex;

	/**
	 * Upper pager position last selected; ShopPageChangeListener compares it with currentIndex to
	 * skip repeat selections and to clear the old page's selected state.
	 */
	int lastIndex;
	
	/**
	 * Per-level drill-down state keyed by depth: the shop list shown in the upper pager, and that
	 * pager's selected position. Entries are written when a level is pushed and removed by goBack
	 * once that level is rebuilt.
	 */
	private SparseArray<List<FindShopItem>> shopListCache = new SparseArray<List<FindShopItem>>();
	private SparseArray<Integer> pageIndexCache = new SparseArray<Integer>();

	/**
	 * depth counts drill-down levels, with 0 as the root; sourceMode 10 makes the root the
	 * category list, any other value a single given shop; currentIndex mirrors the upper pager's
	 * selected position.
	 */
	int depth = 0;
	int sourceMode = 10;
	int currentIndex = 0;
	
	String categoryName;
	/**
	 * Starts true and is set false once a keyword-less category load returns at least one shop;
	 * for an empty type 1 or 2 result it chooses between moving the upper pager and showing the
	 * type-specific empty hint.
	 */
	private boolean hasShops = true;
	private boolean loadingShops = false;
	public String getCategoryName() {
		return categoryName;
	}

	/**
	 * 子订阅查询列表
	 */
	private ShopSubscribeFragment listLoader = new ShopSubscribeFragment();
	/**
	 * 动画结束效果监听器
	 */
	Animation.AnimationListener fadeListener = new PagerInvalidateListener(this);
	
	/**
	 * sourceMode and, outside mode 10, sellerId, shopName and shopIcon must be set before this
	 * runs, because the branch and the seed item read them here. Passing this fragment as the
	 * Handler.Callback routes delayed messages to handleMessage.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("BaseFragment", "processing onCreate FindGoodShopFragment");
		searchParams = new SearchParams();
		handler = new Handler(this);
		if(this.sourceMode == 10) {
			new CategoryListTask().execute();
		} else {
			// otherwise only search around the given shop
			final List<FindShopItem> list = new ArrayList<FindShopItem>();
			final FindShopItem item = new FindShopItem();
			item.icon = shopIcon;
			item.sellerId = sellerId;
			item.shopName = shopName;
			list.add(item);
			// shopAdapter is only created on this path; in mode 10 nothing in this class creates
			// it, which is why onClick checks it for null before caching its items.
			shopAdapter = new FindShopPagerAdapter(getFragmentManager(), this);
			shopAdapter.setItems(list);
			new ShopListTask().execute(item.sellerId);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i("BaseFragment", "processing onCreateView FindGoodShopFragment");
		View parent = inflater.inflate(R.layout.find_good_shop_fragment, container, false);
		catPager = (ViewPager) parent.findViewById(R.id.find_shop_cat_viewpager);
		catPagerParent = (RelativeLayout) parent.findViewById(R.id.cat_viewpager_parent);
		itemPagerParent = (RelativeLayout) parent.findViewById(R.id.item_pager_parent);
		itemPager = (ViewPager) parent.findViewById(R.id.find_shop_item_viewpager);
		coverLarge = (ImageView) parent.findViewById(R.id.find_shop_image_coverlarge);
		coverSmall = (ImageView) parent.findViewById(R.id.find_shop_image_coversmall);
		backImg = (ImageView) parent.findViewById(R.id.find_shop_back_img);
		failedTips = parent.findViewById(R.id.failed_tips);
		tipsView = new LoadingStateView(failedTips);
		//订阅查询页面组件
		mySubscribeList = parent.findViewById(R.id.my_subscribe_list);
		shopSubscribeSearch = parent.findViewById(R.id.shop_subscribe_search);

		// initPagers needs the views looked up above and, outside mode 10, the shopAdapter built
		// in onCreate.
		initPagers();

		// Lower pager is the screen width less 100dp and the upper pager a third of the screen;
		// e.g. on a 1080px screen where dpToPx(100) gives 300, they are 780px and 360px.
		itemPager.getLayoutParams().width = Constant.SCREEN_WIDTH
				- ImageSizeUtil.dpToPx(100.0F);
		catPager.getLayoutParams().width = Constant.SCREEN_WIDTH / 3;
		return parent;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.i("BaseFragment", "processing onAttach FindGoodShopFragment");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i("BaseFragment", "processing onActivityCreated FindGoodShopFragment");
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.i("BaseFragment", "processing onStart FindGoodShopFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i("BaseFragment", "processing onPause FindGoodShopFragment");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.i("BaseFragment", "processing onStop FindGoodShopFragment");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.i("BaseFragment", "processing onDestroyView FindGoodShopFragment");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("BaseFragment", "processing onDestroy FindGoodShopFragment");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Log.i("BaseFragment", "processing onDetach FindGoodShopFragment");
	}

	/**
	 * These three setters are read only in onCreate when sourceMode is not 10, so they must be
	 * called before the fragment is created.
	 */
	public void setSellerId(long sellerId) {
		this.sellerId = sellerId;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public void setShopIcon(String shopIcon) {
		this.shopIcon = shopIcon;
	}

	/**
	 * @param sourceMode the sourceMode to set
	 */
	public void setSourceMode(int sourceMode) {
		this.sourceMode = sourceMode;
	}

	private void initPagers() {
		// Keeps up to two pages on each side of the current one built.
		catPager.setOffscreenPageLimit(2);

		// Starts with null data; CategoryListTask appends the categories once they load.
		categoryAdapter = new CategoryPagerAdapter(getFragmentManager(), null);
		itemAdapter = new ShopItemAdapter(getFragmentManager(), null, this);

		if(this.sourceMode == 10) {
			catPager.setAdapter(categoryAdapter);
		} else {
			catPager.setAdapter(shopAdapter);
			// select the first shop page once the pager is laid out
			handler.sendEmptyMessageDelayed(11, 600);
		}

		itemPager.setOffscreenPageLimit(2);
		itemPager.setPageMargin(ImageSizeUtil.dpToPx(10.0F));
		itemPager.setAdapter(itemAdapter);

		catPager.setOnPageChangeListener(new ShopPageChangeListener(this));
		// The parent layout takes the touches and PagerTouchListener forwards them to catPager, so
		// the whole strip, wider than the pager, reacts.
		catPagerParent.setOnTouchListener(new PagerTouchListener(this));
		itemPagerParent.setOnTouchListener(new ItemPagerTouchListener(this));

		itemPager.setOnPageChangeListener(new PagerPageChangeListener(this));

		// Square cover: screen width less 120dp on each side, e.g. 1080 - 360 = 720px when
		// dpToPx(120) gives 360.
		int size = Constant.SCREEN_WIDTH - ImageSizeUtil.dpToPx(120.0F);
		coverLarge.getLayoutParams().width = size;
		coverLarge.getLayoutParams().height = size;
		//订阅查询入口
		mySubscribeList.setOnClickListener(new SubscribeEntryClickListener(this));
		shopSubscribeSearch.setOnClickListener(new SearchEntryClickListener(this));
	}

	/**
	 * Pops one drill-down level: restores the upper pager's list and position from the caches at
	 * the new depth, slides the lower pager out and the upper one in, and drops the small cover.
	 * At depth 0 the upper pager goes back to categoryAdapter in mode 10, or to the cached root
	 * shop list otherwise. The animation listener receives the list of the level being left and
	 * the tapped index.
	 */
	private void goBack(int index) {
		depth--;
		failedTips.setVisibility(View.GONE);
		tipsView.hide();

		// Captured before setItems replaces the adapter's list, so the fade-in listener gets the
		// shops of the level being left.
		List<FindShopItem> data = shopAdapter.getItems();

		itemPagerParent.startAnimation(AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_out_to_bottom));
		// depth was decremented first, so this reads the position saved when this level was pushed
		// from it.
		currentIndex = pageIndexCache.get(depth);
		lastIndex = currentIndex;
		if(depth > 0) {
			shopAdapter.setItems(shopListCache.get(depth));
			shopAdapter.notifyDataSetChanged();
			catPager.setCurrentItem(pageIndexCache.get(depth));
			((ShopCategoryFragment) shopAdapter.instantiateItem(catPager, currentIndex))
			.setSelectedState(true);
		} else {
			if(sourceMode == 10) {
				catPager.setAdapter(categoryAdapter);
				catPager.setCurrentItem(pageIndexCache.get(depth));
				((ShopCategoryFragment) categoryAdapter.instantiateItem(catPager, currentIndex))
				.setSelectedState(true);
			} else {
				shopAdapter.setItems(shopListCache.get(depth));
				catPager.setAdapter(shopAdapter);
				((ShopCategoryFragment) shopAdapter.instantiateItem(catPager, currentIndex))
				.setSelectedState(true);
			}
		}

		Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_top);
		anim.setFillAfter(false);
		catPagerParent.startAnimation(anim);

		coverSmall.setImageResource(R.color.loading_default);
		coverSmall.setVisibility(View.VISIBLE);

		Animation anim2 = AnimationUtils.loadAnimation(getActivity(), R.anim.find_shop_anim_down);
		anim2.setAnimationListener(new ShopListFadeInListener(this, data, index));
		coverSmall.startAnimation(anim2);
		// Back arrow is shown only below the root.
		if(depth == 0) {
			backImg.setVisibility(View.GONE);
		}
		// The entries for the restored level were only needed to rebuild it; the next push writes
		// them again.
		shopListCache.remove(depth);
		pageIndexCache.remove(depth);
	}

	/**
	 * Starts a drill-down transition: the upper pager slides out, the lower pager is hidden, and
	 * the large cover animates up, with ShopListAnimationEndListener attached to that animation.
	 */
	private void showCover() {
		Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_top);
		anim.setFillAfter(false);
		catPagerParent.startAnimation(anim);
		coverLarge.setVisibility(View.VISIBLE);
		itemPagerParent.setVisibility(View.INVISIBLE);

		Animation anim2 = AnimationUtils.loadAnimation(getActivity(), R.anim.find_shop_anim_up);
		anim2.setAnimationListener(new ShopListAnimationEndListener(this));
		coverLarge.startAnimation(anim2);
	}

	/**
	 * One listener for several views, dispatched by id: the reload button, the header pages, the
	 * similar-shop buttons and the shop item layouts.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.loading_failed_button: {
			// At the root in category mode, reload the category list if none loaded, else the
			// shops of the selected category; at any other depth or mode, reload similar shops for
			// the shop selected in the upper pager.
			if(depth == 0 && sourceMode == 10) {
				if(categoryAdapter == null || categoryAdapter.getCount() <= 0) {
					new CategoryListTask().execute();
					return;
				}
				FindCategoryItem cat = categoryAdapter.getCategoryItem(currentIndex);
				searchParams.categoryId = cat.category;
				searchParams.type = cat.type;
				searchParams.keyword = "";
				// Makes shouldShowProgress return false for this manual reload.
				keepLoading = false;
				new CategoryShopTask().execute(searchParams);
				categoryName = cat.categoryName; //记录选中的category name
			} else {
				FindShopItem shop = shopAdapter.getShopItem(catPager.getCurrentItem());
				new ShopListTask().execute(shop.sellerId);
			}
			break;
		}
		case R.id.find_shop_cat_parent: {
			// The header tap goes back only below the root; at depth 0 it does nothing.
			if(depth > 0) {
				goBack(catPager.getCurrentItem());
				TBS.d.a(CT.Button, "发现好店_返回上一级");
			}
			break;
		}
		case R.id.find_shop_similar_button: {
			// The button's tag holds the key passed to ImageManager.getInstance, and its
			// find_shop_item_image tag holds the shop image view; a button without a tag is
			// ignored.
			if(v.getTag() != null) {
				savedItemIndex = itemPager.getCurrentItem();
				// Saved before depth++ so goBack, after decrementing, reads this level's values.
				pageIndexCache.put(depth, catPager.getCurrentItem());
				// At the root in category mode the upper pager shows categories, which goBack
				// restores from categoryAdapter, so no shop list is cached for that level.
				if(shopAdapter != null && (depth > 0 || (depth == 0 && sourceMode != 10))) {
					shopListCache.put(depth, shopAdapter.getItems());
				}
				depth++;

				ImageView img = (ImageView) v.getTag(R.id.find_shop_item_image);
				// The cover reuses the bitmap already cached for the tapped shop image; an
				// OutOfMemoryError only leaves the cover without it.
				try {
					ImageManager mgr = ImageManager.getInstance((v.getTag()).toString());
					String tag = mgr.getUrlForView(img);
					if(tag != null) {
						Bitmap bm = mgr.getCachedBitmap(tag, false);
						coverLarge.setImageBitmap(bm);
					}
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
				showCover();
				TBS.d.a(CT.Button, "发现好店_相似店铺_"+categoryName);
			}
			break;
		}
		case R.id.find_shop_item_largelayout:
		case R.id.find_shop_item_imageslayout: {
			// Either item layout opens the detail screen for the shop at the lower pager's current
			// position.
			FindShopItem shop = itemAdapter.getShopItem(itemPager.getCurrentItem());

			Intent i = new Intent(getActivity(), AitaoShopDetailActivity.class);
			i.putExtra("sellerId", shop.sellerId);
			// unescapeHtml turns HTML entities in the name into plain characters before it is
			// passed on.
			i.putExtra("shopName", StringEscapeUtil.unescapeHtml(shop.shopName));
			i.putExtra("shopPicUrl", shop.icon);
			i.putExtra("showType",AitaoActivityUtil.TYPE_FEATURED);
			startActivity(i);
			TBS.d.a(CT.Button, "发现好店_店铺详情页_"+categoryName); //跳往店铺详情页面
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Only message 11, sent from initPagers, is handled: it marks upper page 0 as selected.
	 * Returning false lets the Handler's own handleMessage run as well.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what) {
		case 11: {
			ShopCategoryFragment page = (ShopCategoryFragment) shopAdapter.instantiateItem(
					catPager, 0);
			page.setSelectedState(true);
			break;
		}
		default:
			break;
		}

		return false;
	}

	/**
	 * Loads shops for the category, type and keyword in searchParams. An empty keyword replaces
	 * the lower pager's list and manages the empty and failure tips; a non-empty keyword appends
	 * the results to the current list. Both paths copy hasMore and cursor into itemAdapter for
	 * paging.
	 */
	class CategoryShopTask extends BaseAsyncTask<SearchParams, Void, FindShopList> {

		@Override
		protected FindShopList doInBackground(SearchParams... params) {
			return ShopManager.getInstance().getShopList(params[0].categoryId, params[0].type,
					params[0].keyword);
		}

		@Override
		protected boolean shouldShowProgress() {
			return keepLoading;
		}

		@Override
		protected void dispatchResult(FindShopList result) {
			super.dispatchResult(result);
			if(result != null) {
				if(StringUtil.isEmpty(searchParams.keyword)) {
					itemAdapter.setItems(result.shopList);
					itemAdapter.notifyDataSetChanged();
					// Setting the adapter again rebuilds the pager from the new list, starting
					// from its first item.
					itemPager.setAdapter(itemAdapter);
					if(result.shopList != null && result.shopList.size()>0) {
						if(failedTips.getVisibility() == View.VISIBLE) {
							failedTips.setVisibility(View.GONE);
							tipsView.hide();
						}
						hasShops = false;
					} else {
						failedTips.setVisibility(View.VISIBLE);
						String errorTip = "";
						// Status -1 chooses the failure text; any other status chooses the
						// nothing-found text.
						if(result.status == -1){
							errorTip = "加载失败了，\n 技术猿正在努力修复";
						} else {
							errorTip = "亲，太神秘了，我们今天没猜出你喜欢啥，明天再来看看";
						}
						// For an empty type 1 or 2 result: while hasShops is true the upper pager
						// moves to page 1 or 2 and the currentIndex page is marked selected;
						// otherwise the type-specific hint string replaces the message.
						if (searchParams.type == 1) {
							if(hasShops) {
								catPager.setCurrentItem(1);
								((ShopCategoryFragment) categoryAdapter.instantiateItem(catPager, currentIndex))
								.setSelectedState(true);
								catPagerParent.invalidate();
							} else {
								errorTip = getString(R.string.no_buy_shops_hint);
							}
						} else if (searchParams.type == 2) {
							if(hasShops) {
								catPager.setCurrentItem(2);
								((ShopCategoryFragment) categoryAdapter.instantiateItem(catPager, currentIndex))
								.setSelectedState(true);
								catPagerParent.invalidate();
							} else {
								errorTip = getString(R.string.no_collect_shops_hint);
							}							
						}
						tipsView.showEmpty(errorTip, R.drawable.icon_empty);
						
					}
				} else {
					// A keyword load is treated as a further page of the current list, so the
					// results are appended instead of replacing it.
					itemAdapter.addItems(result.shopList);
					itemAdapter.notifyDataSetChanged();
					itemPager.requestLayout();
				}
				itemAdapter.setHasMore(result.hasMore);
				itemAdapter.setCursor(result.cursor);
			} else {    
				// A failed keyword load shows nothing and leaves the current list in place.
				if(StringUtil.isEmpty(searchParams.keyword)) {
					failedTips.setVisibility(View.VISIBLE);
					tipsView.showFailure(GoodShopFragment.this, getString(R.string.error_network),
							getString(R.string.reload), R.drawable.icon_wifi);
				}
			}
			itemPagerParent.invalidate();
		}

		@Override
		protected Context getContext() {
			return getActivity();
		}
	}

	/**
	 * Loads shops similar to a seller id and replaces the lower pager's list. If the lower pager
	 * is hidden, as showCover leaves it, it fades in from 0.1 to full alpha over 400ms with
	 * fadeListener attached.
	 */
	class ShopListTask extends BaseAsyncTask<Long, Void, FindShopList> {

		@Override
		protected FindShopList doInBackground(Long... params) {
			return ShopManager.getInstance().getShopListById(params[0]);
		}

		@Override
		protected boolean shouldShowProgress() {
			return keepLoading;
		}

		@Override
		protected void dispatchResult(FindShopList result) {
			super.dispatchResult(result);
			if(result != null) {
				itemAdapter.setItems(result.shopList);
				itemAdapter.notifyDataSetChanged();
				itemPager.setAdapter(itemAdapter);
				if(result.shopList != null && result.shopList.size()>0) {
					if(failedTips.getVisibility() == View.VISIBLE) {
						failedTips.setVisibility(View.GONE);
						tipsView.hide();
					}
				} else {
					failedTips.setVisibility(View.VISIBLE);
					tipsView.showEmpty(getString(R.string.no_similar_shop_found), R.drawable.icon_empty);
				}
			} else {
				failedTips.setVisibility(View.VISIBLE);
				tipsView.showFailure(GoodShopFragment.this, getString(R.string.error_network),
						getString(R.string.reload), R.drawable.icon_wifi);
			}
			if(itemPagerParent.getVisibility() != View.VISIBLE) {
				itemPagerParent.setVisibility(View.VISIBLE);
				Animation anim = new AlphaAnimation(0.1f, 1f);
				anim.setDuration(400);
				anim.setAnimationListener(fadeListener);
				itemPagerParent.startAnimation(anim);
			}
			itemPagerParent.invalidate();
		}

		@Override
		protected Context getContext() {
			return getActivity();
		}
	}

	/**
	 * Loads categories and appends them to categoryAdapter; if any exist, it selects the first,
	 * copies its category and type into searchParams and starts CategoryShopTask. On failure,
	 * showFailure receives this fragment, the OnClickListener that handles the
	 * loading_failed_button case.
	 */
	private class CategoryListTask extends AsyncLoadTask<Void, Void, FindCategoryList> {

		@Override
		protected FindCategoryList doInBackground(Void... params) {
			return ShopManager.getInstance().getCategoryList();
		}

		@Override
		protected void onPostExecute(FindCategoryList result) {

			if(result != null) {
				if(failedTips.getVisibility() == View.VISIBLE) {
					failedTips.setVisibility(View.GONE);
					tipsView.hide();
				}
				categoryAdapter.addItems(result.categoryList);
				categoryAdapter.notifyDataSetChanged();
				if(categoryAdapter.getCount() > 0) {
					FindCategoryItem cat = categoryAdapter.getCategoryItem(0);
					searchParams.categoryId = cat.category;
					searchParams.type = cat.type;
					searchParams.keyword = "";
					new CategoryShopTask().execute(searchParams);
					categoryName = cat.categoryName; //记录选中的category name

					// lastIndex is reset along with currentIndex so the page-change listener
					// treats page 0 as already selected and does not load it a second time.
					lastIndex = currentIndex = 0;
					categoryAdapter.notifyDataSetChanged();
					catPager.setCurrentItem(currentIndex);
					((ShopCategoryFragment) categoryAdapter.instantiateItem(catPager, currentIndex))
					.setSelectedState(true);
				}
				catPagerParent.invalidate();
			} else {
				failedTips.setVisibility(View.VISIBLE);
				tipsView.showFailure(GoodShopFragment.this, "获取类目失败",
						getString(R.string.reload), R.drawable.icon_wifi);
			}
		}
	}

	/**
	 * One mutable instance shared by every category load; the private constructor is still
	 * reachable from the enclosing fragment, which creates it in onCreate.
	 */
	class SearchParams {
		public int categoryId;
		public int type;
		public String keyword;

		private SearchParams() {
		}
	}
}
