/*
 * Turns each WebView download request into an ACTION_VIEW intent started from the controller's
 * context; only the URL is used, and the user agent, headers, type and length are ignored.
 */
package com.taobao.taoban.ui.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.taobao.taoban.util.Logger;

/**
 * A download link in the page is handed to the system (browser or download manager) to open.
 */
class DownloadStartListener implements DownloadListener {
    final TBHybridViewController controller;

    DownloadStartListener(TBHybridViewController controller) {
        this.controller = controller;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
            long contentLength) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The controller's context need not be an Activity, and starting an activity from any
        // other context requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            controller.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app handles the URL, the download is dropped with a warning instead of
            // crashing.
            Logger.warn(TBHybridViewController.TAG, "no activity for download " + url);
        }
    }
}
