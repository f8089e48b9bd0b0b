/*
 * Builds and fills body rows: createView runs only when no recycled view is passed, bindView on
 * every display.
 */
package com.taobao.taoban.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface RowAdapter {
    public View createView(Context context, ViewGroup parent, int position);
    public void bindView(Context context, View convertView, int position, Object data);
}
