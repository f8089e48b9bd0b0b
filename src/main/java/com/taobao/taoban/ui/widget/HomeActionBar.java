/*
 * Header bar, inflated from a layout, whose top part slides up out of view on hide() and back down
 * on show(). On API 14 and later it animates this view's translationY with AnimatorSets, and only
 * when the shown and locked flags allow it; each set gets a listener built with this view. Older
 * platforms play view animations on the top part and switch its visibility directly.
 * visibleRequested records the latest request.
 */
package com.taobao.taoban.ui.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.taobao.taoban.R;

public class HomeActionBar extends RelativeLayout {

    private View topBar;
    
    private Animation hideAnimation;

    private Animation showAnimation;
    
    /**
     * Package-visible state read by hide() and show(); in this class only init assigns shown and
     * locked.
     */
    boolean shown;
    boolean locked;
    boolean visibleRequested;

    private AnimatorSet hideAnimator;
    private AnimatorSet showAnimator;

    public HomeActionBar(Context context) {
        super(context);
        init(context);
    }

    public HomeActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.portal_action_bar, this);
        topBar = findViewById(R.id.top_bar_part);
        hideAnimation = AnimationUtils.loadAnimation(context, R.anim.push_up_for_portal);
        showAnimation = AnimationUtils.loadAnimation(context, R.anim.push_down_for_portal);

        shown = true;
        locked = false;
    }

    @TargetApi(14)
    public void hide() {
        visibleRequested = false;
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Rebuilt on each call unless a hide is already running, so the slide distance follows
            // the bar's current height.
            if(hideAnimator == null || !hideAnimator.isRunning()) {
                createHideAnimator();
            }
            // A bar that is already hidden, or locked, is not animated; the request is still kept
            // in visibleRequested.
            if(shown && !locked) {
                hideAnimator.start();
            }
        } else {
            topBar.startAnimation(hideAnimation);
            // Without property animators the part is set GONE at once, so it stops taking layout
            // space.
            topBar.setVisibility(View.GONE);
        }
    }

    @TargetApi(14)
    public void show() {
        visibleRequested = true;
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Built only once, so its distance comes from the height seen on the first show(); a
            // height of 0 before layout gives a slide of 0.
            if(showAnimator == null) {
                createShowAnimator();
            }
            if(!shown && !locked) {
                showAnimator.start();
            }
        } else {
            topBar.startAnimation(showAnimation);
            topBar.setVisibility(View.VISIBLE);
        }
    }
    
    @TargetApi(14)
    private void createHideAnimator() {
        hideAnimator = new AnimatorSet();
        
        // Read each time the animator is built, so the slide distance follows the current
        // height of the laid-out bar.
        float topY = -topBar.getHeight();
        
        ObjectAnimator topHideAnimatorY = ObjectAnimator.ofFloat(this, View.TRANSLATION_Y,
                new float[] {topY});
        
        AnimatorSet.Builder builder = hideAnimator.play(topHideAnimatorY);
        // Both animators move translationY together; with a 120 px bar, topY is -120, so the bar
        // moves from 0 to -120 over 250 ms.
        builder.with(ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, new float[] {0, topY}));
        
        hideAnimator.setInterpolator(AnimationUtils.loadInterpolator(getContext(),
                android.R.anim.accelerate_decelerate_interpolator));
        hideAnimator.setDuration(250);
        hideAnimator.addListener(new HomeActionBarShowListener(this));
    }

    @TargetApi(14)
    private void createShowAnimator() {
        showAnimator = new AnimatorSet();

        float topY = -topBar.getHeight();
        
        ObjectAnimator topShowAnimatorY = ObjectAnimator.ofFloat(this, View.TRANSLATION_Y,
                new float[] {0});
        
        AnimatorSet.Builder builder = showAnimator.play(topShowAnimatorY);
        // Mirrors the hide set, running from topY back to 0: a 120 px bar slides from -120 down to
        // 0.
        builder.with(ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, new float[] {topY, 0}));
        
        showAnimator.setInterpolator(AnimationUtils.loadInterpolator(getContext(),
                android.R.anim.accelerate_decelerate_interpolator));
        showAnimator.setDuration(250);
        showAnimator.addListener(new HomeActionBarHideListener(this));
    }

}
