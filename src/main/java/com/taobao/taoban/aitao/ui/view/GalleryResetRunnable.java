/*
 * Clears the gallery's suppressSelectionChanged flag first and only then calls selectionChanged on
 * it, so the call runs with suppression already off.
 */
package com.taobao.taoban.aitao.ui.view;

class GalleryResetRunnable implements Runnable {

    final Gallery gallery;

    GalleryResetRunnable(Gallery gallery) {
        this.gallery = gallery;
    }

    public void run() {
        gallery.suppressSelectionChanged = false;
        gallery.selectionChanged();
    }

}
