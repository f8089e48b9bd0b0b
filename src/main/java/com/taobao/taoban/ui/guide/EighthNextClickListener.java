/*
 * Click handler for page eight's next button; a click moves the guide forward one step through
 * slide(true).
 */
package com.taobao.taoban.ui.guide;

import android.view.View;

class EighthNextClickListener
  implements View.OnClickListener
{
  final GuideEighthFragment owner;
  
  EighthNextClickListener(GuideEighthFragment paramGuideEighthFragment)
  {
	  owner = paramGuideEighthFragment;
  }
  
  public void onClick(View paramView)
  {
    owner.slide(true);
  }
}
