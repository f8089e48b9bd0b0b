package com.taobao.taoban;

import com.taobao.taoban.stub.StubServer;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric runner that starts the stand-in server on loopback before the app's Application is
 * created, and points the app's host setting (taoban.host) at it. Tests inside the sandbox see
 * the same server (its package and its JSON library are shared, not reloaded).
 */
public class StubRunner extends RobolectricTestRunner {

    public StubRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        StubServer.startOnce();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("com.taobao.taoban.stub")
                .doNotAcquirePackage("com.alibaba.fastjson")
                .build();
    }
}
