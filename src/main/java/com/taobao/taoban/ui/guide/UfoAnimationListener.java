/*
 * Listener on the UFO's slide-in: the UFO is shown as the slide begins, and its wander thread
 * starts when it lands.
 */
package com.taobao.taoban.ui.guide;

import android.view.View;
import android.view.animation.Animation;

class UfoAnimationListener
  implements Animation.AnimationListener
{
  final GuideZerothFragment owner;
  
  UfoAnimationListener(GuideZerothFragment paramGuideZerothFragment)
  {
    owner = paramGuideZerothFragment;
  }
  
  public void onAnimationEnd(Animation paramAnimation)
  {
    // Needs ufoThread already built by the runnable posted in onStart.
    owner.ufoThread.start();
  }
  
  public void onAnimationRepeat(Animation paramAnimation)
  {
  }
  
  public void onAnimationStart(Animation paramAnimation)
  {
    owner.ufoView.setVisibility(View.VISIBLE);
  }
}
