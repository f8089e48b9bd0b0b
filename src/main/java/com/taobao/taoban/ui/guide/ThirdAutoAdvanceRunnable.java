/*
 * Delayed task for page three that moves to the next page unless the page has already been left.
 */
package com.taobao.taoban.ui.guide;

class ThirdAutoAdvanceRunnable
  implements Runnable
{
  final GuideThirdFragment owner;
  
  ThirdAutoAdvanceRunnable(GuideThirdFragment paramGuideThirdFragment)
  {
    owner = paramGuideThirdFragment;
  }
  
  public void run()
  {
    if (owner.canAutoAdvance)
      owner.slide(true);
  }
}
