/*
 * Checks that page views and clicks reach the server's stats store once the app exits. The test
 * drives the activity lifecycle itself through ActivityControllers, because it needs the pause,
 * stop and destroy calls that close each page's record. Two back presses end the app. The upload
 * happens off the test thread, so the test polls the server's db until the exit record appears,
 * then checks the page and click records.
 */
package com.taobao.taoban;

import android.app.Activity;

import com.alibaba.fastjson.JSONArray;
import com.taobao.taoban.mytao.activity.MyTaoBaoActivity;
import com.taobao.taoban.stub.StubServer;
import com.taobao.taoban.ui.activity.PortalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Usage statistics: the pages opened and the controls clicked reach the stats endpoint. Leaving the
 * app ends its process (thread pools shut down), so the test runs in a sandbox of its own (the other graphics mode).
 */
@RunWith(StubRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class StatisticsTest {

    @Test
    public void pagesAndClicksAreUploadedWhenTheAppExits() throws Exception {
        Phone.ranBefore();
        Phone.signIn();
        // the phone's part of the lifecycle: the street's avatar opens my-tao over the portal, back returns
        ActivityController<PortalActivity> portal = Robolectric.buildActivity(PortalActivity.class).setup();
        // The new Phone is used only to let the app run 2000 ms; it launches nothing.
        new Phone().follow(2000);
        portal.get().findViewById(R.id.middle_avator).performClick();
        portal.pause();
        ActivityController<MyTaoBaoActivity> myTao = Robolectric.buildActivity(MyTaoBaoActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        myTao.pause().stop().destroy();
        portal.resume();
        Activity screen = portal.get();
        screen.onBackPressed();
        screen.onBackPressed(); // twice within 2 s: the app exits and its statistics are uploaded
        String stats = "";
        // Polls every 100 ms, at most 100 times (about 10 s), and stops once the exit record
        // appears. On a timeout, the asserts below print whatever arrived.
        for (int i = 0; i < 100 && !stats.contains("回退键退出淘伴"); i++) {
            Thread.sleep(100);
            JSONArray records = StubServer.get().db.getJSONArray("stats");
            stats = records == null ? "" : records.toJSONString();
        }
        // Each record joins page, event code and control with ||; the avatar click must be logged
        // against PortalActivity.
        assertTrue(stats, stats.contains("PortalActivity||2101||Button-我的街_头像"));
        assertTrue(stats, stats.contains("PortalActivity||2001") && stats.contains("MyTaoBaoActivity||2001"));
    }
}
