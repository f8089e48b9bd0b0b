/*
 * One page of the upper pager, built by newInstance either for a category (mode 1) or for a shop
 * (any other mode). The item and mode travel in the arguments Bundle, while the click listener is
 * held in a field. Once the view exists, bindData shows the name and an icon. setSelectedState
 * toggles the name's selected state and, for categories, swaps the icon between the
 * IconResIds.iconIds and iconIdsAlt tables.
 */
package com.taobao.taoban.ui.findshop;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.taoban.R;
import com.taobao.taoban.manager.ImageManager;
import com.taobao.taoban.model.FindCategoryItem;
import com.taobao.taoban.model.FindShopItem;
import com.taobao.taoban.util.IconResIds;

/**
 * Display the header for shop cat etc
 */
public class ShopCategoryFragment extends Fragment {

	/** image url loader */
	protected ImageManager imageLoader;

	private TextView nameView;

	private ImageView image;

	private int mode = 1;

	private FindShopItem shopItem;

	private FindCategoryItem categoryItem;

	private View.OnClickListener clickListener;

	private View parentView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Each page gets its own ImageManager keyed by toString(), released in onDestroy.
		imageLoader = ImageManager.getInstance(toString());
		Bundle args = getArguments();
		if(args != null) {
			// The key "mod" matches the one newInstance writes; without arguments the page keeps
			// mode 1 with no item.
			mode = args.getInt("mod");
			if(mode == 1) {
				categoryItem = args.getParcelable("catItem");
			} else {
				shopItem = args.getParcelable("shopItem");
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View parent = inflater.inflate(R.layout.find_shop_cat_item, container, false);
		parentView = parent.findViewById(R.id.find_shop_cat_parent);
		image = (ImageView) parent.findViewById(R.id.find_shop_cat_image);
		nameView = (TextView) parent.findViewById(R.id.find_shop_cat_name);

		bindData();
		return parent;
	}

	public void setClickListener(View.OnClickListener listener) {
		clickListener = listener;
	}

	private void bindData() {
		// Only mode 2 binds a shop; any other mode falls through to the category branch.
		if(mode == 2 && shopItem != null) {
			nameView.setText(shopItem.shopName);
			// load the shop icon, falling back to the default store image
			imageLoader.loadImageWithErrorResource(shopItem.icon, image, -1,
					R.drawable.default_store, null, new boolean[] { false, true, false });

		} else if(categoryItem != null) {
			nameView.setText(categoryItem.categoryName);
			// use a bundled icon
			image.setScaleType(ImageView.ScaleType.CENTER);
			// Category 0 indexes the table by type, e.g. type 1 gives iconIds[0]; any other
			// category is shifted by 2, e.g. category 3 gives iconIds[5].
			if(categoryItem.category == 0) { // show default icon based on type
				image.setImageResource(IconResIds.iconIds[categoryItem.type - 1]);
			} else { // show default icon based category id
				image.setImageResource(IconResIds.iconIds[categoryItem.category + 2]);
			}
		} else {
			// With no item to show, the click listener is not attached either.
			return;
		}
		parentView.setOnClickListener(clickListener);
	}

	/**
	 * Selected category pages use iconIdsAlt and unselected ones use iconIds, with the same index
	 * rule as bindData; shop pages only toggle the name's selected state.
	 */
	public void setSelectedState(boolean selected) {

		if(selected) {
			if(nameView != null) {
				nameView.setSelected(true);
			} 
			if(mode == 1 && categoryItem != null) {
				if(categoryItem.category == 0) { // show default icon based on type
					image.setImageResource(IconResIds.iconIdsAlt[categoryItem.type - 1]);
				} else { // show default icon based category id
					image.setImageResource(IconResIds.iconIdsAlt[categoryItem.category + 2]);
				}
			}
		} else {

			if(nameView != null) {
				nameView.setSelected(false);
			}
			if(mode == 1 && categoryItem != null) {
				if(categoryItem.category == 0) { // show default icon based on type
					image.setImageResource(IconResIds.iconIds[categoryItem.type - 1]);
				} else { // show default icon based category id
					image.setImageResource(IconResIds.iconIds[categoryItem.category + 2]);
				}
			}
		}
	}

	/**
	 * Mode 1 stores only the category item and any other mode only the shop item, matching what
	 * onCreate reads back.
	 */
	public static ShopCategoryFragment newInstance(FindShopItem shopItem,
			FindCategoryItem categoryItem, int mode, View.OnClickListener listener) {

		ShopCategoryFragment fragment = new ShopCategoryFragment();
		Bundle args = new Bundle();
		args.putInt("mod", mode);
		if(mode == 1) {
			args.putParcelable("catItem", categoryItem);
		} else {
			args.putParcelable("shopItem", shopItem);
		}
		fragment.setArguments(args);
		fragment.setClickListener(listener);
		return fragment;
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		imageLoader.destroy();
	}

}
