/*
 * Touch listener in front of the item pager: it forwards most events to the pager, holds back
 * touches below a height cut-off, and turns taps near the left or right edge into single page
 * steps. downX and dragged carry state from ACTION_DOWN to ACTION_UP of one gesture.
 */
package com.taobao.taoban.ui.findshop;

import android.view.MotionEvent;
import android.view.View;

import com.taobao.taoban.util.Constant;
import com.taobao.taoban.util.ImageSizeUtil;

/**
 * 商品pager的OntouchListener
 */
class ItemPagerTouchListener implements View.OnTouchListener {
    /**
     * Starts at -1 so that an ACTION_MOVE arriving without a prior ACTION_DOWN takes its own x as
     * the start point instead of measuring from zero.
     */
    private float downX;    // 用于监测首次点击时x坐标的值
    private boolean dragged;

    final GoodShopFragment parent;

    ItemPagerTouchListener(GoodShopFragment fragment) {
        parent = fragment;
        downX = -1;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Paths that return this unchanged give false, so the touched view's own onTouchEvent
        // still runs; forwarded events return what the pager's dispatch reports.
        boolean result = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                dragged = false;
                // 触摸点位于该区域下方时不交给pager处理
                if (event.getY() > (Constant.SCREEN_WIDTH - ImageSizeUtil.dpToPx(2 * 65)) * 1.33) {
                    return result;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (downX < 0) {
                    downX = event.getX();
                }
                else if (Math.abs(event.getX() - downX) > 20) {
                    // 移动距离超过20像素视为拖动，抬起时不再按点击翻页
                    dragged = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap without a drag pages by edge zone: within 50dp of the left edge goes back,
                // within 50dp of the right edge goes forward. Taps in the middle do nothing. None
                // of these UP events reach the pager.
                if (!dragged) {
                    // x is relative to the touched view, while the right zone is measured back
                    // from SCREEN_WIDTH, so the zones sit at screen edges only when the view spans
                    // the screen width.
                    if (event.getX() < ImageSizeUtil.dpToPx(50)) {
                        // On the first page a left-edge tap changes nothing, yet it is still not
                        // forwarded.
                        if (parent.itemPager.getCurrentItem() > 0) {
                            parent.itemPager.setCurrentItem(parent.itemPager.getCurrentItem() - 1);
                        }
                        return result;
                    }
                    else if (event.getX() > Constant.SCREEN_WIDTH - ImageSizeUtil.dpToPx(50)) {
                        // Both bounds checks keep setCurrentItem inside 0..count-1. A missing
                        // adapter blocks forward paging.
                        if (parent.itemPager.getAdapter() != null
                                && parent.itemPager.getCurrentItem() < parent.itemPager.getAdapter().getCount() - 1) {
                            parent.itemPager.setCurrentItem(parent.itemPager.getCurrentItem() + 1);
                        }
                        return result;
                    }
                    return result;
                }
                else {
                    // Reset here so the next gesture starts undragged, even if its ACTION_DOWN is
                    // not seen.
                    dragged = false;
                }
        }
        // Forwarded events are an ACTION_DOWN above the cut-off, every ACTION_MOVE, an ACTION_UP
        // that ends a drag, and all other actions.
        result = parent.itemPager.dispatchTouchEvent(event);
        return result;
    }
}
