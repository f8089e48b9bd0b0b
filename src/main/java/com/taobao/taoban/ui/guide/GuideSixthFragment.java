/*
 * Sixth guide page: it builds a shop picker from the cart shops cached in guideShops and adds it
 * to the subscribe area. It also wires the next button and fades the background in, with a
 * listener that receives this fragment. startAnimations then slides the upper line and the two
 * texts in, each revealed through its own ShowViewListener.
 */
package com.taobao.taoban.ui.guide;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.taobao.taoban.R;
import com.taobao.taoban.manager.ImageManager;
import com.taobao.taoban.model.Shop;

import java.util.ArrayList;
import java.util.List;

public class GuideSixthFragment extends GuideTourFragment { 
	
	@Override
	protected int getStep() {
		return 6;
	}

	RelativeLayout subscribeLayout;
	/**
	 * Fetched once, keyed by this fragment's toString(), and kept across later onCreateView calls
	 * on the same fragment.
	 */
	protected ImageManager cartService;
	
	View background, aboveLine, textOne, textTwo, nextButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.guide_sixth, container, false);
		v.setOnTouchListener(this);

		subscribeLayout = (RelativeLayout) v.findViewById(R.id.guide_sixth_subscribe_view_layout);
		
		// A missing guideShops and a null cart list both end in an empty list, so the adapter
		// never receives null.
		List<Shop> cart = null;
		if(guideShops != null){
			cart = guideShops.cart;
		}
		if(cart == null){
			cart =  new ArrayList<Shop>();
		}
	    if(cartService == null){
			cartService = ImageManager.getInstance(GuideSixthFragment.this.toString());
	    }
		SixthShopPickerAdapter adapter = new SixthShopPickerAdapter(this, getActivity(), cart, cartService);
		// The picker view is inflated with the activity's inflater rather than the one passed in,
		// then placed inside subscribeLayout.
		View shopPickerView = adapter.createView(getActivity().getLayoutInflater());
		subscribeLayout.addView(shopPickerView);
		
		background = v.findViewById(R.id.guide_sixth_bg);
		aboveLine = v.findViewById(R.id.guide_sixth_above_line);
		textOne = v.findViewById(R.id.guide_sixth_text_one);
		textTwo = v.findViewById(R.id.guide_sixth_text_two);
		nextButton = v.findViewById(R.id.guide_go_to_next);
		nextButton.setOnClickListener(new SixthNextClickListener(this));

		Animation myAni = createFadeAnimation(0, 100);
		background.setAnimation(myAni);
		myAni.setAnimationListener(new GuideSixthAnimListener(this));
		Log.i("GuideTourFragment", "GuideTourFragmentSixth.onCreateView " + getStep());
		return v;
	}

	final void startAnimations() {
		TranslateAnimation aniAboveLine = createSlideAnimation(-600, 50, 400);
		aniAboveLine.setAnimationListener(new ShowViewListener(aboveLine));
		aboveLine.startAnimation(aniAboveLine);

		// The second values step 50, 100, 150 across the upper line and the two texts.
		Animation aniTextOne = createSlideAnimation(400, 100, 400);
		textOne.startAnimation(aniTextOne);
		aniTextOne.setAnimationListener(new ShowViewListener(textOne));
		
		Animation aniTextTwo = createSlideAnimation(400, 150, 400);
		textTwo.startAnimation(aniTextTwo);
		aniTextTwo.setAnimationListener(new ShowViewListener(textTwo));
	}
}
