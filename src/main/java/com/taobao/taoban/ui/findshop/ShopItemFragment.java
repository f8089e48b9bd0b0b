/*
 * Shows one shop card with up to four item images, the shop name, a subscribe toggle and a button
 * whose style follows the subscription state. newInstance puts the item in the arguments and
 * stores the click listener. For GoodShopFragment callers it also stores the category name as the
 * tracking tag. ShopSubscribeCallback performs the subscribe calls and posts message 0 or 1 to the
 * handler, and handleMessage restyles the button on the thread that created the handler. The
 * listener and tag live in plain fields, not in the arguments.
 */
package com.taobao.taoban.ui.findshop;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.taobao.util.StringEscapeUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.taoban.R;
import com.taobao.taoban.aitao.ui.view.SubscribeView;
import com.taobao.taoban.manager.ImageManager;
import com.taobao.taoban.model.FindShopItem;
import com.taobao.taoban.util.Constant;
import com.taobao.taoban.util.ImageSizeUtil;

public class ShopItemFragment extends Fragment implements Handler.Callback {

	/**
	 * Null when no arguments were set; onCreateView then skips binding.
	 */
	FindShopItem shopItem;
	/**
	 * Set only when the listener is a GoodShopFragment; otherwise it stays null and is appended as
	 * "null" to the tracking labels.
	 */
	String trackingTag;
	Handler handler;
	protected ImageManager imageManager;
	private ImageView mainImage;
	private ImageView image1;
	private ImageView image2;
	private ImageView image3;
	private TextView shopNameView;
	private Button similarButton;
	private SubscribeView subscribeView;
	private View bottomView;
	private View.OnClickListener clickListener;
	private RelativeLayout largeLayout;
	private LinearLayout imagesLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			shopItem = (FindShopItem) bundle.getParcelable("shopItem");
		}
		// Bound to the looper of the thread running onCreate, so messages posted by
		// ShopSubscribeCallback are handled there.
		handler = new Handler(this);
		// Keyed by this fragment's toString and destroyed in onDestroy.
		imageManager = ImageManager.getInstance(toString());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.find_shop_item, container, false);
		mainImage = (ImageView) view.findViewById(R.id.find_shop_item_imagemain);
		image1 = (ImageView) view.findViewById(R.id.find_shop_item_image1);
		image2 = (ImageView) view.findViewById(R.id.find_shop_item_image2);
		image3 = (ImageView) view.findViewById(R.id.find_shop_item_image3);
		shopNameView = (TextView) view.findViewById(R.id.find_shop_item_shopname);
		similarButton = (Button) view.findViewById(R.id.find_shop_similar_button);
		subscribeView = (SubscribeView) view.findViewById(R.id.find_shop_subscribe_button);
		bottomView = view.findViewById(R.id.find_shop_bottom_view);
		largeLayout = (RelativeLayout) view.findViewById(R.id.find_shop_item_largelayout);
		imagesLayout = (LinearLayout) view.findViewById(R.id.find_shop_item_imageslayout);
		// Gives both states of the subscribe view the same size, 15.
		setSubscribeButtonSize(15);
		if (shopItem != null) {
			bindItem();
		}

		// A width-to-height ratio below 0.58 forces the bottom view to 40dp. For example,
		// 1080x1920 gives 0.5625 and is forced, while 720x1200 gives 0.6 and keeps the layout
		// height. A zero height gives infinity or NaN, neither of which is below 0.58.
		if (((float) Constant.SCREEN_WIDTH / Constant.SCREEN_HEIGHT) < 0.58f) {
			bottomView.getLayoutParams().height = ImageSizeUtil.dpToPx(40);
		}
		// Sizes the root to the screen width minus 100dp converted by dpToPx, at full parent
		// height, replacing the params set by inflation.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Constant.SCREEN_WIDTH -ImageSizeUtil.dpToPx(100), RelativeLayout.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(layoutParams);
		return view;
	}

	private void setSubscribeButtonSize(int size) {
		subscribeView.setSubBtnSize(size);
		subscribeView.setUnSubBtnSize(size);
	}

	private void bindItem() {
		// The first picture fills the main image with the detail suffix, and pictures two to four
		// fill the small images with the list suffix, each only if the list is long enough. For a
		// list of two, only mainImage and image1 load, and entries past the fourth are ignored.
		if (shopItem.itemPicUrlList != null && shopItem.itemPicUrlList.size() > 0) {
			imageManager.loadImage(shopItem.itemPicUrlList.get(0), mainImage, ImageSizeUtil.getDetailSuffix());
			if (shopItem.itemPicUrlList.size() > 1) {
				imageManager.loadImage(shopItem.itemPicUrlList.get(1), image1, ImageSizeUtil.getListSuffix());
			}
			if (shopItem.itemPicUrlList.size() > 2) {
				imageManager.loadImage(shopItem.itemPicUrlList.get(2), image2, ImageSizeUtil.getListSuffix());
			}
			if (shopItem.itemPicUrlList.size() > 3) {
				imageManager.loadImage(shopItem.itemPicUrlList.get(3), image3, ImageSizeUtil.getListSuffix());
			}
		}
		
		// HTML entities in the shop name are unescaped before display.
		shopNameView.setText(StringEscapeUtil.unescapeHtml(shopItem.shopName));
		int initialState;
		// The subscribed flag picks both the starting SubscribeView state and the matching button
		// style, the same pair handleMessage applies for messages 1 and 0.
		if (!shopItem.subscribe) {
			initialState = SubscribeView.STATE_UNSUBSCRIBED;
			styleSubscribeButton(similarButton, R.drawable.selector_common_button, R.color.selector_aita_subscibe_black_white);
		} else {
			initialState = SubscribeView.STATE_SUBSCRIBED;
			styleSubscribeButton(similarButton, R.drawable.selector_aitao_subscribe_subed, R.color.white);
		}
		subscribeView.bind(initialState, new ShopSubscribeCallback(this));
		// Stores the main image under a resource-id key and the fragment's toString as the plain
		// tag, so a listener given only the button can read both back.
		similarButton.setTag(R.id.find_shop_item_image, mainImage);
		similarButton.setTag(toString());
		// clickListener is null unless setClickListener ran before onCreateView; the three views
		// then get no click handling.
		similarButton.setOnClickListener(clickListener);
		largeLayout.setOnClickListener(clickListener);
		imagesLayout.setOnClickListener(clickListener);
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	private void styleSubscribeButton(Button btn, int resId1, int resId2) {
		btn.setBackgroundResource(resId1);
		// resId2 is read as a color state list, so both a plain color and a selector resource
		// work.
		btn.setTextColor(getResources().getColorStateList(resId2));

	}

	public static ShopItemFragment newInstance(FindShopItem shopItem, View.OnClickListener listener) {
		ShopItemFragment fragment = new ShopItemFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("shopItem", shopItem);
		fragment.setArguments(bundle);
		fragment.setClickListener(listener);
		// Only a GoodShopFragment listener supplies a tracking tag; any other listener leaves it
		// null.
		if (listener instanceof GoodShopFragment) {
			fragment.setTrackingTag(((GoodShopFragment) listener).getCategoryName());
		}
		return fragment;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// ShopSubscribeCallback sends 0 after a successful unsubscribe and 1 after a successful
		// subscribe; other values are ignored. Returning false lets the Handler also run its own
		// handleMessage.
		switch (msg.what) {
		case 0:
			styleSubscribeButton(similarButton, R.drawable.selector_common_button,R.color.selector_aita_subscibe_black_white);
			break;
		case 1:
			styleSubscribeButton(similarButton, R.drawable.selector_aitao_subscribe_subed, R.color.white);
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		imageManager.destroy();
	}

	public void setTrackingTag(String trackingTag) {
		this.trackingTag = trackingTag;
	}
}
