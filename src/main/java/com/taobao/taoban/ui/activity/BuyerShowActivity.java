/*
 * Shows buyer photos as a swipeable stack in a gesture-driven physics layout, fed by a static
 * adapter that starts from a list passed in the launching intent. onCreate wires the back,
 * favorite, good and bad buttons and a dismiss listener, each built around this activity. The
 * adapter binds each card's photo, price tag, like count, avatar and comment from its list. It
 * requests another page when a bound position nears the end of the list, and it asks the bitmap
 * cache to preload the next three photos. loadNextPage does nothing while its loading flag is set
 * or once the list reports no more pages.
 */
package com.taobao.taoban.ui.activity;

import android.app.Activity;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.taoban.R;
import com.taobao.taoban.image.BitmapCache;
import com.taobao.taoban.manager.ImageManager;
import com.taobao.taoban.model.BuyerShowDO;
import com.taobao.taoban.model.BuyerShowDOList;
import com.taobao.taoban.ui.view.GesturePhysicsLayout;
import com.taobao.taoban.ui.view.PhysicsLayout;
import com.taobao.taoban.ui.view.RemoteProgressImageView;
import com.taobao.taoban.util.ImageSizeUtil;
import com.taobao.taoban.util.StringUtil;
import com.taobao.taoban.util.ViewUtil;

public class BuyerShowActivity extends BaseActivity {
	View addBox;
	Animation goodAnim;
    BuyerShowAdapter adapter;
    GesturePhysicsLayout list;
	

	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate( savedInstanceState);	    
	    setContentView(R.layout.buyer_show);
	    findViewById(R.id.nav_bar_back).setOnClickListener(new BuyerShowBackClickListener(this));
	    findViewById(R.id.buyer_show_box).setOnClickListener(new FavoriteClickListener(this));
		addBox = findViewById(R.id.buyer_show_box_add);
		
		
		list = (GesturePhysicsLayout) findViewById(R.id.buyer_show_list);
		// getParcelableExtra returns null when the extra is absent, and the adapter then starts
		// from an empty list.
		BuyerShowDOList goodDoList = getIntent().getParcelableExtra("com.taobao.taoban.ui.activity.EXTRA_LIST");		 
        adapter = new BuyerShowAdapter(this, goodDoList);
	    list.setAdapter(adapter);
	    list.setOnDismissListener(new BuyerShowSwipeListener(this));

	    goodAnim = AnimationUtils.loadAnimation(this, R.anim.buyer_show_good_anim);
	    findViewById(R.id.buyer_show_good).setOnClickListener(new SwipeRightClickListener(this));    
	    findViewById(R.id.buyer_show_bad).setOnClickListener(new SwipeLeftClickListener(this));  	    
	    
    }

		
	/**
	 * Implements the layout's adapter contract with its own DataSetObservable, so observers
	 * registered by the layout are told when notifyDataSetChanged runs. The class is static, so it
	 * reaches the activity only through the field passed to its constructor.
	 */
	static class BuyerShowAdapter implements PhysicsLayout.Adapter2 {
		// 数据改变的Observable 在notifyDataSetChanged中使用
		private final DataSetObservable observable = new DataSetObservable();
		BuyerShowDOList list;
		private ViewGroup.LayoutParams layoutParams;
		int position = 0;
		int pageSize = 20;
		/**
		 * Set to true when a page request starts, and never cleared in this adapter; loadNextPage
		 * returns early while it is true.
		 */
		boolean loading = false;
		Activity activity;
		public BuyerShowAdapter(Activity activity, BuyerShowDOList goodDoList) {
			super();
			this.activity = activity;
			// A null input gives an empty list; any other input is wrapped in a new
			// BuyerShowDOList rather than used directly.
			this.list = goodDoList == null ? new BuyerShowDOList() : new BuyerShowDOList(goodDoList);
			// An empty list that still reports more pages starts the first request at once,
			// instead of waiting for getView.
			if (this.list.count == 0 && this.list.hasMore) {
				loadNextPage();
			}
		}

		@Override
		public void unregisterObserver(DataSetObserver observer) {
			observable.unregisterObserver(observer);
		}

		@Override
		public void registerObserver(DataSetObserver observer) {
			observable.registerObserver(observer);
		}

		// 数据发生改变后 通知
		public void notifyDataSetChanged() {
			observable.notifyChanged();
		}

		/**
		 * The first parameter, named position0, is the recycled card. If it is null, the item
		 * layout is inflated and its child views are cached in an ItemHolder tag; either way,
		 * every field is then rebound for the item at position.
		 */
		@Override
		public View getView(View position0, int position, ViewGroup parent) {			
			ItemHolder holder;
			if (position0 == null) {
				position0 = activity.getLayoutInflater().inflate(R.layout.buyer_show_item, parent, false);
				if (layoutParams == null) {
					// The first inflated card's layout params are remembered and reapplied to
					// recycled cards, so a reused card starts from the same params as a new one.
					layoutParams = position0.getLayoutParams();
				}
				holder = new ItemHolder();
				holder.image = (RemoteProgressImageView) position0.findViewById(R.id.buyer_show_image);
				holder.auctionTag = (TextView) position0.findViewById(R.id.buyer_show_auction_tag);
				holder.favorCount = (TextView) position0.findViewById(R.id.buyer_show_favor_count);				
				holder.avatar = (ImageView) position0.findViewById(R.id.buyer_show_comment_useravatar);
				holder.username = (TextView) position0.findViewById(R.id.buyer_show_comment_username);
				holder.foldToggle = (ImageView) position0.findViewById(R.id.buyer_show_comment_toggle_fold);
				holder.comment = (TextView) position0.findViewById(R.id.buyer_show_comment);
				holder.commentTime = (TextView) position0.findViewById(R.id.buyer_show_comment_time);
				holder.bound = true;
				position0.findViewById(R.id.comment_area).setOnClickListener(new NoOpClickListener(this));
				position0.setTag(holder);
			} else {
				if (layoutParams != null) {
					position0.setLayoutParams(layoutParams);
				}
			}
			holder = (ItemHolder) position0.getTag();
            BuyerShowDO bsdo = list.buyerShowDOList.get(position);
			// The listener is set before setUrl, so the listener built for this item is in place
			// when the photo finishes loading.
			holder.image.setOnLoadListener(new BuyerShowImageListener(this, holder, bsdo));
			// The tag is hidden and its animation cleared on every bind, so a recycled card never
			// shows the previous item's tag. It returns through bindAuctionTag, either right away
			// if the photo is already loaded or later from the load listener.
			holder.auctionTag.clearAnimation();
			holder.auctionTag.setVisibility(View.GONE);
			holder.image.setUrl(bsdo.path + ImageSizeUtil.getXLargeSuffix());
			if (holder.image.isLoaded()) {
				bindAuctionTag(holder, bsdo);
			}		
		
			holder.favorCount.setText(String.valueOf(bsdo.likeCount));
		
			ImageManager imageManager = ImageManager.getInstance("BaseActivity");
			imageManager.loadCircleImage(bsdo.buyerAvatar, holder.avatar,R.drawable.default_man_l, ImageSizeUtil.getTinySuffix(), ImageSizeUtil.dpToPx(32),new boolean[]{true});
			holder.username.setText(bsdo.raterUserNick);		
			holder.comment.setText(bsdo.feedback);
			holder.commentTime.setText("(" + StringUtil.formatTimeAgo(bsdo.gmtCreate) + ")");	
			holder.bound = true;
			holder.comment.setMaxLines(10);
			// The expand toggle is deferred with post, so it runs after the TextView has been laid
			// out with the ten-line limit.
			holder.comment.post(new ExpandToggleRunnable(this, holder));
			holder.show = bsdo;

			// With 20 items, positions 16 to 19 each call loadNextPage; repeat calls are ignored
			// while a request is running.
			if (position > getCount() - 5) {
				loadNextPage();
			}
			// 预加载后几张
			BitmapCache bitmapCache = BitmapCache.getInstance(activity);
			// Preloads up to three following photos that are not cached yet. For example, at
			// position 18 of 20 only item 19 is checked.
			for(int i=position+1; i<=position+3; i++) {
		        if (i < getCount()) {
		        	bsdo = list.buyerShowDOList.get(i);
		        	if (!bitmapCache.isCached(bsdo.path)) {
		        		bitmapCache.preload(bsdo.path);
		        	}
		        }				
			}
			
			return position0;
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.buyerShowDOList.size();
		}

		/**
		 * Returns null for an out-of-range position instead of throwing, unlike the direct get in
		 * getView.
		 */
		public BuyerShowDO getBuyerShow(int position) {
			if (position < 0 || position >= list.buyerShowDOList.size()) {
				return null;
			}
			return list.buyerShowDOList.get(position);
		}

		private void loadNextPage() {
			if (loading || (list != null && !list.hasMore)) {
				return;
			}
			loading = true;
			LoadBuyerShowsTask task = new LoadBuyerShowsTask(this);
			task.execute();
		}

        final void bindAuctionTag(ItemHolder holder, BuyerShowDO bsdo) {
           holder.auctionTag.setVisibility(View.VISIBLE);
           holder.auctionTag.setText(activity.getResources().getString(R.string.buyer_show_auction_tag,bsdo.categoryLeafName,bsdo.showPrice));
		   // The item's x and y are divided by 100, then reduced by 0.02 and 0.07. For example,
		   // x=50 and y=50 give 0.48 and 0.43.
		   ViewUtil.setPosition(holder.auctionTag, 2, bsdo.x / 100.0f - 0.02f, bsdo.y / 100.0f - 0.07f);
		   holder.auctionTag.setOnClickListener(new BuyAuctionClickListener(this, holder));		   
       }

	};
	
	/**
	 * Caches a card's child views and the item last bound to it (show), so a rebind reuses the
	 * views instead of looking them up again.
	 */
	static class ItemHolder {
		RemoteProgressImageView image;
		TextView auctionTag;
		TextView favorCount;		
		TextView username;
		ImageView avatar;
		ImageView foldToggle;
		TextView comment;
		TextView commentTime;
		boolean bound;
		BuyerShowDO show;
	}
	
}
