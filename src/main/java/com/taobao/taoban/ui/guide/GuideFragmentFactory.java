/*
 * Lazily created single factory that maps a guide step and a direction to a new page fragment for
 * the neighbouring step.
 */
package com.taobao.taoban.ui.guide;

import android.os.Bundle;

public class GuideFragmentFactory
{
  private static GuideFragmentFactory instance = null;

  private GuideFragmentFactory()
  {
  }

  public static GuideFragmentFactory getInstance()
  {
    if (instance == null)
      instance = new GuideFragmentFactory();
    return instance;
  }

  public GuideTourFragment createFragment(int step, boolean isDown)
  {
    // The target step is one more going forward (isDown) and one less going back; e.g. step 4
    // forward gives 5 and a GuideFifthFragment, step 0 back gives -1.
    int i;
    if (isDown)
      i = step + 1;
    else
      i = step - 1;
    GuideTourFragment localFragment = null;
    Bundle localBundle = new Bundle();
    localBundle.putInt("step", i);
    if (i == 0)
      localFragment = new GuideZerothFragment();
    if (i == 1)
      localFragment = new GuideFirstFragment();
    if (i == 2)
      localFragment = new GuideSecondFragment();
    if (i == 3)
      localFragment = new GuideThirdFragment();
    if (i == 4)
      localFragment = new GuideFourthFragment();
    if (i == 5)
      localFragment = new GuideFifthFragment();
    if (i == 6)
      localFragment = new GuideSixthFragment();
    if (i == 7)
      localFragment = new GuideSeventhFragment();
    if (i == 8)
      localFragment = new GuideEighthFragment();
    if (i == 9)
      localFragment = new GuideNinthFragment();
    // Steps outside 0 to 9, such as 10 from step 9 forward, return null.
    return localFragment;
  }
}
