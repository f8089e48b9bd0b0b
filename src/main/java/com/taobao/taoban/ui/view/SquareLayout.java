/*
 * Forces a frame layout to be square, with its height always equal to its width, and measures its
 * children within that square.
 */
package com.taobao.taoban.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareLayout extends FrameLayout {
	public SquareLayout(Context context) {
		super(context);
	}

	public SquareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Min size 0: the spec's size is used unless the spec is UNSPECIFIED, in which case the
		// size is 0.
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);

		width = getMeasuredWidth();
		height = getMeasuredHeight();

		// Only the width is kept; the measured height from the previous step is replaced when the
		// layout is measured again below.
		int childWidthSize = width;
		// 高度和宽度一样
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize,
				MeasureSpec.EXACTLY);
		heightMeasureSpec = widthMeasureSpec;
		// Both specs are EXACTLY the width. For example, a width of 400 px measures the layout and
		// its children as 400 x 400.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
