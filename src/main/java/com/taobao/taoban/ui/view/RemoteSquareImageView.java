/*
 * Makes a remote image view square by measuring it normally and then forcing its height to its
 * measured width.
 */
package com.taobao.taoban.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 需要姓风格为正方形尺寸的图片，可使用该View代替ImageView，该View会自动设置大小为正方形
 */
public class RemoteSquareImageView extends RemoteImageView {

    public RemoteSquareImageView(Context context) {
        super(context);
    }

    public RemoteSquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RemoteSquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height spec is ignored. For example, a measured width of 300 px gives a 300 x 300
        // view even if the parent offered 500 px of height.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
