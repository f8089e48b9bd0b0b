/*
 * Click handler for page six's next button; a click moves the guide forward one step through
 * slide(true).
 */
package com.taobao.taoban.ui.guide;

import android.view.View;

class SixthNextClickListener
  implements View.OnClickListener
{
  final GuideSixthFragment owner;
  
  SixthNextClickListener(GuideSixthFragment paramGuideSixthFragment)
  {
    owner = paramGuideSixthFragment;
  }
  
  public void onClick(View paramView)
  {
    owner.slide(true);
  }
}
