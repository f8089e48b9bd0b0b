/*
 * Creates the high-priority pool's threads, naming them HighAsyncTask #1, #2 and so on.
 */
package com.taobao.taoban.task;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class HighThreadFactory implements ThreadFactory {
    private final AtomicInteger counter = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, "HighAsyncTask #" + counter.getAndIncrement());
    }
}
