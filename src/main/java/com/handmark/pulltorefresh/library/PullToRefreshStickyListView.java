/*
 * Wraps a sticky-headers list in the pull-to-refresh base so that it can be pulled vertically. The
 * base asks for its content through createRefreshableView, which goes through createListView and
 * then createInternalListView, and gives the list the platform list id. The inner list class
 * catches IndexOutOfBoundsException during drawing and touch dispatch instead of letting it
 * escape. It also splits empty-view handling between the outer widget and the list itself.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.handmark.pulltorefresh.library.internal.EmptyViewMethodAccessor;
import com.taobao.taoban.ui.widget.stickylistheaders.StickyListHeadersListView;

public class PullToRefreshStickyListView extends PullToRefreshAdapterViewBase
{

	@Override
	protected View createRefreshableView(Context context, AttributeSet attrs) {
		// Goes through createListView, so a subclass can override createInternalListView to supply
		// a different sticky list and still get the id setup.
		return createListView(context, attrs);
	}

	public PullToRefreshStickyListView(Context context) {
		super(context);
	}

	public PullToRefreshStickyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshStickyListView(Context context, Mode mode) {
		super(context, mode);
	}

	public PullToRefreshStickyListView(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}
	
	protected StickyListHeadersListView createInternalListView(Context context, AttributeSet attrs) {
		return new InternalListView(context, attrs);
	}

	protected StickyListHeadersListView createListView(Context context, AttributeSet attrs) {
		StickyListHeadersListView lv;
			lv = createInternalListView(context, attrs);
		// Gives the list the platform list id, so any lookup of android.R.id.list inside this
		// widget finds it.
		lv.setId(android.R.id.list);
		return lv;
	}

	@Override
	protected void handleStyledAttributes(TypedArray a) {
		super.handleStyledAttributes(a);

		// Scrolling while refreshing defaults to enabled when not set in XML
		if (!a.hasValue(13)) {
			setScrollingWhileRefreshingEnabled(true);
		}
	}

	protected class InternalListView extends StickyListHeadersListView implements EmptyViewMethodAccessor
	{

		public InternalListView(Context context, AttributeSet attrs) {
			super(context, attrs);

		}

		@Override
		protected void dispatchDraw(Canvas canvas) {
			/**
			 * Masks an IndexOutOfBoundsException thrown by the list while
			 * drawing, so that it doesn't cause an FC.
			 */
			try {
				super.dispatchDraw(canvas);
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}
		}

		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			/**
			 * Masks an IndexOutOfBoundsException thrown by the list while
			 * dispatching touch events, so that it doesn't cause an FC.
			 */
			try {
				return super.dispatchTouchEvent(ev);
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}
			// A touch event whose dispatch threw is reported as not handled.
			return false;
		}

		@Override
		public void setEmptyView(View emptyView) {
			// Public calls are forwarded to the outer pull-to-refresh widget, so the wrapper
			// decides where the empty view goes.
			PullToRefreshStickyListView.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			// Gives callers a way to reach the list's own setEmptyView, which the public override
			// above no longer calls.
			super.setEmptyView(emptyView);
		}

	}

}
