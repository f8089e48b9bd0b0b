/*
 * Tests the settings area end to end on a signed-in Phone backed by the stub server. Each test
 * reaches a screen through my-tao's settings entry (settings) or by launching the activity
 * directly. It taps views, lets time pass with follow, then checks the screen, toasts, dialogs,
 * the cache folder or the stub server's tables. Some tests first write a stub table, such as
 * clientVersion, to set what the server answers. The dialog helpers act on Robolectric's latest
 * shown dialog, so they are called right after the tap that opens it.
 */
package com.taobao.taoban;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.taoban.mytao.activity.MyTaoBaoActivity;
import com.taobao.taoban.service.ClearCacheService;
import com.taobao.taoban.stub.StubServer;
import com.taobao.taoban.ui.activity.AgreementActivity;
import com.taobao.taoban.ui.activity.FeedBackActivity;
import com.taobao.taoban.ui.activity.NotificationsActivity;
import com.taobao.taoban.ui.activity.PortalActivity;
import com.taobao.taoban.ui.activity.SettingActivity;
import com.taobao.taoban.ui.activity.SubscribeCenterActivity;
import com.taobao.taoban.util.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings (version check, cache, traffic switch), push switches, feedback, agreement, plugins. */
@RunWith(StubRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    /**
     * One Phone per test; its current field is read after each launch or follow to reach the
     * activity on top.
     */
    private final Phone phone = new Phone();

    @Before
    public void signedIn() throws Exception {
        // Runs before every test, so each one starts with ranBefore applied and then a signed-in
        // session, in that order.
        Phone.ranBefore();
        Phone.signIn();
    }

    /** Settings as my-tao's settings entry opens it; then taps one of its entries. */
    private Activity settings(int entry) {
        phone.launch(new Intent(RuntimeEnvironment.getApplication(), MyTaoBaoActivity.class));
        phone.current.findViewById(R.id.my_taobao_settings).performClick();
        phone.follow(1000);
        assertTrue(phone.current instanceof SettingActivity);
        // Entry 0 means no tap, and the caller gets the settings screen itself. After a tap, three
        // seconds of follow let a dialog, toast or next activity appear. The returned activity is
        // whatever is then on top: a new screen such as notifications or feedback, or still
        // settings.
        if (entry != 0) {
            phone.current.findViewById(entry).performClick();
            phone.follow(3000);
        }
        return phone.current;
    }

    private void tapInDialog(String text) {
        // Only the most recently shown dialog is searched, so a button with the same text in an
        // older dialog is never hit.
        Phone.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
    }

    private JSONObject version() {
        // Tests write version and force into this table before tapping the version check.
        return StubServer.get().table("clientVersion");
    }

    private JSONObject push() {
        // Push settings stored under key 10001. They are read after a switch is tapped to see what
        // the server got.
        return StubServer.get().table("pushSettings").getJSONObject("10001");
    }

    @Test
    public void clearingTheCacheEmptiesItsFolder() throws Exception {
        File lru = new File(FileUtil.getLruDir());
        // Two empty files go into the cache folder; with &&, the assert fails if either one
        // already existed.
        assertTrue(new File(lru, "a").createNewFile() && new File(lru, "b").createNewFile());
        // settings(0) stays on the settings screen, and clear_cache is tapped there.
        settings(0).findViewById(R.id.clear_cache).performClick();
        // the dialog tells it is done before it closes
        for (int i = 0; i < 30 && !phone.screenText().contains("清除缓存成功"); i++) {
            // Polls in 100 ms steps, up to 30 times (3 s), for the success text rather than
            // waiting one fixed time.
            phone.follow(100);
        }
        assertTrue(phone.screenText(), phone.screenText().contains("清除缓存成功"));
        // One more second lets the dialog close after showing success; only then are the folder
        // and the dialog state checked.
        phone.follow(1000);
        assertEquals(0, lru.list().length);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The service app exit starts (action_clear_cache) empties a cache past 1000 entries. */
    @Test
    public void theClearCacheServiceEmptiesAFullCache() throws Exception {
        File lru = new File(FileUtil.getLruDir());
        // The <= bound creates 1001 files, f0 to f1000, one past 1000 entries.
        for (int i = 0; i <= 1000; i++) {
            assertTrue(new File(lru, "f" + i).createNewFile());
        }
        ClearCacheService.startClearCache(RuntimeEnvironment.getApplication());
        // startClearCache only queues an intent. The loop pops started services until it reaches
        // the one aimed at ClearCacheService, skipping any others the app started.
        Intent start;
        do {
            start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!start.getComponent().getClassName().equals(ClearCacheService.class.getName()));
        // The queued service is not run by itself, so it is built from that intent, created, and
        // given onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(ClearCacheService.class, start).create().startCommand(0, 1);
        // Polls up to 50 × 100 ms; exists is checked first so that list is not called on a missing
        // folder.
        for (int i = 0; i < 50 && !(lru.exists() && lru.list().length == 0); i++) {
            phone.follow(100);
        }
        assertEquals(0, lru.list().length);
    }

    @Test
    public void aNewerVersionOffersTheUpgradeAndLaterClosesIt() {
        // With 1.1.0 on the server, the check shows a dialog with that version in its title and a
        // later button.
        version().put("version", "1.1.0");
        settings(R.id.version_check);
        String screen = phone.screenText();
        assertTrue(screen, screen.contains("淘伴1.1.0：店铺动态更快") && screen.contains("暂不升级"));
        // Tapping the later button must close the dialog.
        tapInDialog("暂不升级");
        phone.follow(500);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aForcedVersionOffersOnlyUpgradeOrExitAndTheSameVersionNone() {
        version().put("version", "1.0.1");
        // With force set, the dialog shows an exit option where the later button would be.
        version().put("force", true);
        settings(R.id.version_check);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(phone.screenText().contains("退出应用"));
        // Back press must leave a forced dialog showing.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        // Upgrade starts a VIEW intent, which is read from the application's started activities.
        tapInDialog("立即升级");
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // With the server back at 1.0.0, the same check gives a toast and no dialog.
        version().put("version", "1.0.0");
        phone.current.findViewById(R.id.version_check).performClick();
        phone.follow(2000);
        assertEquals("亲，当前已经为最新版本了", ShadowToast.getTextOfLatestToast());
    }

    /** The portal checks the version at start, once a day: the next start offers no upgrade again. */
    @Test
    public void theStartOffersANewerVersionOnceADay() {
        version().put("version", "1.1.0");
        // Two portal starts in a row on the same emulated day; each start may check the version.
        for (int start = 0; start < 2; start++) {
            phone.launch(new Intent(RuntimeEnvironment.getApplication(), PortalActivity.class));
        }
        // Counts every shown dialog that holds the later button. Exactly one means the second
        // start made no offer.
        int offers = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            offers += Phone.withText(dialog.getWindow().getDecorView(), "暂不升级") != null ? 1 : 0;
        }
        assertEquals(1, offers);
    }

    @Test
    public void theTrafficSwitchIsKeptAcrossVisits() {
        // The tap turns the traffic switch off. The second settings(0) is a fresh visit that must
        // read the off state back.
        View traffic = settings(R.id.net_flow_switch).findViewById(R.id.net_flow_switch);
        assertFalse(traffic.isSelected());
        assertFalse(settings(0).findViewById(R.id.net_flow_switch).isSelected());
    }

    @Test
    public void pushSwitchesReadBackWhatWasSet() {
        // Notifications opened from settings starts with taojinbi on and no-disturbing off.
        Activity screen = settings(R.id.notifications);
        assertTrue(screen instanceof NotificationsActivity);
        assertTrue(screen.findViewById(R.id.taojinbi_switch).isSelected());
        assertFalse(screen.findViewById(R.id.no_disturbing_switch).isSelected());
        // Turns taojinbi off and no-disturbing on. After follow, the server holds acceptPushType 6
        // and noDisturbing true.
        screen.findViewById(R.id.taojinbi_switch).performClick();
        screen.findViewById(R.id.no_disturbing_switch).performClick();
        phone.follow(2000);
        assertEquals(6, push().getIntValue("acceptPushType"));
        assertTrue(push().getBooleanValue("noDisturbing"));
        // A fresh launch reads the switches back; logistics, never tapped, stays on.
        screen = phone.launch(new Intent(RuntimeEnvironment.getApplication(), NotificationsActivity.class));
        assertFalse(screen.findViewById(R.id.taojinbi_switch).isSelected());
        assertTrue(screen.findViewById(R.id.no_disturbing_switch).isSelected());
        assertTrue(screen.findViewById(R.id.logistics_switch).isSelected());
    }

    @Test
    public void aSwitchRefusedAfterTheSessionEndedStaysAsItWas() {
        Activity screen = phone.launch(new Intent(RuntimeEnvironment.getApplication(), NotificationsActivity.class));
        // Clearing sessions ends the sign-in on the server while the screen still shows its
        // switches.
        StubServer.get().table("sessions").clear();
        screen.findViewById(R.id.new_shop_switch).performClick();
        phone.follow(2000);
        // The refused tap leaves the switch selected, acceptPushType at its starting 7, and a
        // sign-in toast on screen.
        assertTrue(screen.findViewById(R.id.new_shop_switch).isSelected());
        assertEquals(7, push().getIntValue("acceptPushType"));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackIsPostedAndAnEmptyOneRefused() {
        Activity screen = settings(R.id.feedback);
        assertTrue(screen instanceof FeedBackActivity);
        // hook sends. Tapped with empty input, it shows a toast and stores no feedbacks array at
        // all.
        screen.findViewById(R.id.hook).performClick();
        phone.follow(1000);
        assertEquals("你还没给我们提意见哦，亲", ShadowToast.getTextOfLatestToast());
        assertNull(StubServer.get().db.getJSONArray("feedbacks"));
        ((EditText) screen.findViewById(R.id.input)).setText("  希望能按价格筛选上新  ");
        screen.findViewById(R.id.hook).performClick();
        phone.follow(2000);
        String sent = StubServer.get().db.getJSONArray("feedbacks").getJSONObject(0).getString("content");
        assertTrue(sent, sent.startsWith("希望能按价格筛选上新（设备："));
        assertEquals(screen.getString(R.string.thanks_for_your_feedback), ShadowToast.getTextOfLatestToast());
        // A successful send shows the thanks toast and finishes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void feedbackPastTheWordLimitIsCutToIt() {
        Activity screen = phone.launch(new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity.class));
        TextView count = (TextView) screen.findViewById(R.id.count);
        // The count view shows the number of characters left, so before typing it holds the limit
        // itself.
        int limit = Integer.parseInt(count.getText().toString());
        EditText input = (EditText) screen.findViewById(R.id.input);
        // new char[n] is filled with '\0', and replace turns each into one character: limit + 20
        // copies in all.
        input.setText(new String(new char[limit + 20]).replace('\0', '好'));
        // The input keeps only limit characters, and the count drops to 0.
        assertEquals(limit, input.getText().length());
        assertEquals("0", count.getText().toString());
    }

    @Test
    public void theAgreementPageShowsItsText() throws Exception {
        Activity screen = phone.launch(new Intent(RuntimeEnvironment.getApplication(), AgreementActivity.class));
        WebView web = (WebView) screen.findViewById(R.id.webview_agreement);
        // The page is a local asset; dropping the android_asset prefix from the URL gives the path
        // opened through the asset manager.
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("file:///android_asset/template/agreement/agreement.html", url);
        try (InputStream page = screen.getAssets().open(url.substring("file:///android_asset/".length()))) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("淘伴用户协议"));
        }
    }

    @Test
    public void aSubscribedPluginIsListedAsSubscribed() {
        Activity screen = phone.launch(new Intent(RuntimeEnvironment.getApplication(), SubscribeCenterActivity.class));
        ViewGroup rows = (ViewGroup) screen.findViewById(R.id.subscribe_layout);
        // withText returns the label. Its parent is the row holding the icon, and its grandparent
        // is the child of subscribe_layout.
        View lottery = Phone.withText(rows, "彩票");
        // An index past 3 means the plugin is not among the first four children.
        assertTrue(rows.indexOfChild((View) lottery.getParent().getParent()) > 3);
        ((View) lottery.getParent()).findViewById(R.id.plugin_right_icon).performClick();
        phone.follow(2000);
        assertEquals(screen.getString(R.string.subscribe_success), ShadowToast.getTextOfLatestToast());
        JSONArray mine = StubServer.get().table("pluginSubscriptions").getJSONArray("10001");
        assertTrue(mine.contains("8"));
        // A new launch must show the icon selected, so the subscription is read back rather than
        // kept on screen.
        screen = phone.launch(new Intent(RuntimeEnvironment.getApplication(), SubscribeCenterActivity.class));
        rows = (ViewGroup) screen.findViewById(R.id.subscribe_layout);
        View row = (View) Phone.withText(rows, "彩票").getParent();
        assertTrue(row.findViewById(R.id.plugin_right_icon).isSelected());
    }

    @Test
    public void unsubscribingLogisticsAsksFirstAndGreysItsPushSwitch() {
        Activity screen = phone.launch(new Intent(RuntimeEnvironment.getApplication(), SubscribeCenterActivity.class));
        View row = (View) Phone.withText(screen.findViewById(R.id.subscribe_layout), "物流提醒").getParent();
        // Unsubscribing asks for confirmation first, which is given here.
        row.findViewById(R.id.plugin_right_icon).performClick();
        tapInDialog("确定");
        phone.follow(2000);
        assertFalse(row.findViewById(R.id.plugin_right_icon).isSelected());
        screen = phone.launch(new Intent(RuntimeEnvironment.getApplication(), NotificationsActivity.class));
        // After unsubscribing, the logistics push switch has no click listener, while taojinbi
        // still has one.
        assertFalse(screen.findViewById(R.id.logistics_switch).hasOnClickListeners());
        assertTrue(screen.findViewById(R.id.taojinbi_switch).hasOnClickListeners());
    }
}
