/*
 * Fourth guide step: a shop subscription list with an animated intro. Shops come from the shared
 * guideShops favourites, or an empty list when there are none, and SubscribeShopView renders them
 * into subscribeLayout. The background fade triggers FourthAnimationListener, which shows the
 * background and then calls animateTexts. The next button advances the guide through slide(true).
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

public class GuideFourthFragment extends GuideTourFragment {
    RelativeLayout subscribeLayout;

    protected ImageManager shopManager;

    @Override
    protected int getStep() {
        return 4;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.guide_fourth, container, false);
        v.setOnTouchListener(this);
        subscribeLayout = (RelativeLayout) v.findViewById(R.id.guide_fourth_subscribe_view_layout);
        // One ImageManager per fragment instance, keyed by its toString and created only once.
        if (shopManager == null) {
            shopManager = ImageManager.getInstance(this.toString());
        }
        // Falls back to an empty list, so the view is always built even without guide data.
        List<Shop> shopList = guideShops != null ? guideShops.favor : null;
        if (shopList == null) {
            shopList = new ArrayList<Shop>();
        }
        SubscribeShopView subscribeShopView = new SubscribeShopView(this, getActivity(), shopList, shopManager);
        subscribeLayout.addView(subscribeShopView.createView(getActivity().getLayoutInflater()));

        bgView = v.findViewById(R.id.guide_fourth_bg);
        aboveLine = v.findViewById(R.id.guide_fourth_above_line);
        textOne = v.findViewById(R.id.guide_fourth_text_one);
        textTwo = v.findViewById(R.id.guide_fourth_text_two);

        nextButton = v.findViewById(R.id.guide_go_to_next);
        nextButton.setOnClickListener(new NextClickListener(this));

        Animation alphaAnimation = createFadeAnimation(0, 100);
        bgView.setAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new FourthAnimationListener(this));

        Log.i("GuideTourFragment", "GuideTourFragmentFourth.onCreateView " + getStep());
        return v;
    }

    View nextButton;

    View bgView;

    View aboveLine;

    View textOne;

    View textTwo;

    /**
     * Called when the background fade ends. The line and both texts each start their own slide,
     * and each gets a ShowViewListener bound to its own view.
     */
    final void animateTexts() {
        TranslateAnimation translateAnimation = createSlideAnimation(-600, 50, 400);
        translateAnimation.setAnimationListener(new ShowViewListener(aboveLine));
        aboveLine.startAnimation(translateAnimation);

        Animation translateAnimationOne = createSlideAnimation(400, 100, 400);
        textOne.startAnimation(translateAnimationOne);
        translateAnimationOne.setAnimationListener(new ShowViewListener(textOne));

        Animation translateAnimationTwo = createSlideAnimation(400, 150, 400);
        textTwo.startAnimation(translateAnimationTwo);
        translateAnimationTwo.setAnimationListener(new ShowViewListener(textTwo));
    }
}
