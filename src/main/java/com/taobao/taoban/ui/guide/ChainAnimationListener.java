/*
 * Chains view animations: when one animation ends, the stored next animation starts on the same
 * view, and the view is made visible as each one starts. Listeners that point back at each other
 * make the chain loop without end.
 */
package com.taobao.taoban.ui.guide;

import android.view.View;
import android.view.animation.Animation;

class ChainAnimationListener
  implements Animation.AnimationListener
{
  final GuideTourFragment owner;
  final View view;
  final Animation animation;
  
  ChainAnimationListener(GuideTourFragment paramGuideTourFragment, View paramView, Animation paramAnimation)
  {
	  owner = paramGuideTourFragment;
	  view = paramView;
	  animation = paramAnimation;
    
  }
  
  public void onAnimationEnd(Animation paramAnimation)
  {
    view.startAnimation(animation);
  }
  
  public void onAnimationRepeat(Animation paramAnimation)
  {
  }
  
  public void onAnimationStart(Animation paramAnimation)
  {
    if (view.getVisibility() != View.VISIBLE)
      view.setVisibility(View.VISIBLE);
  }
}
