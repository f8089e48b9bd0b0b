/*
 * Shows and spins the loading indicator inside one page view while its image loads, then hides and
 * stops it when loading ends.
 */
package com.taobao.taoban.ui.activity;

import android.view.View;

import com.taobao.taoban.R;
import com.taobao.taoban.manager.ImageManager;
import com.taobao.taoban.ui.widget.RotateAnimationView;

class LoadingCallback implements ImageManager.ImageLoadListener {

    final ImageBrowserActivity.ImagePagerAdapter owner;

    /**
     * Page view that holds the R.id.loading indicator; it is searched on each callback rather than
     * cached.
     */
    final View view;

    LoadingCallback(ImageBrowserActivity.ImagePagerAdapter owner, View view) {

        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onLoadStart() {
        RotateAnimationView loading = (RotateAnimationView) view.findViewById(R.id.loading);
        // Made visible before it starts spinning, so the animation is seen from its first frame.
        loading.setVisibility(View.VISIBLE);
        loading.startSpinning();
    }

    @Override
    public void onLoadEnd() {

        RotateAnimationView loading = (RotateAnimationView) view.findViewById(R.id.loading);
        // Hidden and stopped together, so a hidden view is not left spinning.
        loading.setVisibility(View.GONE);
        loading.stopSpinning();
    }
}
