/*
 * Subclass of the pulltorefresh library's PullToRefreshBase that adds nothing of its own. Its four
 * constructors pass straight through, so the gestures, modes and animation styles are all the
 * library's. It gives the classes in this package a local base type with the same simple name.
 */
package android.taobao.windvane.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * WindVane容器的下拉刷新基类，刷新的手势、头部布局及Mode、AnimationStyle等设置
 * 均沿用 pulltorefresh 库的 PullToRefreshBase。
 */
public abstract class PullToRefreshBase<T extends View> extends com.handmark.pulltorefresh.library.PullToRefreshBase<T> {

    public PullToRefreshBase(Context context) {
        super(context);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }
}
