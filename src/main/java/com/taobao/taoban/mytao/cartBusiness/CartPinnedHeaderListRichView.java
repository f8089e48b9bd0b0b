/*
 * A list view that draws a floating group header over its rows. The header view is supplied from
 * outside, measured and laid out with the list at a fixed top offset, and its content comes from
 * the adapter, which must implement PinnedHeaderAdapter. updatePinnedHeader must be called while
 * the list scrolls and also runs after each layout. It asks the adapter for a state, rebinds the
 * header and moves it up when the next group pushes it. The header is drawn over the rows and gets
 * touches that fall inside it before the list does.
 */
package com.taobao.taoban.mytao.cartBusiness;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.taobao.listview.ListRichView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;

import com.taobao.taoban.util.ImageSizeUtil;

/**
 * Pinned Section Header View.
 * You must update the pinnedHeader when scrolling.
 * 
 */
public class CartPinnedHeaderListRichView extends ListRichView {
    /**
     * Pinned Header interface.
     * 
     * 
     */
    public static interface PinnedHeaderAdapter {

        /**
         * Computes the desired state of the pinned header for the given
         * position of the first visible list item. Returns 0 to hide the
         * header, 1 to show it at the top of the list, or 2 to show it and
         * push it up when the next group reaches it.
         */
        int getPinnedState(int position);

        /**
         * Configures the pinned header view to match the first visible list
         * item.
         * 
         * @param header pinned header view.
         * @param position position of the first visible list item.
         * @param alpha fading of the header view, between 0 and 255.
         */
        void configurePinnedHeader(View header, int position, int alpha);
    }
    /**
     * Static, so the offset set by setPinnedHeaderView from ImageSizeUtil.dpToPx(44.0F) is shared
     * by every instance; it stays 0 until that call.
     */
    private static int pinnedTop = 0;

    private PinnedHeaderAdapter pinnedAdapter;

    private View pinnedHeaderView;
    /**
     * Set by updatePinnedHeader and read by dispatchDraw and dispatchTouchEvent; while it is false
     * the header is neither drawn nor touched.
     */
    private boolean pinnedVisible;
    private int pinnedHeight;
    private int pinnedWidth;
    /**
     * The latest specs from onMeasure, kept so that remeasurePinnedHeader can measure the header
     * again after it is rebound with new content.
     */
    private int measuredWidthSpec;
    private int measuredHeightSpec;

    /**
     * Records whether the current gesture's ACTION_DOWN landed inside the header, so that moving
     * out of it can reset the header's pressed state.
     */
    private boolean touchInHeader = false;

    public CartPinnedHeaderListRichView(Context context) {
        super(context);
    }

    public CartPinnedHeaderListRichView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CartPinnedHeaderListRichView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPinnedHeaderView(View pinnedHeaderView) {
        this.pinnedHeaderView = pinnedHeaderView;
        pinnedTop = ImageSizeUtil.dpToPx(44.0F);
        if (this.pinnedHeaderView != null) {
            setFadingEdgeLength(0);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // The cast throws ClassCastException for an adapter that does not implement
        // PinnedHeaderAdapter; updatePinnedHeader calls through this field.
        pinnedAdapter = (PinnedHeaderAdapter) adapter;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (pinnedHeaderView != null) {
            // The header is measured with the list's own specs, which are saved for
            // remeasurePinnedHeader.
            measureChild(pinnedHeaderView, widthMeasureSpec, heightMeasureSpec);
            measuredWidthSpec = widthMeasureSpec;
            measuredHeightSpec = heightMeasureSpec;
            pinnedWidth = pinnedHeaderView.getMeasuredWidth();
            pinnedHeight = pinnedHeaderView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t,
            final int r, final int b) {
        super.onLayout(changed, l, t, r, b);
        if (pinnedHeaderView != null) {
            // The header is first placed at pinnedTop with its measured size and then adjusted for
            // the current first visible row.
            pinnedHeaderView.layout(0, pinnedTop, pinnedWidth, pinnedHeight
                    + pinnedTop);
            final int firstVisiblePosition = getFirstVisiblePosition();
            updatePinnedHeader(firstVisiblePosition);
        }
    }

    public void remeasurePinnedHeader() {
        if (pinnedHeaderView != null) {
            measureChild(pinnedHeaderView, measuredWidthSpec, measuredHeightSpec);
            pinnedWidth = pinnedHeaderView.getMeasuredWidth();
            pinnedHeight = pinnedHeaderView.getMeasuredHeight();
        }
    }

    public void updatePinnedHeader(int firstVisibleItem) {
        if (pinnedHeaderView != null) {
            final int nextSectionPosition = firstVisibleItem + 1;
            final int sectionPosition = firstVisibleItem;

            // setAdapter must already have set a PinnedHeaderAdapter, or this call throws
            // NullPointerException.
            final int state = pinnedAdapter.getPinnedState(sectionPosition);
            switch (state) {
                case 0: { // header gone
                    pinnedVisible = false;
                    break;
                }

                case 1: { // header visible at the top
                    // State 1: a fully opaque header is bound to the first visible row and kept at
                    // pinnedTop; layout runs only when the header has moved.
                    final int alpha = 255;
                    pinnedAdapter.configurePinnedHeader(pinnedHeaderView,
                            sectionPosition, alpha);
                    remeasurePinnedHeader();
                    if (pinnedHeaderView.getTop() != pinnedTop) {
                        pinnedHeaderView.layout(0, pinnedTop, pinnedWidth,
                                pinnedHeight + pinnedTop);
                    }
                    pinnedVisible = true;
                    break;
                }
                
                case 2: { // header pushed up by the next group
                    // State 2 uses the first row's bottom. With pinnedTop 100, a header height of
                    // 40 and a bottom of 120, y becomes 80 and alpha becomes 255 * 120 / 40 = 765.
                    // Once bottom is at or above pinnedTop, the header returns to pinnedTop and
                    // shows the next row's group.
                    View firstView = getChildAt(0);
                    int bottom;
                    int alpha;
                    // With no child view, case 2 changes nothing and falls out of the switch, so
                    // pinnedVisible keeps its previous value.
                    if (firstView != null) {
                        bottom = firstView.getBottom();
                        final int headerHeight = pinnedHeaderView.getHeight();
                        int y;
                        if ((bottom - headerHeight) < pinnedTop
                                && headerHeight > 0 && bottom > pinnedTop) {
                            y = (bottom - headerHeight);
                            alpha = 255 * (y + headerHeight) / headerHeight;
                        } else {
                            alpha = 255;
                            y = pinnedTop;
                        }
                        if (bottom <= pinnedTop) {
                            pinnedAdapter.configurePinnedHeader(pinnedHeaderView,
                                    nextSectionPosition, alpha);
                        } else {
                            pinnedAdapter.configurePinnedHeader(pinnedHeaderView,
                                    sectionPosition, alpha);
                        }
                        // The header is remeasured after binding because the newly bound group can
                        // change its size.
                        remeasurePinnedHeader();
                        if (pinnedHeaderView.getTop() != y) {
                            pinnedHeaderView.layout(0, y, pinnedWidth, pinnedHeight
                                    + y);
                        }
                        pinnedVisible = true;
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The header is drawn after the rows so that it covers them.
        super.dispatchDraw(canvas);
        if (pinnedVisible) {
            drawChild(canvas, pinnedHeaderView, getDrawingTime());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
    	boolean consumed = false;
    	if (pinnedVisible) {
    	    int x = (int) event.getX();
            int y = (int) event.getY();
            
            // The hit area runs from pinnedTop to the header's current bottom, so a header pushed
            // up in state 2 offers a smaller target.
            Rect rect = new Rect(0, pinnedTop, pinnedWidth, pinnedHeaderView.getBottom());
            boolean inHeader = rect.contains(x, y);
            
    	    if (inHeader) {
    		// shift the event into the header's coordinates
        		event.setLocation(event.getX(), event.getY() - pinnedTop);
        		consumed = pinnedHeaderView.dispatchTouchEvent(event);
        		event.offsetLocation(0, pinnedTop);
        		invalidate(rect);
    		
    	    } else { // reset header view
        		// A gesture that started in the header and has moved out clears the header's focus
        		// and pressed state once.
        		if (touchInHeader) { // leaving header view
        			pinnedHeaderView.dispatchWindowFocusChanged(false);
        			pinnedHeaderView.setPressed(false);
        			invalidate(rect);
        			touchInHeader = false;
        		}
    	    }
        	
        	// Only ACTION_DOWN records where the gesture started.
        	if (event.getAction() == MotionEvent.ACTION_DOWN) {
        	    touchInHeader = inHeader;
        	}
        }
    	
    	// Touches the header did not consume fall through to the list.
    	if (!consumed) {
    	    consumed = super.dispatchTouchEvent(event);
    	}
        return consumed;
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
    	super.onWindowFocusChanged(hasWindowFocus);
    	
    	// Only the loss of window focus is forwarded to the header.
    	if (!hasWindowFocus && pinnedHeaderView != null) {
    		pinnedHeaderView.dispatchWindowFocusChanged(hasWindowFocus);
    	}
    }
}
