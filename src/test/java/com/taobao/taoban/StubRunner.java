/*
 * A Robolectric runner that makes every test start on a fresh server and a freshly started phone.
 * The constructor starts the StubServer once per process. beforeTest resets the server and, when
 * the sandbox has already run a test, clears the static fields the app keeps per process,
 * cancelling any Timer they hold. Only then does Robolectric set up the Application. The
 * class-loader configuration keeps the stub and fastjson packages out of the sandbox, so tests and
 * app share one server and one JSON class set.
 */
package com.taobao.taoban;

import com.taobao.taoban.stub.StubServer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;

import org.junit.runners.model.FrameworkMethod;
import org.robolectric.internal.bytecode.Sandbox;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric runner that starts the stand-in server on loopback before the app's Application is
 * created, and points the app's host setting (taoban.host) at it. Tests inside the sandbox see
 * the same server (its package and its JSON library are shared, not reloaded).
 */
public class StubRunner extends RobolectricTestRunner {

    /**
     * add returns false for a sandbox that has already run a test, which tells beforeTest that
     * there is state left to drop.
     */
    private static final Set<Sandbox> started = new HashSet<Sandbox>();

    public StubRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        // Safe to call from each runner instance; the server starts only on the first call.
        StubServer.startOnce();
    }

    /**
     * What a new start of the phone leaves empty but Robolectric keeps in static fields from the
     * last test: the app's signed-in user, the device id manager holding the id it read, the
     * SSO account this phone's sign-in shared, the statistics started once per process, the push
     * client (its manager and message centre), the login business with its observers, and the
     * login manager, whose timer (a logout still pending) ends with the process.
     */
    private static final String[][] PROCESS_STATE = {
            {"com.taobao.taoban.TaobanApplication", "currentUser"},
            {"android.taobao.deviceid.DeviceIDManager", "sInstance"},
            {"com.taobao.android.a.e", "sharedToken"},
            {"com.taobao.android.a.e", "sharedNick"},
            {"com.taobao.taoban.TaobanApplication", "systemInitialized"},
            {"com.taobao.statistic.core.StatisticCore", "instance"},
            {"com.taobao.taoban.manager.PushManager", "instance"},
            {"android.taobao.push.MsgCenter", "sInstance"},
            {"com.taobao.business.login.LoginBusiness", "sLoginInstance"},
            {"com.taobao.taoban.manager.LoginManager", "instance"},
    };

    /**
     * Each test starts on a fresh server and a fresh phone. The state is dropped before the
     * Application is created; the first test of a sandbox has nothing to drop.
     */
    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        StubServer.get().reset();
        if (!started.add(sandbox)) {
            // Each class is named through the runner's loader without initialising it, then mapped
            // to the sandbox's bootstrapped copy, whose static field is the one the app actually
            // uses.
            for (String[] state : PROCESS_STATE) {
                Class<?> owner = Class.forName(state[0], false, getClass().getClassLoader());
                Field field = sandbox.bootstrappedClass(owner).getDeclaredField(state[1]);
                field.setAccessible(true);
                Object old = field.get(null);
                // Cancels every Timer field of the old instance, so tasks it still holds cannot
                // run during the next test.
                for (Field member : old == null ? new Field[0] : old.getClass().getDeclaredFields()) {
                    if (member.getType() == Timer.class) {
                        member.setAccessible(true);
                        Timer timer = (Timer) member.get(old);
                        if (timer != null) {
                            timer.cancel();
                        }
                    }
                }
                // A boolean field cannot be set to null, so it is reset to false instead.
                field.set(null, field.getType() == boolean.class ? (Object) false : null);
            }
        }
        // Runs only after the drop, so the Application created by Robolectric sees empty fields.
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Classes in these packages come from the runner's own loader rather than being reloaded
        // inside the sandbox. That way tests and app see the same StubServer, and the JSON objects
        // from its db can be used in tests.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("com.taobao.taoban.stub")
                .doNotAcquirePackage("com.alibaba.fastjson")
                .build();
    }
}
