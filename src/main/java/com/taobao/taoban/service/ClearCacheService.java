/*
 * Background service that, on request, checks whether the cache is full and if so starts an
 * asynchronous clean-up of the LRU directory; otherwise it only logs. Callers use startClearCache,
 * which tags the intent with the private action that onHandleIntent looks for.
 */
package com.taobao.taoban.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.taobao.taoban.util.FileUtil;
import com.taobao.taoban.util.Logger;

public class ClearCacheService extends IntentService {
    /**
     * 清理缓存的Action
     */
    private static final String START_SERVICE_REASON = "action_clear_cache";

    public static void startClearCache(final Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ClearCacheService.class);
        intent.setAction(START_SERVICE_REASON);
        context.startService(intent);
    }

    public ClearCacheService() {
        super("ClearCacheService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Intents that do not carry this exact action are ignored, so starting the service without
        // going through startClearCache does nothing.
        if (START_SERVICE_REASON.equals(intent.getAction())) {
            boolean isCacheFull = FileUtil.isCacheFull();
            if (isCacheFull) {
                Logger.debug("ClearCacheService", "清理缓存");
                FileUtil.clearLruDirAsync();
            } else {
                Logger.debug("ClearCacheService", "无需清理");
            }
        }
    }

}
