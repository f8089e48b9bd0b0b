/*
 * Image gallery that pages through a list of image URLs with a ViewPager and a circle page
 * indicator. Each setImageSrc call builds a fresh adapter. The adapter inflates one page per
 * position and starts loading that page's image through the given ImageManager. When the pager
 * drops a page, the adapter stops any loading spinner in it and removes the page.
 */
package com.taobao.taoban.ui.widget;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.taobao.taoban.R;
import com.taobao.taoban.manager.ImageManager;
import com.taobao.taoban.util.ImageSizeUtil;
import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.TaobanCirclePageIndicator;

import java.util.List;

public class ImageBrowserView extends RelativeLayout {
	
	private ViewPager pager;
	private ImagePagerAdapter pagerAdapter;
	
	private PageIndicator indicator;
	
	private List<String> imageUrls;

	public ImageBrowserView(Context context) {
		super(context);
		init(context);
	}
	
	public ImageBrowserView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public ImageBrowserView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.item_detail_image_browser, this, true);
		this.pager = (ViewPager) findViewById(R.id.pager);
		// Looked up as the Taoban circle indicator but stored only as a PageIndicator.
		indicator = (TaobanCirclePageIndicator) findViewById(R.id.indicator);
	}

	public void setImageSrc(List<String> imageUrls, ImageManager imageManager) {
		this.imageUrls = imageUrls;
		// A new adapter for each call replaces all old pages. A null list throws once the pager
		// asks for getCount.
		this.pagerAdapter = new ImagePagerAdapter(getContext(), this.imageUrls, imageManager);
		pager.setAdapter(pagerAdapter);
		
		// Bound after the adapter is set, so the pager already has its pages when the indicator
		// attaches.
		indicator.setViewPager(pager);
	}
	
	public class ImagePagerAdapter extends PagerAdapter {

		private List<String> imageUrls;
		private ImageManager imageLoader;
		private Context context;

		public ImagePagerAdapter(Context context, List<String> imageUrls, ImageManager imageManager) {
			this.context = context;
			this.imageUrls = imageUrls;
			this.imageLoader = imageManager;
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			View view = (View) object;
			// A page can hold a loading spinner, which is hidden and has its animation cleared
			// before the page is removed.
			if (view != null) {
				RotateAnimationView loading = (RotateAnimationView) view
						.findViewById(R.id.loading);
				if (loading != null) {
					loading.setVisibility(View.GONE);
					loading.stopSpinning();
				}
				container.removeView(view);
			}
		}

		@Override
		public void finishUpdate(ViewGroup container) {
		}

		@Override
		public int getCount() {
			return imageUrls.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = LayoutInflater.from(context).inflate(R.layout.item_image_browser, null);
			ImageView image = (ImageView) view.findViewById(R.id.image);
			// The load listener receives this adapter, not the page view.
			ImageBrowserListenerAdapter listener = new ImageBrowserListenerAdapter(this);
			String currentUrl = imageUrls.get(position);
			// Requests the extra-large size variant and passes the transparent colour and the
			// default detail picture as the two resource arguments.
			imageLoader.loadImageWithListener(currentUrl, image,
                    R.color.transparent, R.drawable.detail_pic_default,
                    ImageSizeUtil.getXLargeSuffix(), listener,
                    new boolean[] {false});
			container.addView(view);
			// The page view itself serves as the key object, which isViewFromObject matches by
			// identity.
			return view;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null saves no pager state, and restoreState ignores whatever it is given.
			return null;
		}

		@Override
		public void startUpdate(ViewGroup arg0) {
		}

	}
}
