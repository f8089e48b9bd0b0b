/*
 * Pages through buyer photos one full item per page in a JazzyViewPager, starting at the position
 * passed in the intent. A delete button leads to a confirmation dialog. The inner PagerAdapter
 * inflates the same item layout as the swipe stack and binds it from the intent's list. It
 * registers each page with the pager by position, and tags each page with its item id so
 * getItemPosition can find where an item sits after the list changes. showDeleteDialog builds the
 * confirmation dialog, but returns the one already showing instead of building a second.
 */
package com.taobao.taoban.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.taoban.R;
import com.taobao.taoban.model.BuyerShowDO;
import com.taobao.taoban.model.BuyerShowDOList;
import com.taobao.taoban.ui.dialog.BaseButtonDialog;
import com.taobao.taoban.ui.view.JazzyViewPager;
import com.taobao.taoban.ui.view.OutlineContainer;
import com.taobao.taoban.ui.view.RemoteProgressImageView;
import com.taobao.taoban.util.ImageSizeUtil;
import com.taobao.taoban.util.StringUtil;
import com.taobao.taoban.util.ViewUtil;

public class BuyerShowDetailActivity extends BaseActivity {
	JazzyViewPager pager;
	BuyerShowPagerAdapter adapter;
	BuyerShowDOList buyerShows;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Null when the extra is absent; getCount then reports zero pages.
		buyerShows = (BuyerShowDOList) this.getIntent().getParcelableExtra("com.taobao.taoban.ui.activity.EXTRA_DATA");
		
		setContentView(R.layout.buyer_show_detail);
		findViewById(R.id.nav_bar_back).setOnClickListener(new DetailBackClickListener(this));		
		adapter = new BuyerShowPagerAdapter();
		pager = (JazzyViewPager) findViewById(R.id.buyer_shower_detail_viewpager);
		pager.setPageMargin(this.getResources().getDimensionPixelSize(R.dimen.page_margin));
		pager.setOutlineEnabled(true);
		pager.setAdapter(adapter);
		// Called after setAdapter so the pager knows the page count when it applies the index; the
		// index defaults to the first page.
		pager.setCurrentItem(getIntent().getIntExtra("com.taobao.taoban.ui.activity.EXTRA_POSITION", 0));
		findViewById(R.id.buyer_show_detail_delete).setOnClickListener(new ShowSheetClickListener(this));
	}
	
    private Dialog confirmDialog;
    /**
     * Returns the existing dialog only while it is showing; otherwise it builds a new one and
     * replaces the field. It never calls show(), so the caller must.
     */
    final Dialog showDeleteDialog() {
    	if(confirmDialog != null && confirmDialog.isShowing()){
    		return confirmDialog;
    	}    	
        final BaseButtonDialog buttonDialog = new BaseButtonDialog(this);
        buttonDialog.setMessage(getString(R.string.confirm_delete_buyershow));
        buttonDialog.setLeftText(getString(R.string.cancel));
        buttonDialog.setLeftClickListener(new DismissClickListener(this, buttonDialog));
        buttonDialog.setRightText(getString(R.string.ok));

        buttonDialog.setRightClickListener(new RemoveItemClickListener(this, buttonDialog));
        confirmDialog = buttonDialog;
        return confirmDialog;
    }
    
	class BuyerShowPagerAdapter extends PagerAdapter {
		final BuyerShowDetailActivity activity = BuyerShowDetailActivity.this;
		
		private LayoutInflater inflater;

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			if (inflater == null) {
				inflater = LayoutInflater.from(BuyerShowDetailActivity.this);
			}
			BuyerShowDO bsdo = buyerShows.buyerShowDOList.get(position);
			View view = getLayoutInflater().inflate(R.layout.buyer_show_item, container, false);
			
			ImageView expandToggle = (ImageView) view.findViewById(R.id.buyer_show_comment_toggle_fold);
			TextView comment = (TextView) view.findViewById(R.id.buyer_show_comment);
			comment.setText(bsdo.feedback);
			// No line limit here, unlike the ten-line limit on a swipe card, so the full comment
			// is laid out.
			comment.setMaxLines(Integer.MAX_VALUE);
			comment.setTag(Integer.MAX_VALUE);
			comment.post(new DetailExpandRunnable(this,comment, expandToggle));
			
			TextView username = (TextView) view.findViewById(R.id.buyer_show_comment_username);
			username.setText(bsdo.raterUserNick);
			mImageManager.loadCircleImage(bsdo.buyerAvatar, (ImageView) view.findViewById(R.id.buyer_show_comment_useravatar), R.drawable.default_man_l, null, ImageSizeUtil.dpToPx(32), new boolean[]{true});
		
			
			TextView auctionTag = (TextView) view.findViewById(R.id.buyer_show_auction_tag);
			RemoteProgressImageView image = (RemoteProgressImageView) view.findViewById(R.id.buyer_show_image);
			image.setOnLoadListener(new DetailImageListener(this, auctionTag, bsdo));
			// Loads the plain path, without the size suffix the swipe card appends.
			image.setUrl(bsdo.path);
			if(image.isLoaded()) {
				bindAuctionTag(auctionTag, bsdo);
			}

			
			TextView likeCount = (TextView) view.findViewById(R.id.buyer_show_favor_count);
			likeCount.setText(String.valueOf(bsdo.likeCount));
					
			TextView commentTime = (TextView) view.findViewById(R.id.buyer_show_comment_time);
			commentTime.setText("(" + StringUtil.formatTimeAgo(bsdo.gmtCreate) + ")");
			// The item id stored here is what getItemPosition reads back to find the page's item.
			view.setTag(bsdo.id);
			
			container.addView(view);
			// Registers the page with the pager, so destroyItem can find it by position instead of
			// using the object it is handed.
			pager.setObjectForPosition(view, position);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(pager.findViewForPosition(position));
		}

		@Override
		public int getCount() {
			return buyerShows == null || buyerShows.buyerShowDOList == null ? 0 : buyerShows.buyerShowDOList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// A page view may be an OutlineContainer holding the item view as its first child, so
			// that child is compared to the object returned by instantiateItem.
			if (view instanceof OutlineContainer) {
				return ((OutlineContainer) view).getChildAt(0) == object;
			} else {
				return view == object;
			}
		}
		
		@Override
		public int getItemPosition(Object object) {
			
		  // Scans the list for the page's item id and returns its current index. An id no longer
		  // in the list, for example after a delete, yields POSITION_NONE, which tells the pager
		  // to drop that page.
		  Long id =  (Long)((View) object).getTag();
		  int index = 0;
		  for(;index<buyerShows.buyerShowDOList.size();index++) {
			  BuyerShowDO bsdo = buyerShows.buyerShowDOList.get(index);
			  if(id == bsdo.id) {
				  return index;
			  }
		  }		  
		  
		  return PagerAdapter.POSITION_NONE;
		}

		final void bindAuctionTag(final TextView tv, final BuyerShowDO bsdo) {
			tv.setVisibility(View.VISIBLE);
			tv.setText(getResources().getString(R.string.buyer_show_auction_tag,bsdo.categoryLeafName,bsdo.showPrice));
			// Uses the same percentage offsets as the swipe card, so the tag lands in the same
			// spot on the full-size photo.
			ViewUtil.setPosition(tv, 2, bsdo.x / 100.0f - 0.02f, bsdo.y / 100.0f - 0.07f);
			tv.setOnClickListener(new DetailBuyClickListener(this, bsdo));
		}

	}
}
