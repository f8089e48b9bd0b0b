/*
 * Base fragment that builds a list screen once and reuses it on later view creation. Subclasses
 * supply the adapter, the content layout and extra list setup, while the base adds an optional
 * footer and a header spacer of padding height, links the list to the outer scroll view and top
 * view, and sizes it to fit between the top and bottom bars. The adapter is made in onCreate, so
 * it exists before onCreateView gives it to the list. topView, bottomView and extraHeight must be
 * set, and the views measured, before the first onCreateView for the height to come out right.
 */
package com.taobao.taoban.aitao.ui.dynamic;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

import com.taobao.taoban.R;
import com.taobao.taoban.aitao.ui.view.InnerListView;
import com.taobao.taoban.ui.findshop.BaseFragment;
import com.taobao.taoban.util.ImageSizeUtil;

public abstract class AbstractListFragment<T extends ListAdapter> extends BaseFragment {

    protected View topView;

    protected View bottomView;

    /**
     * Extra pixels taken off the list height in onCreateView; defaults to 0.
     */
    protected int extraHeight;

    protected View footerView;

    protected InnerListView listView;

    protected ScrollView scrollView;

    public T adapter;

    private View contentView;

    private View headerSpacer;

    /**
     * Header spacer height in pixels: 10dp from the three-argument constructor, while the
     * no-argument constructor leaves it 0 and the spacer has no height.
     */
    public int padding;

    public AbstractListFragment() {
    }

    public AbstractListFragment(ScrollView sv, View top, View bottom) {
        scrollView = sv;
        topView = top;
        bottomView = bottom;
        padding = ImageSizeUtil.dpToPx(10f);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = createAdapter();
    }

    public abstract T createAdapter();

    public abstract void setupList(ListView listView);

    public abstract View createContentView(LayoutInflater inflater, ViewGroup container);

    protected View createSpacer(int height) {
        headerSpacer = new View(getActivity());
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, height);
        headerSpacer.setLayoutParams(lp);
        return headerSpacer;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A cached view is first detached from its old parent, since a view can have only one
        // parent, and is returned as it is so the header, footer and adapter are not added twice.
        if (contentView != null) {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
            return contentView;
        }
        contentView = createContentView(inflater, container);
        listView = (InnerListView) contentView.findViewById(R.id.list_view);

        if (footerView != null) {
            listView.addFooterView(footerView);
        }

        headerSpacer = createSpacer(padding);

        listView.addHeaderView(headerSpacer);

        setupList(listView);
        listView.setAdapter(adapter);
        listView.scrollView = scrollView;
        listView.topView = topView;
        // set layout params programmatically
        Rect frame = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

        int statusBarHeight = frame.top;
        ViewGroup.LayoutParams vl = listView.getLayoutParams();
        // A measured height is 0 until the view has been laid out, so an unmeasured top or bottom
        // view takes nothing off the height.
        int topHeight = topView == null ? ImageSizeUtil.dpToPx(44f) : topView.getMeasuredHeight()
                - ImageSizeUtil.dpToPx(1f);
        int bottomHeight = bottomView == null ? ImageSizeUtil.dpToPx(44f) : bottomView.getMeasuredHeight();

        // Example: a 1920px screen, a 75px status bar, no top or bottom view and extraHeight 0 at
        // 3x density (44dp = 132px) give 1920 - 75 - 132 - 132 - 0 - 132 = 1449px.
        vl.height = ImageSizeUtil.getScreenSize()[1] - statusBarHeight - topHeight - bottomHeight - extraHeight
                - ImageSizeUtil.dpToPx(44f);
        listView.setLayoutParams(vl);
        listView.offsetY = statusBarHeight + bottomHeight;
        return contentView;
    }

}
