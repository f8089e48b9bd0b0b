/*
 * Checks the start-up route: splash hands on to PortalActivity, which shows either the login form
 * or the first-run guide, depending on whether the phone has run before. It also checks that the
 * device id is fetched from the server and cached in shared preferences. Each test uses a fresh
 * Phone, and only tests that call Phone.ranBefore before start skip the guide.
 */
package com.taobao.taoban;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.taobao.taoban.stub.StubServer;
import com.taobao.taoban.ui.activity.PortalActivity;
import com.taobao.taoban.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The program's start: Application, splash, portal, and the first screen it routes to. */
@RunWith(StubRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartPathTest {

    /**
     * Builds a new Phone on every call and does not call ranBefore, so each test decides between a
     * first run and a repeat run before calling this.
     */
    private Activity start() {
        Context app = RuntimeEnvironment.getApplication();
        return new Phone().launch(new Intent(app, SplashActivity.class));
    }

    @Test
    public void launchWithoutUserEndsOnLoginForm() throws Exception {
        Phone.ranBefore();
        Activity screen = start();
        // The splash always ends on PortalActivity. Login and guide are fragments inside it, so
        // the route is judged by which fragment is visible.
        assertEquals(PortalActivity.class, screen.getClass());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.login_fragment).getVisibility());
        assertTrue(screen.findViewById(R.id.input_name).isShown());
        assertTrue(screen.findViewById(R.id.input_password).isShown());
        assertFalse(screen.findViewById(R.id.guide_fragment).isShown());
    }

    @Test
    public void firstRunShowsGuide() {
        // No ranBefore call, so this start counts as a fresh install.
        Activity screen = start();
        assertEquals(PortalActivity.class, screen.getClass());
        assertTrue(screen.findViewById(R.id.guide_fragment).isShown());
        assertFalse(screen.findViewById(R.id.login_fragment).isShown());
    }

    @Test
    public void deviceIdComesFromServerAndIsCached() throws Exception {
        start();
        // Reads the DeviceId preferences file; the empty default means no id was ever cached.
        String cached = RuntimeEnvironment.getApplication().getSharedPreferences("DeviceId", 0)
                .getString("DeviceId", "");
        assertFalse(cached.isEmpty());
        // The cached id must be one the server issued and recorded in its devices table, not one
        // made up on the phone.
        assertTrue(StubServer.get().table("devices").containsValue(cached));
    }
}
