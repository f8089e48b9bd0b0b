/*
 * Takes a snapshot bitmap of a PhysicsLayout container's content view and hands it to the
 * container, or retries body creation when no snapshot is available. The background step does no
 * work: onPostExecute reads the drawing cache on the main thread and passes the result to
 * applySnapshot. Retries go through PhysicsLayout.postBodyCreate and are counted on the container.
 */
package com.taobao.taoban.ui.view;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.taobao.taoban.util.Logger;

class DrawingCacheTask extends AsyncTask<Void, Void, Bitmap> {
    final PhysicsLayout.Container container;
    final PhysicsLayout layout;

    DrawingCacheTask(PhysicsLayout layout, PhysicsLayout.Container container) {
        this.layout = layout;
        this.container = container;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return null;
    }

    protected Bitmap loadDrawingCache(Void... params) {
        Bitmap bitmap = null;
        try {
            Logger.debug(PhysicsLayout.TAG, "before getDrawingCache, view:" + container.getContent());
            long started = System.currentTimeMillis();
            bitmap = container.getContent().getDrawingCache();
            Logger.debug(PhysicsLayout.TAG, "after getDrawingCache,  delta:" + (System.currentTimeMillis() - started) + ", bitmap:" + bitmap);
            // A recycled cache bitmap cannot be drawn, so it counts as no snapshot.
            if (bitmap != null && bitmap.isRecycled()) {
                bitmap = null;
            }
            if (bitmap != null) {
                bitmap = Bitmap.createBitmap(bitmap);
            }
        } catch (Exception e) {
            bitmap = null;
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        applySnapshot(loadDrawingCache());
    }

    protected void applySnapshot(Bitmap bitmap) {
        Logger.debug(PhysicsLayout.TAG, "onPostExecute bitmap:" + (bitmap == null ? "null" : bitmap.hashCode()));
        // A container without a body gets neither a snapshot nor a retry.
        if (container.getBody() != null) {
            if (bitmap != null) {
                container.setSnapShot(bitmap);
            } else if (container.getRetryCount() < 3) {
                container.setRetryCount(container.getRetryCount() + 1);
                layout.postBodyCreate(container);
            }
        }
    }
}
