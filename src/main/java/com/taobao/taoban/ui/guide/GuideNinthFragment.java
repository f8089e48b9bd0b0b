/*
 * Ninth guide step: entrance animations plus a chain of two background tasks. SubscribeShopsTask
 * sends all selected seller ids from guideShops as JSON to updateSellerStatus with status 1. On
 * failure it shows a toast and enters the app; on success it starts GuideIdentifyTask, which
 * checks isSyncEnabled. That task shows a toast when the check returns false and slides to the
 * next step in both cases.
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
import com.taobao.taoban.manager.PluginManager;
import com.taobao.taoban.manager.UserManager;
import com.taobao.taoban.ui.findshop.BaseFragment;
import com.taobao.taoban.ui.widget.RotateAnimationView;
import com.taobao.taoban.util.ViewUtil;

public class GuideNinthFragment extends GuideTourFragment {

    /**
     * Package-private, so code outside this class in the package can start the chain.
     */
    class SubscribeShopsTask extends BaseFragment.FragmentAsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchSubscribeShops((Void[]) params);
        }

        @Override
        protected void dispatchResult(Object result) {
            onSubscribeResult((Boolean) result);
        }

        protected Boolean fetchSubscribeShops(Void... params) {
            // Reads guideShops without a null check, so guide data must be present when this task
            // runs.
            String jsonText = guideShops.getAllSubscribeSellerIdsJson();
            Log.i("TaobanAsyncTask", "GuideTourFragmentNinth.SubscribeGuideShops allSubscribeSellerIdsJson " + jsonText);
            return PluginManager.getInstance().updateSellerStatus(jsonText, 1);
        }

        /**
         * Only a successful subscription goes on to the identify step; a failure leaves the guide
         * for the app.
         */
        protected void onSubscribeResult(Boolean result) {
            super.dispatchResult(result);
            if (!result) {
                ViewUtil.showToast(getActivity(), "亲，网络中断，关注失败");
                enterApp();
            } else {
                new GuideIdentifyTask().execute(new Void[0]);
            }
        }

        @Override
        protected boolean shouldShowProgress() {
            return false;
        }
    }

    private class GuideIdentifyTask extends BaseFragment.FragmentAsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return checkIdentity((Void[]) params);
        }

        @Override
        protected void onFinished(Object result) {
            onIdentitySuccess((Boolean) result);
        }

        @Override
        protected void dispatchResult(Object result) {
            onIdentityResult((Boolean) result);
        }

        /**
         * Runs in the background; its result drives both the failure toast and the slide.
         */
        protected Boolean checkIdentity(Void... params) {
            return UserManager.getInstance().isSyncEnabled();
        }

        protected void onIdentityResult(Boolean result) {
            super.dispatchResult(result);
            if (!result) {
                ViewUtil.showToast(getActivity(), "标识失败，下次登录后会再次进入引导");
            }
        }

        /**
         * slide(true) runs whatever the result, so a failed identify still advances, with only the
         * toast as feedback.
         */
        protected void onIdentitySuccess(Boolean result) {
            super.onFinished(result);
            slide(true);
        }

        @Override
        protected boolean shouldShowProgress() {
            return false;
        }
    }

    @Override
    protected int getStep() {
        return 9;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.guide_ninth, container, false);
        Log.i("GuideTourFragment", "GuideTourFragmentNinth.onCreateView " + getStep());

        aboveLine = v.findViewById(R.id.guide_ninth_above_line);
        avatar = v.findViewById(R.id.guide_ninth_avatar);
        avatarCircle = (RotateAnimationView) v.findViewById(R.id.guide_ninth_avatar_circle);
        waitText = v.findViewById(R.id.guide_ninth_wait_text);

        startAnimations();

        return v;
    }

    /**
     * Package-private so that the animation listeners in this package can reach the views.
     */
    View aboveLine;

    View avatar;

    View waitText;

    RotateAnimationView avatarCircle;

    /**
     * The line slides in; the avatar and its circle fade in. AvatarAnimationListener receives this
     * fragment through the avatar's fade.
     */
    private void startAnimations() {
        TranslateAnimation translateAnimation = createSlideAnimation(-300, 500, 500);
        aboveLine.startAnimation(translateAnimation);

        AlphaAnimation animation = createFadeAnimation(1200, 600);
        avatar.setAnimation(animation);

        AlphaAnimation menuAnimation = createFadeAnimation(1500, 600);
        avatarCircle.setAnimation(menuAnimation);

        animation.setAnimationListener(new AvatarAnimationListener(this));

    }
}
