/*
 * StickyListHeadersListView compares getHeaderId of neighbouring positions to find group starts,
 * and passes old header views back to getHeaderView for reuse.
 */
package com.taobao.taoban.ui.widget.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * 带分组头的列表 adapter: 相邻且 getHeaderId 相同的行属于同一组, 组头由 getHeaderView 给出
 */
public interface StickyListHeadersAdapter extends ListAdapter {

    View getHeaderView(int position, View convertView, ViewGroup parent);

    long getHeaderId(int position);
}
