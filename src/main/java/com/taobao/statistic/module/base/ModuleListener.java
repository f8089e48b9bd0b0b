/*
 * Callback interface; implementers receive the worker thread concerned and the session id that was
 * replaced.
 */
package com.taobao.statistic.module.base;

/**
 * Told by the core when a worker thread has finished a batch and when the session changes.
 */
public interface ModuleListener {
    void onThreadNotified(Thread thread);

    void onSessionChanged(String oldSessionId);
}
