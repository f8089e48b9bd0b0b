/*
 * Creates the low-priority pool's threads, naming them LowAsyncTask #1, #2 and so on.
 */
package com.taobao.taoban.task;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class LowThreadFactory implements ThreadFactory {
    private final AtomicInteger counter = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, "LowAsyncTask #" + counter.getAndIncrement());
    }
}
