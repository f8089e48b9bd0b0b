/*
 * Delayed task for page five that moves to the next page unless the page has already been left.
 */
package com.taobao.taoban.ui.guide;

class FifthAutoAdvanceRunnable
  implements Runnable
{
  final GuideFifthFragment owner;
  
  FifthAutoAdvanceRunnable(GuideFifthFragment paramGuideFifthFragment)
  {
    owner = paramGuideFifthFragment;
  }
  
  public void run()
  {
    if (owner.canAutoAdvance)
      owner.slide(true);
  }
}
