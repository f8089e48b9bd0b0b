/*
 * Runnable wrapper that calls the held gallery's performUpdate each time it is run.
 */
package com.taobao.taoban.aitao.ui.view;

class GalleryUpdateRunnable implements Runnable {

    final Gallery gallery;

    GalleryUpdateRunnable(Gallery gallery) {
        this.gallery = gallery;
    }

    public void run() {
        gallery.performUpdate();
    }

}
