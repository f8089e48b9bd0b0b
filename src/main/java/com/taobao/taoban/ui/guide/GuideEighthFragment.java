/*
 * Builds guide page eight: a shop picker filled from the shared guide selection model, a
 * background fade-in and a next button that advances the tour. The picker reads its list from the
 * same static model it writes selections into, which the other pages also use. animateIn staggers
 * three slide-ins: the top line drops in from 600 px above at 50 ms, then the two texts rise from
 * 400 px below at 100 and 150 ms, each over 400 ms.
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
import com.taobao.taoban.ui.findshop.GuideSubscribeView;

import java.util.ArrayList;
import java.util.List;

public class GuideEighthFragment extends GuideTourFragment {
	@Override
	protected int getStep() {
		return 8;
	}

	protected com.taobao.taoban.manager.ImageManager shopController;

	View bgView;

	View aboveLineView;
	View textOneView;
	View textTwoView;
	RelativeLayout shopContainer;

	View nextButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.guide_eighth, container, false);

		root.setOnTouchListener(this);
		shopContainer = (RelativeLayout) root.findViewById(R.id.guide_eighth_subscribe_view_layout);

		// One ImageManager per fragment instance, keyed by the instance's string form; a recreated
		// view reuses it.
		if (shopController == null) {
			shopController = ImageManager.getInstance(GuideEighthFragment.this.toString());
		}
		List<Shop> shops = null;
		// Uses the browse list of the shared model; with no model or no list the picker shows
		// empty.
		if(guideShops != null){
			shops  = guideShops.browse;
		}
		if (shops == null) {
			shops = new ArrayList<Shop>();
		}
		// This adapter writes selections back to guideShops; while guideShops is missing a toggle
		// is not recorded.
		GuideSubscribeView shopsAdapter = new EighthShopPickerAdapter(this, getActivity(), shops, shopController);
		shopContainer.addView(shopsAdapter.createView(getActivity().getLayoutInflater()));

		bgView =  root.findViewById(R.id.guide_eighth_bg);
		aboveLineView = root.findViewById(R.id.guide_eighth_above_line);
		textOneView = root.findViewById(R.id.guide_eighth_text_one);
		textTwoView = root.findViewById(R.id.guide_eighth_text_two);

		nextButton = root.findViewById(R.id.guide_go_to_next);

		nextButton.setOnClickListener(new EighthNextClickListener(this));

		// The background fades in over 100 ms, starting at once.
		Animation anim = createFadeAnimation(0, 100);
		bgView.setAnimation(anim);
		anim.setAnimationListener(new EighthBackgroundAnimationListener(this));

		Log.i("GuideTourFragment", "GuideTourFragmentEighth.onCreateView " + this.getStep());
		return root;
	}
	final void animateIn() {
		TranslateAnimation anim;
		// Each slide holds its start position until its offset passes, so ShowViewListener reveals
		// the view only when it starts moving.
		anim = createSlideAnimation(-600, 50, 400);
		anim.setAnimationListener(new ShowViewListener(aboveLineView));
		aboveLineView.startAnimation(anim);

		anim = createSlideAnimation(400, 100, 400);
		textOneView.startAnimation(anim);
		anim.setAnimationListener(new ShowViewListener(textOneView));

		anim = createSlideAnimation(400, 150, 400);
		textTwoView.startAnimation(anim);
		anim.setAnimationListener(new ShowViewListener(textTwoView));

	}
}
