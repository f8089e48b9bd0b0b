/*
 * Checks the app's push registration, user binding, message display and network toasts by running
 * the app and its services under Robolectric against the stub server's push channel. Each test
 * first moves the default time zone so the phone's clock reads noon, launches the splash screen
 * and waits until the push SDK reports registration; afterwards the started services are destroyed
 * and the zone restored. until() drives everything: it starts the services the app asks for, keeps
 * one controller per service class in services so later start commands reach the same instance,
 * and runs the looper until a condition holds. Messages go in through Push.send and come out as
 * notifications read from the NotificationManager shadow.
 */
package com.taobao.taoban;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.taobao.agoo.TaobaoRegister;
import com.taobao.taoban.stub.Push;
import com.taobao.taoban.stub.StubServer;
import com.taobao.taoban.ui.activity.LogisticsDetailActivity;
import com.taobao.taoban.ui.activity.LogisticsNotifyActivity;
import com.taobao.taoban.ui.activity.PortalActivity;
import com.taobao.taoban.ui.activity.SettingActivity;
import com.taobao.taoban.ui.activity.SplashActivity;
import com.taobao.taoban.util.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push: the device registers at start, signing in binds the user and signing out unbinds,
 * a message queued at the server shows a notification whose tap opens its screen; the network
 * monitor.
 */
@RunWith(StubRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final StubServer server = StubServer.get();
    private final Phone phone = new Phone();
    /**
     * Saved at construction so shutDown can restore the default zone, which the whole JVM shares
     * with later tests.
     */
    private final TimeZone zone = TimeZone.getDefault();
    /** The services the app started, kept running as Android keeps them. */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    /** The phone's clock starts at midnight UTC: this zone makes it noon, inside push's 8-22 h. */
    @Before
    public void start() throws Exception {
        // Twelve hours ahead of UTC: 00:00 UTC on the phone's clock reads as 12:00.
        TimeZone.setDefault(new SimpleTimeZone(12 * 3600 * 1000, "phone"));
        Phone.ranBefore();
        phone.launch(new Intent(app, SplashActivity.class));
        // Registration happens on the push threads, so tests wait for it before looking up the
        // device at the server.
        until(() -> TaobaoRegister.isRegistered(app));
    }

    /** The phone shuts down: its services stop (the push channel with them). */
    @After
    public void shutDown() {
        // Only services that until() started are known here.
        services.values().forEach(ServiceController::destroy);
        TimeZone.setDefault(zone);
    }

    /** Lets the app run, starting the services it asks for, until done holds. */
    private void until(BooleanSupplier done) throws Exception {
        // At most 150 rounds of 100 ms, about 15 seconds of phone clock, before the final check
        // fails the test.
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Intent next;
            // Drains every start request queued since the last round, creating each service class
            // only once.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                String name = next.getComponent().getClassName();
                if (!services.containsKey(name)) {
                    // Later starts go to this same instance, as Android hands onStartCommand to a
                    // running service.
                    services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), next).create());
                }
                // The round number serves as startId, so commands delivered in the same round
                // share it.
                services.get(name).withIntent(next).startCommand(0, i);
            }
            try {
                phone.follow(100);
            } catch (IllegalStateException e) {
                // Robolectric hands every broadcast to one receiver object: two ordered broadcasts
                // sent from the push threads before the main looper runs share its pending result
                // (Android makes a receiver per broadcast); the second finish() throws.
                assertEquals("Broadcast already finished", e.getMessage());
            }
        }
        // Fails the test when the condition never held within the rounds.
        assertTrue(done.getAsBoolean());
    }

    private JSONObject device() {
        // The pushDevices table is keyed by the registration id the SDK holds on the phone.
        return server.table("pushDevices").getJSONObject(TaobaoRegister.getRegistrationId(app));
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static JSONObject message(String title, String page) {
        JSONObject body = new JSONObject();
        body.put("title", title);
        // The alert is the title plus a fixed suffix, so tests check EXTRA_TEXT against it.
        body.put("alert", title + "，点击查看");
        body.put("page", page);
        return body;
    }

    /** Taps the notification: its screen, as Android resolves the link. */
    private Activity tap(Notification notification) throws Exception {
        // Sending the content intent queues the activity start it wraps, read back just below.
        notification.contentIntent.send();
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The link carries a URI, not a class; resolving it against the manifest gives the
        // component Phone.launch needs.
        link.setComponent(link.resolveActivity(app.getPackageManager()));
        return phone.launch(link);
    }

    @Test
    public void theDeviceRegistersAtStart() {
        assertEquals(Constant.getKey(), device().getString("appKey"));
        assertEquals("1.0.0", device().getString("appVersion"));
        // No user is bound before a sign-in.
        assertNull(device().getString("userId"));
    }

    @Test
    public void signingInBindsTheUserAndSigningOutUnbinds() throws Exception {
        // Marks user 10001 in the guideDone table before the login.
        server.table("guideDone").put("10001", true);
        ((EditText) phone.current.findViewById(R.id.input_name)).setText("taoban_buyer");
        ((EditText) phone.current.findViewById(R.id.input_password)).setText("taoban123");
        phone.current.findViewById(R.id.button_login).performClick();
        // Binding goes through the push SDK in the background, so the test waits for the server's
        // device row to carry the user.
        until(() -> "10001".equals(device().getString("userId")));
        phone.launch(new Intent(app, SettingActivity.class)).findViewById(R.id.logout).performClick();
        // The dialog's right button confirms the sign-out.
        ShadowDialog.getLatestDialog().findViewById(R.id.right).performClick();
        until(() -> device().getString("userId") == null);
        assertNull(TaobanApplication.getCurrentUser());
    }

    @Test
    public void aQueuedMessageShowsANotificationWhoseTapOpensItsScreen() throws Exception {
        Phone.signIn();
        JSONObject trace = message("包裹有新动态", "logisticsDetail");
        trace.put("sellerId", "7301");
        trace.put("tradeId", "91300004");
        // a body the app cannot read shows nothing
        Push.send(TaobaoRegister.getRegistrationId(app), "1", "包裹有新动态", trace);
        // Only the trace body is readable, so exactly one notification is expected.
        until(() -> notifications().size() == 1);
        Notification shown = notifications().get(0);
        assertEquals("包裹有新动态", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("包裹有新动态，点击查看", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The tap's saved intent is marked as coming from push.
        assertTrue(shadowOf(shown.contentIntent).getSavedIntent().getBooleanExtra("isFromPush", false));
        assertTrue(tap(shown) instanceof LogisticsDetailActivity);
        assertTrue(phone.screenText().contains("卖家已发货，快递已揽收"));

        // Two messages in one send: a known page and one the app has no screen for.
        Push.send(TaobaoRegister.getRegistrationId(app), "1", message("物流提醒", "logisticsNotify"),
                message("淘伴上新", "noSuchPage"));
        // Notifications add up: the one from before plus the two new ones.
        until(() -> notifications().size() == 3);
        Map<String, Notification> byTitle = new HashMap<>();
        for (Notification n : notifications()) {
            // Keyed by title, so the test does not rely on the order notifications come in.
            byTitle.put(n.extras.getCharSequence(Notification.EXTRA_TITLE).toString(), n);
        }
        assertTrue(tap(byTitle.get("物流提醒")) instanceof LogisticsNotifyActivity);
        // a page the app has no screen for opens the home page
        assertEquals("snstaoban://app.view/homepage.do",
                shadowOf(byTitle.get("淘伴上新").contentIntent).getSavedIntent().getDataString());
        assertTrue(tap(byTitle.get("淘伴上新")) instanceof PortalActivity);
    }

    @Test
    public void aDeviceTheServerForgotRegistersAgainAndGetsItsMessages() throws Exception {
        String id = TaobaoRegister.getRegistrationId(app);
        // Clearing the table makes the server forget this device while the app still holds its id.
        server.table("pushDevices").clear();
        Push.send(id, "1", message("物流提醒", "logisticsNotify"));
        until(() -> notifications().size() == 1);
        // Registering again keeps the same id, and the device row is back with the app key.
        assertEquals(id, TaobaoRegister.getRegistrationId(app));
        assertEquals(Constant.getKey(), device().getString("appKey"));
    }

    @Test
    public void goingOfflineAndBackIsToldToTheUser() throws Exception {
        // The network monitor is a service the app starts itself; the test waits until until() has
        // started it.
        until(() -> services.containsKey("com.taobao.taoban.service.NetworkMonitorService"));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // A first broadcast with wifi sets a connected state, so the next one is a loss rather
        // than a first reading.
        shadowOf(cm).setActiveNetworkInfo(wifi);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        phone.follow(100);
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        phone.follow(100);
        // Losing the network shows the no-network toast, and getting wifi back shows the wifi one.
        assertEquals(app.getString(R.string.no_network_notify), ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(wifi);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        phone.follow(100);
        assertEquals(app.getString(R.string.wifi_network_notify), ShadowToast.getTextOfLatestToast());
    }
}
