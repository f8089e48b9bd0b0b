/*
 * Click handler for page zero's next button; a click moves the guide forward one step through
 * slide(true).
 */
package com.taobao.taoban.ui.guide;

import android.view.View;

class ZerothNextClickListener
  implements View.OnClickListener
{
  final GuideZerothFragment owner;
  
  ZerothNextClickListener(GuideZerothFragment paramGuideZerothFragment)
  {
    owner = paramGuideZerothFragment;
  }
  
  public void onClick(View paramView)
  {
    owner.slide(true);
  }
}
