/*
 * Click handler for the fourth step's next button; it advances the guide by calling the fragment's
 * slide(true).
 */
package com.taobao.taoban.ui.guide;

import android.view.View;

class NextClickListener implements View.OnClickListener {
    final GuideFourthFragment fragment;

    NextClickListener(GuideFourthFragment frag) {
        fragment = frag;
    }

    @Override
    public void onClick(View v) {
        fragment.slide(true);
    }
}
