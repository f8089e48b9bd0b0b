/*
 * Portal form of the picture grid that inflates its own layout and wires only layoutType31, so
 * bind finds the other variants null and hides only that one.
 */
package com.taobao.taoban.aitao.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.taobao.taoban.R;

public class ItemPicsViewForPortal extends ItemPicsView {
    public ItemPicsViewForPortal(Context context) {
        super(context);
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.aitao_home_pic_type_for_portal, null);
        layoutType31 = (LinearLayout) rootView.findViewById(R.id.lltype31);
        addView(rootView);
    }
}
