/*
 * Feeds a list with a mixed stream of shop-street rows, all inflated from one layout that holds
 * shop, buyer-show, activity-banner and empty sections. getView picks a section by the model's
 * runtime class, and for shop rows by its type string, hides the other sections and attaches the
 * matching shared click listener. Each row's model is stored as the tag of holder.typeView, where
 * the click listeners read it back. Activity rows build a paged banner whose views, dots, page
 * count and pager live in adapter fields. Each bindActivity call therefore replaces what the
 * previous one set, and the page listener and pager adapter act on the latest bound banner.
 */
package com.taobao.taoban.aitao.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taoban.R;
import com.taobao.taoban.aitao.model.PhotoLink;
import com.taobao.taoban.aitao.ui.view.ItemPicsView;
import com.taobao.taoban.model.PortalStreetShopInfo;
import com.taobao.taoban.model.PortalStreetShopInfoActivity;
import com.taobao.taoban.model.PortalStreetShopInfoBuyershow;
import com.taobao.taoban.model.PortalStreetShopInfoEmpty;
import com.taobao.taoban.model.PortalStreetShopInfoSpacer;
import com.taobao.taoban.model.PortalStreetShopItem;
import com.taobao.taoban.ui.pager.BaseListAdapter;
import com.taobao.taoban.ui.view.RemoteProgressImageView;
import com.taobao.taoban.ui.view.StopScrollViewPager;
import com.taobao.taoban.util.CollectionUtil;
import com.taobao.taoban.util.ImageSizeUtil;
import com.taobao.taoban.util.StringUtil;
import com.taobao.taoban.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * getItem(position) yields a PortalStreetShopInfo or one of the subclasses tested in getView:
 * spacer, buyer show, activity or empty.
 */
public class ShopFeedAdapter extends BaseListAdapter<PortalStreetShopInfo> {

	/**
	 * Caches every subview of the shared row layout, so a recycled row can switch to any section
	 * without new lookups.
	 */
	public class ViewHolder2 {
		View shopLayout;
		View buyerShowLayout;
		View emptyLayout;
		View activityLayout;

		ImageView logoView;
		TextView nameView;
		TextView typeView;
		TextView timeView;
		ImageView unReadView;
		ItemPicsView picsView;

		RemoteProgressImageView image1View;
		RemoteProgressImageView image2View;
		RemoteProgressImageView image3View;
		StopScrollViewPager activityPager;
		LinearLayout dotLayout;
	}

	/**
	 * Keeps the dot strip in step with the banner page and moves to the next page early during a
	 * forward drag.
	 */
	private class ActivityPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Offset seen by the previous onPageScrolled call, used to tell whether the drag is still
		 * moving forward.
		 */
		float lastOffset = 0;

		@Override
		public void onPageSelected(int arg0) {
			// Reduces the page index modulo the activity count once there are at least 2 activities.
			// That count is 0 until an activity row is bound.
			if (activityCount < 2)
				return;
			// Example: with 3 activities, page 4 gives intPage 1, so dot 1 turns on and dots 0 and
			// 2 turn off.
			int intPage = arg0 % activityCount;
			// dotViews has one entry per activity of the last banner bound with two or more
			// activities.
			for (int i = 0; i < dotViews.length; i++) {
				dotViews[intPage].setBackgroundResource(R.drawable.icon_dot_on);

				if (intPage != i) {
					dotViews[i]
							.setBackgroundResource(R.drawable.icon_dot_off);
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// 向后滑动超过0.3时直接翻到下一页
			if (activityViewPager != null && arg1 > 0.3
					&& (arg1 - lastOffset) > 0) {
				activityViewPager.setCurrentItem(arg0 + 1);
			}
			// Stored on every call so the next call compares against it. Example: offsets 0.25
			// then 0.35 trigger the jump, while 0.5 then 0.4 do not because the offset is falling.
			lastOffset = arg1;
		}

	}

	/**
	 * Serves banner pages straight from activityViews; each page's key object is the view itself.
	 */
	private class ActivityPagerAdapter extends PagerAdapter {

		/**
		 * Leaves the page view in its container; instantiateItem detaches a view from any old
		 * parent before adding it again.
		 */
		@Override
		public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
		}

		@Override
		public int getCount() {
			// Reads the field at call time, so a later bindActivity changes the count this adapter
			// reports.
			return activityViews.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// An empty list yields no page object.
			if( activityViews.size() == 0 ){
				return null ;
			}else{
				// The index is taken modulo the list size, so with 3 views position 4 maps to view
				// 1. A view still attached to a parent is removed first, because a View can have
				// only one parent.
				if (activityViews.get(position
						% activityViews.size()).getParent() != null){
					((ViewGroup) activityViews.get(position
							% activityViews.size()).getParent()).removeView(activityViews.get(position
							% activityViews.size()));
				}
				container.addView(activityViews.get(position
						% activityViews.size()));
				return activityViews.get(position % activityViews.size());
			}
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity comparison works because instantiateItem returns the added view as the key.
			return arg0 == arg1;
		}
	}

	/**
	 * Package-visible so the click listeners can start activities with it.
	 */
	Context context;
	/**
	 * Banner size suffix, fetched on the first buyer-show bind and reused for later rows.
	 */
	private String imageSuffix = "";
	/**
	 * One listener per kind is shared by all rows; each finds its model through the clicked row's
	 * tag.
	 */
	private View.OnClickListener newArrivalClickListener = new NewArrivalClickListener(
			this);
	private View.OnClickListener promotionClickListener = new PromotionClickListener(this);
	private View.OnClickListener buyerShowClickListener = new BuyerShowClickListener(this);
	/**
	 * Pager of the most recently bound activity row, which onPageScrolled advances.
	 */
	private ViewPager activityViewPager;
	private ImageView[] dotViews;
	private List<View> activityViews;
	/**
	 * Set from activityViews.size() in bindActivity; the page listener uses it to map page numbers
	 * to dots.
	 */
	private int activityCount = 0;

	public ShopFeedAdapter(Context context) {
		// Starts with an empty item list; context is kept for the listeners and for building
		// banner views.
		super(context, new ArrayList<PortalStreetShopInfo>());
		this.context = context;
	}

	/**
	 * Empties the list in place, or creates one if it is null, so items is non-null afterwards.
	 */
	public void resetItems() {
		if (items != null) {
			items.clear();
		} else {
			items = new ArrayList<PortalStreetShopInfo>();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PortalStreetShopInfo model = getItem(position);

		ViewHolder2 holder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.aitao_home_item_new_product, null);

			holder = new ViewHolder2();
			bindViews(holder, convertView);

			convertView.setTag(holder);
		} else {
			// A recycled view without a holder tag gets a new holder here; views that already have
			// one keep it.
			if (convertView.getTag() == null) {
				holder = new ViewHolder2();
				bindViews(holder, convertView);

				convertView.setTag(holder);
			}
		}

		// Read back from the tag so that all three paths end with the same holder.
		holder = (ViewHolder2) convertView.getTag();

		// The click listeners read the model from this tag, so it is refreshed on every bind,
		// recycled or not.
		holder.typeView.setTag(model);

		// Cleared before the type checks so a recycled row does not keep the previous row's
		// listener. setClickable(false) follows because setting a listener makes a view clickable.
		convertView.setOnClickListener(null);
		convertView.setClickable(false);

		if (model instanceof PortalStreetShopInfoSpacer) {
			hideAll(holder);

			// A spacer shows no section, only a 90 dp minimum height.
			convertView.setMinimumHeight(ImageSizeUtil.dpToPx(90));
		} else if (model instanceof PortalStreetShopInfoBuyershow) {
			// Listeners are only set for buyer show, "new" and "promotion" rows. Other types are
			// left with the listener cleared above.
			convertView.setOnClickListener(buyerShowClickListener);
			PortalStreetShopInfoBuyershow buyerShow = (PortalStreetShopInfoBuyershow) model;
			bindBuyerShow(holder, buyerShow);
		}else if(model instanceof PortalStreetShopInfoActivity){
			// Activity rows get no row listener; each banner page carries its own
			// ActivityClickListener.
			bindActivity(holder , (PortalStreetShopInfoActivity)model );
		}else if (model instanceof PortalStreetShopInfoEmpty) {
			bindEmpty(holder);
		} else {
			// Any other model is treated as a shop row. Only the types "new" and "promotion" get a
			// listener, and a null type matches neither.
			if (StringUtil.equalsNullSafe(model.getType(),
					"new")) {
				convertView.setOnClickListener(newArrivalClickListener);
			} else if (StringUtil.equalsNullSafe(model.getType(),
					"promotion")) {
				convertView.setOnClickListener(promotionClickListener);
			}
			bindShop(holder, model);
		}

		return convertView;
	}

	/**
	 * Looks up all four sections and their subviews once per row view, since every section lives
	 * in the one inflated layout.
	 */
	private void bindViews(ViewHolder2 holder, View converView) {
		holder.shopLayout = converView.findViewById(R.id.list_type_shop);
		holder.buyerShowLayout = converView
				.findViewById(R.id.list_type_buyershow);
		holder.activityLayout = converView
				.findViewById(R.id.list_type_activity);
		holder.emptyLayout = converView.findViewById(R.id.list_type_empty_for_like);

		// viewholder of shopLayout
		holder.logoView = (ImageView) converView.findViewById(R.id.ivShopLogo);
		holder.nameView = (TextView) converView.findViewById(R.id.tvShopName);
		holder.typeView = (TextView) converView
				.findViewById(R.id.tvPublishType);
		holder.timeView = (TextView) converView
				.findViewById(R.id.tvPublishTime);
		holder.unReadView = (ImageView) converView.findViewById(R.id.ivUnRead);
		holder.picsView = (ItemPicsView) converView
				.findViewById(R.id.itemPicsView);

		// viewholder of buyerShowLayout
		holder.image1View = (RemoteProgressImageView) converView
				.findViewById(R.id.img1);
		holder.image2View = (RemoteProgressImageView) converView
				.findViewById(R.id.img2);
		holder.image3View = (RemoteProgressImageView) converView
				.findViewById(R.id.img3);
		
		//viewholder of activityLayout
		holder.activityPager = (StopScrollViewPager) converView.findViewById(R.id.new_activity_viewpager) ;
		holder.dotLayout = (LinearLayout) converView.findViewById(R.id.new_activity_dot_layout );
	}

	/**
	 * Used for spacer rows, which show none of the four sections.
	 */
	private void hideAll(ViewHolder2 holder) {
		holder.activityLayout.setVisibility(View.GONE);
		holder.shopLayout.setVisibility(View.GONE);
		holder.emptyLayout.setVisibility(View.GONE);
		holder.buyerShowLayout.setVisibility(View.GONE);
	}

	/**
	 * 填充店铺item
	 */
	private void bindShop(ViewHolder2 holder,
			PortalStreetShopInfo portalStreetShopInfo) {
		// Each bind method sets all four section visibilities, because a recycled row may have
		// shown a different section.
		holder.shopLayout.setVisibility(View.VISIBLE);
		holder.buyerShowLayout.setVisibility(View.GONE);
		holder.activityLayout.setVisibility(View.GONE);
		holder.emptyLayout.setVisibility(View.GONE);
		String iconPath = portalStreetShopInfo.getIcon();

		// The icon URL's size suffix is stripped and getTinySuffix() is passed in its place;
		// R.drawable.default_store is the error image.
		iconPath = UrlUtil.removeSizeSuffix(iconPath);
		imageManager.loadImageWithErrorResource(
				iconPath,
				holder.logoView,
				R.color.loading_default,
				R.drawable.default_store,
				ImageSizeUtil.getTinySuffix(),
				new boolean[] { false, true, false });
		holder.logoView.setVisibility(View.VISIBLE);

		if (StringUtil.isNotBlank(portalStreetShopInfo.getName())) {
			// Html.fromHtml turns markup in the name into plain text before it is shown.
			Spanned result = Html.fromHtml(portalStreetShopInfo.getName());
			if (result != null) {
				String spanned = result.toString();
				holder.nameView.setText(spanned);
				holder.nameView.setVisibility(View.VISIBLE);
			}
		}

		// Any type other than "new", including null, gets the promotion label and count. Example:
		// type "new" with 12 new arrivals gives "约12个宝贝 " followed by the last update string.
		if ("new".equals(portalStreetShopInfo
				.getType())) {
			holder.typeView.setText("[上新]");
			holder.typeView.setTextColor(Color.argb(255, 80, 162, 56));
			holder.timeView.setText("约"
					+ portalStreetShopInfo.getNewArrivalCount() + "个宝贝 "
					+ portalStreetShopInfo.getLastUpdateTimeStr());
		} else {
			holder.typeView.setText("[促销]");
			holder.typeView.setTextColor(Color.argb(255, 255, 106, 87));
			holder.timeView.setText("约"
					+ portalStreetShopInfo.getPromotionCount() + "个宝贝 "
					+ portalStreetShopInfo.getLastUpdateTimeStr());
		}
		holder.typeView.setVisibility(View.VISIBLE);
		holder.timeView.setVisibility(View.VISIBLE);

		// INVISIBLE rather than GONE keeps the marker's space, so the row layout does not shift.
		if (portalStreetShopInfo.getUnReadCount() > 0) {
			holder.unReadView.setVisibility(View.VISIBLE);
		} else {
			holder.unReadView.setVisibility(View.INVISIBLE);
		}

		List<PortalStreetShopItem> images = portalStreetShopInfo.getItems();
		holder.picsView.setGone();

		if (CollectionUtil.isEmpty(images)) {
			holder.picsView.setVisibility(View.GONE);
		} else {
			holder.picsView.setVisibility(View.VISIBLE);
			// The shop's type decides the tab type of every converted item.
			List<PhotoLink> photoLinks = toPhotoLinks(images,
					portalStreetShopInfo.getType());
			holder.picsView.bindWithFlags(photoLinks, imageManager,
					portalStreetShopInfo.isOdd(), false);
		}
	}

	private void bindBuyerShow(ViewHolder2 holder,
			PortalStreetShopInfoBuyershow buyerShow) {
		holder.shopLayout.setVisibility(View.GONE);
		holder.buyerShowLayout.setVisibility(View.VISIBLE);
		holder.activityLayout.setVisibility(View.GONE);
		holder.emptyLayout.setVisibility(View.GONE);
		// Fetched once and kept in the field, so later buyer-show rows reuse the same suffix.
		if ("".equals(imageSuffix)) {
			imageSuffix = ImageSizeUtil.getBannerSuffix();
		}
		// The banner suffix is appended to each of the three URLs.
		holder.image1View.setUrl(buyerShow.getUrl1() + imageSuffix);
		holder.image2View.setUrl(buyerShow.getUrl2() + imageSuffix);
		holder.image3View.setUrl(buyerShow.getUrl3() + imageSuffix);
	}

	/**
	 * 将店铺宝贝转换为PhotoLink列表
	 */
	private List<PhotoLink> toPhotoLinks(List<PortalStreetShopItem> images,
			String publishType) {
		// Builds one PhotoLink per item, in list order.
		List<PhotoLink> returnPhotoLink = new ArrayList<PhotoLink>();

		for (PortalStreetShopItem image : images) {
			PhotoLink link = new PhotoLink();
			// 上新对应1，其余对应2
			if (StringUtil.equalsNullSafe(publishType,
					"new")) {
				// These values match the tabs that NewArrivalClickListener (1) and
				// PromotionClickListener (2) pass when opening shop detail.
				link.setTabType(1);
			} else {
				link.setTabType(2);
			}

			link.setItemId(image.getItemId());
			link.setPicUrl(image.getUrl());
			link.setPrice(image.getPrice());
			link.setPromPrice(image.getPromotedPrice());
			link.setItem(true);
			link.setPresaleStartTime(image.getPresaleStartTime());
			link.setPromotedStartTime(image.getPromotedStartTime());

			returnPhotoLink.add(link);
		}

		return returnPhotoLink;
	}
	
	private void bindActivity( ViewHolder2 holder2 , PortalStreetShopInfoActivity  portalStreetShopInfoActivity ){
		holder2.shopLayout.setVisibility( View.GONE );
		holder2.buyerShowLayout.setVisibility( View.GONE );
		holder2.activityLayout.setVisibility( View.VISIBLE );
		holder2.emptyLayout.setVisibility( View.GONE );
		// A new list replaces the previous banner's views on every bind; the pager adapter's
		// getCount and instantiateItem read this field.
		activityViews = new ArrayList<View>();
		//加载activity item
		for( int index = 0 ;index < portalStreetShopInfoActivity.size() ;index++ ){
			final String imgUrl=portalStreetShopInfoActivity.getImgUrl(index);
			final String jumpUrl=portalStreetShopInfoActivity.getH5Url(index);
			// Each activity gets its own frame with a selector foreground and a listener holding
			// that activity's H5 URL.
			final FrameLayout frameLayout = new FrameLayout(this.context);
			frameLayout.setForeground(this.context.getResources().getDrawable(R.drawable.selector_listview_item));
			frameLayout.setOnClickListener(new ActivityClickListener(this , jumpUrl));
			
			ImageView imageView = new ImageView(this.context);
			imageManager.loadImageWithOptions(imgUrl, imageView, -1, -1, "_790x10000.jpg", false, true, 0);
			
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setBackgroundResource(R.drawable.selector_listview_item);
			
			frameLayout.addView(imageView);
		
			activityViews.add(frameLayout);
		}
		
		// Updated before the page listener is attached so that onPageSelected maps pages against
		// the new count.
		activityCount = activityViews.size();
		// A fresh adapter on every bind makes the pager pick up the new activityViews.
		ActivityPagerAdapter activityPagerAdapter = new ActivityPagerAdapter();
		holder2.activityPager.setAdapter(activityPagerAdapter);
		activityPagerAdapter.notifyDataSetChanged();
		holder2.activityPager
				.setOnPageChangeListener(new ActivityPageChangeListener());
		// Stored so onPageScrolled can advance this pager.
		this.activityViewPager = holder2.activityPager;
		
		// With no activities the pager keeps an empty adapter and the dot strip is left as it was.
		if( activityCount == 0 )
			return ;
		
		// A single activity gets no scrolling and no dots.
		if(1 == activityCount){
			//只有一个活动,设置不滚动
			holder2.activityPager.setIsCanScroll(false);
			holder2.dotLayout.removeAllViews() ;
		}else{
			//多余一个活动,设置滚动,显示圆点
			holder2.activityPager.setIsCanScroll(true);
			// init dot
			holder2.dotLayout.removeAllViews();
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = params.rightMargin = ImageSizeUtil.dpToPx(2);
			//add dot
			dotViews = new ImageView[activityCount];
			for (int i = 0; i < activityCount; i++) {
				dotViews[i] = new ImageView(this.context);
				if (i == 0) {
					dotViews[i].setBackgroundResource(R.drawable.icon_dot_on);
				} else {
					dotViews[i].setBackgroundResource(R.drawable.icon_dot_off);
				}
				holder2.dotLayout.addView(dotViews[i], params);
			}
		}
	}
	
	/**
	 * Clears any listener on the empty section; getView has already cleared the row's own
	 * listener.
	 */
	private void bindEmpty(ViewHolder2 holder) {
		holder.activityLayout.setVisibility(View.GONE);
		holder.shopLayout.setVisibility(View.GONE);
		holder.emptyLayout.setVisibility(View.VISIBLE);
		holder.buyerShowLayout.setVisibility(View.GONE);
		holder.emptyLayout.setOnClickListener(null);
	}
	
}
