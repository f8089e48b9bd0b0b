/*
 * Image load listener that keeps a reference to an image pager adapter; both load callbacks have
 * empty bodies, so a load starting or ending does nothing here.
 */
package com.taobao.taoban.ui.widget;

import com.taobao.taoban.manager.ImageManager;

class ImageBrowserListenerAdapter implements ImageManager.ImageLoadListener {
    final ImageBrowserView.ImagePagerAdapter imageBrowserListener;

    ImageBrowserListenerAdapter(ImageBrowserView.ImagePagerAdapter imageBrowserListener) {
        this.imageBrowserListener = imageBrowserListener;
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoadEnd() {
    }
}
