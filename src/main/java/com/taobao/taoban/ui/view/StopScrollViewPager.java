/*
 * A ViewPager whose scrolling can be switched off: while it is disabled, every scrollTo call is
 * dropped and the scroll offset stays where it was.
 */
package com.taobao.taoban.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**  
 * 禁止滑动的ViewPager
 */
public class StopScrollViewPager extends ViewPager{
    /**
     * Scrolling is on by default.
     */
    private boolean scrollEnabled = true;
  
    public StopScrollViewPager(Context context, AttributeSet attrs) {  
        super(context, attrs);  
    }  
  
    public StopScrollViewPager(Context context) {
        super(context);
    }

    public void setIsCanScroll(boolean scrollEnabled){
    	this.scrollEnabled = scrollEnabled;
    }
    
    @Override  
    public void scrollTo(int x, int y) {  
        // Only this call is gated; other ViewPager behavior runs as usual.
        if (scrollEnabled) {  
            super.scrollTo(x, y);  
        }
    }  
}
