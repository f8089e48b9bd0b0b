/*
 * Sends a collect or cancel-collect request for one item in the background and updates its
 * favorite control with the result. The constructor makes the control unclickable, so taps on it
 * are ignored until showResult re-enables it on success or failure. On success the text, icon and
 * container selection follow the action, and a short animation plays on the background or side
 * icons, each hidden again when its animation ends. On failure a toast shows the server message or
 * a default text.
 */
package com.taobao.taoban.aitao.ui.favorite;

import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.taoban.R;
import com.taobao.taoban.TaobanApplication;
import com.taobao.taoban.aitao.ui.animation.AnimationEndListener;
import com.taobao.taoban.manager.ItemCollectManager;
import com.taobao.taoban.model.ItemCollectRst;
import com.taobao.taoban.util.StringUtil;
import com.taobao.taoban.util.ViewUtil;

public class FavoriteTask extends AsyncTask<String, Void, ItemCollectRst> {
    private View container;
    private TextView favoriteText;
    private View favoriteIcon;
    private long itemId;
    /**
     * Sent to the server unchanged; when the result is shown, only "cancelCollect" counts as
     * unfavoriting and any other value counts as favoriting.
     */
    private String action;
    ImageView favoriteIconBg;
    ImageView leftIcon;
    ImageView rightIcon;

    @Override
    protected ItemCollectRst doInBackground(String... params) {
        return doRequest(params);
    }

    @Override
    protected void onPostExecute(ItemCollectRst result) {
        showResult(result);
    }

    public FavoriteTask(View rootView, View favoriteView, long itemId, String action) {
        this.container = (ViewGroup) favoriteView;
        this.itemId = itemId;
        this.action = action;
        this.favoriteText = (TextView) favoriteView.findViewById(R.id.favorite_text);
        this.favoriteIcon = favoriteView.findViewById(R.id.favorite_icon);
        this.favoriteIconBg = (ImageView) rootView.findViewById(R.id.favorite_icon_bg);
        leftIcon = (ImageView) rootView.findViewById(R.id.ivLeft);
        rightIcon = (ImageView) rootView.findViewById(R.id.ivRight);
        container.setClickable(false);
    }

    /**
     * The URL arguments are ignored; the request uses only itemId and action.
     */
    protected ItemCollectRst doRequest(String... urls) {
        return ItemCollectManager.getInstance().collectItem(this.itemId, action);
    }

    protected void showResult(ItemCollectRst result) {
        super.onPostExecute(result);
        // On failure the server message is shown, or a default text if it is empty; clickability
        // is restored in both cases.
        if (!result.rst) {
            container.setClickable(true);
            if (!StringUtil.isEmpty(result.msg)) {
                ViewUtil.showToast(TaobanApplication.getContext(), result.msg);
            } else {
                ViewUtil.showToast(TaobanApplication.getContext(), "收藏失败");
            }
        } else {
            boolean favorite = !"cancelCollect".equals(action);
            if (favorite) {
                animateFavorited();
                favoriteText.setText("已收藏");
            } else {
                animateUnfavorited();
                favoriteText.setText("收藏");
            }
            favoriteText.setSelected(favorite);
            favoriteIcon.setSelected(favorite);
            container.setSelected(favorite);
            container.setClickable(true);
        }
    }

    private void animateFavorited() {
        // The background icon is made visible before animating, and AnimationEndHider hides it
        // again when anim_fav ends.
        favoriteIconBg.setVisibility(View.VISIBLE);
        favoriteIconBg.setImageResource(R.drawable.act_icon_fav);
        Animation anim = AnimationUtils.loadAnimation(
            favoriteIconBg.getContext(), R.anim.anim_fav);
        anim.setAnimationListener(new AnimationEndHider(favoriteIconBg));
        favoriteIconBg.startAnimation(anim);
    }

    private void animateUnfavorited() {
        // Unlike the favorite case, the background icon only swaps its image and is not shown; the
        // left and right icons animate separately and each hides itself when its own animation
        // ends.
        favoriteIconBg.setImageResource(R.drawable.act_icon_addfav);
        leftIcon.setVisibility(View.VISIBLE);
        rightIcon.setVisibility(View.VISIBLE);

        Animation animLeft = AnimationUtils.loadAnimation(
            leftIcon.getContext(), R.anim.anim_fav_cancel_left);
        animLeft.setAnimationListener(new AnimationEndHider(leftIcon));
        leftIcon.startAnimation(animLeft);

        Animation animRight = AnimationUtils.loadAnimation(
            rightIcon.getContext(), R.anim.anim_fav_cancel_right);
        animRight.setAnimationListener(new AnimationEndHider(rightIcon));
        rightIcon.startAnimation(animRight);

    }

    /**
     * Sets its target to GONE when the animation finishes, so the one-shot icons do not stay on
     * screen.
     */
    class AnimationEndHider extends AnimationEndListener {
        private View target;

        public AnimationEndHider(View target) {
            this.target = target;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            target.setVisibility(View.GONE);
        }
    }
}
