/*
 * Second guide page: it inflates its layout, looks up the views it animates and starts their
 * animations at once, sliding the upper line in and fading the avatar and its ring in with
 * different values. A listener on the avatar fade receives this fragment. ShopLoadTask loads the
 * guide shop list in the background. It stores the result for later pages, then leaves the guide
 * when nothing came back or slides on to the next page.
 */
package com.taobao.taoban.ui.guide;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;

import com.taobao.taoban.R;
import com.taobao.taoban.manager.GuideShopManager;
import com.taobao.taoban.model.GuideShops;
import com.taobao.taoban.ui.findshop.BaseFragment;
import com.taobao.taoban.ui.widget.RotateAnimationView;

public class GuideSecondFragment extends GuideTourFragment{
	
	@Override
	protected int getStep() {
		return 2;
	}

	View aboveLine, avatar, waitText;
	RotateAnimationView avatarCircle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.guide_second, container, false);
		Log.i("GuideTourFragment", "GuideTourFragmentSecond.onCreateView " + getStep());
		
		aboveLine = v.findViewById(R.id.guide_second_above_line);
		avatar = v.findViewById(R.id.guide_second_avatar);
		avatarCircle = (RotateAnimationView) v.findViewById(R.id.guide_second_avatar_circle);
		waitText = v.findViewById(R.id.guide_second_wait_text);
	
		// The views must be looked up first, since startAnimations works on aboveLine, avatar and
		// avatarCircle.
		startAnimations();
		return v;
	}

	private void startAnimations() {
		TranslateAnimation aniAboveLine = createSlideAnimation(-300, 500, 500);
		aboveLine.startAnimation(aniAboveLine);
		
		AlphaAnimation aniAvatar = createFadeAnimation(1200, 600);
		// setAnimation attaches the fade without starting it at once, unlike the startAnimation
		// call used for the upper line.
		avatar.setAnimation(aniAvatar);
		
		AlphaAnimation aniAvatarCircle = createFadeAnimation(1500, 600);
		avatarCircle.setAnimation(aniAvatarCircle);
		
		aniAvatar.setAnimationListener(new GuideSecondAnimListener(this));
		
	}

	class ShopLoadTask extends BaseFragment.FragmentAsyncTask{
		
		@Override
		protected Object doInBackground(Object... params) {
			return loadShops((Void[])params);
		}

		@Override
		protected void onFinished(Object result) {
			// Hands the raw result to onShopsLoaded, which decides whether the guide goes on.
			onShopsLoaded((GuideShops) result);
		}

		/**
		 * The loaded shops are stored in the shared static field so later pages can use them.
		 */
		@Override
		protected void dispatchResult(Object result) {
			cacheShops((GuideShops) result);
		}

		@Override
		protected boolean shouldShowProgress() {
			// No progress indicator is shown while the shops load.
			return false;
		}
		
		protected GuideShops loadShops(Void... params) {
			return GuideShopManager.getInstance().getGuideShops();
		}
		protected void cacheShops(GuideShops guideShops) {
			// The base dispatch runs before the shared field is replaced.
			super.dispatchResult(guideShops);
			GuideTourFragment.guideShops = guideShops;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// While the load is in flight, guideShops holds an empty GuideShops instead of any
			// earlier result.
			guideShops = new GuideShops();
		}
		
		protected void onShopsLoaded(GuideShops result) {
			super.onFinished(result);
			// A null result means no shop data, so the guide is left and the app entered. Any
			// non-null result advances to the next page, even one with empty lists.
			if(result == null){
				GuideSecondFragment.this.enterApp();
			}else{
				GuideSecondFragment.this.slide(true);
			}
		}
	}
}
