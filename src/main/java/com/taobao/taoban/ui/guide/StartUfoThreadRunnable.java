/*
 * Reads the UFO's on-screen position once it is laid out and builds, without starting, a wander
 * thread with range 100 around it, so targets lie from -50 to +49 px away.
 */
package com.taobao.taoban.ui.guide;

class StartUfoThreadRunnable
  implements Runnable
{
  final GuideZerothFragment owner;
  
  StartUfoThreadRunnable(GuideZerothFragment paramGuideZerothFragment)
  {
    owner = paramGuideZerothFragment;
  }
  
  public void run()
  {
    int[] arrayOfInt = new int[2];
    owner.ufoView.getLocationOnScreen(arrayOfInt);
    owner.ufoX = arrayOfInt[0];
    owner.ufoY = arrayOfInt[1];
    owner.ufoThread = owner.new UfoMoveThread(owner.handler, owner.ufoX, owner.ufoY, 100);
    owner.ufoThread.setName("ufoMoveThread");
  }
}
