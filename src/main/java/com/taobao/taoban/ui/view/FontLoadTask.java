/*
 * Loads a font from the view's assets and applies it to the view. It shares
 * CustomFontTextView.fontCache across tasks, so each font path is read from assets once and then
 * reused.
 */
package com.taobao.taoban.ui.view;

import android.content.Context;
import android.graphics.Typeface;

import com.taobao.taoban.util.Logger;

class FontLoadTask implements Runnable {
    final CustomFontTextView view;
    final String fontPath;

    FontLoadTask(CustomFontTextView view, String fontPath) {
        this.view = view;
        this.fontPath = fontPath;
    }

    @Override
    public void run() {
        try {
            if (fontPath != null) {
                // A cache hit skips the asset read entirely.
                Typeface typeface = CustomFontTextView.fontCache.get(fontPath);
                if(typeface == null){
                    Context context = view.getContext();
                    if(context != null){
                        typeface = Typeface.createFromAsset(
                            context.getAssets(), fontPath);
                    }
                    // The result is stored under the path even when no context was available and
                    // typeface is still null.
                    CustomFontTextView.fontCache.put(fontPath, typeface);
                }
                
                if(typeface != null){
                    view.setTypeface(typeface);
                }
            }
        } catch (Exception e) {
            Logger.debug(CustomFontTextView.TAG, "create typeface failed!");
        }
    }
}
