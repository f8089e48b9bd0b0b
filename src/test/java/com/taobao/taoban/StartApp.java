/*
 * Boots the app the way a user would and reports what it shows. Four system properties choose the
 * target activity or link, a first run or a repeat run, a signed-in user, and whether the app's
 * log is printed. The test prepares the phone's state before launching, because Phone.ranBefore
 * and Phone.signIn must run before the Application reads that state. After the launch it prints
 * the final activity's class, the screen's text, the screenshot path and every request the server
 * received.
 */
package com.taobao.taoban;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

/**
 * The start command (README): boots the manifest's Application and launcher activity, or the
 * activity / snstaoban://app.view link named by -Dstart.target, follows the app, then prints the
 * screen and writes target/start.png. The phone has run this version before, unless
 * -Dstart.firstRun=true asks for a fresh install (which shows the first-run guide);
 * -Dstart.signedIn=true starts with the seeded user signed in; -Dstart.log=true prints the app's log.
 */
@RunWith(StubRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        if (Boolean.getBoolean("start.log")) {
            ShadowLog.stream = System.out;
        }
        String target = System.getProperty("start.target", "");
        Intent intent;
        // A target containing :// becomes a VIEW intent. resolveActivity returns null when no
        // activity handles the link, so an unhandled link fails here with a NullPointerException.
        if (target.contains("://")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
            intent.setClassName(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication()
                    .getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        } else if (target.length() > 0) {
            // Any other non-empty target is taken as an activity class name in the app's package.
            intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), target);
        } else {
            intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        }
        // Leaving out ranBefore keeps the phone a fresh install, which routes to the first-run
        // guide.
        if (!Boolean.getBoolean("start.firstRun")) {
            Phone.ranBefore();
        }
        if (Boolean.getBoolean("start.signedIn")) {
            Phone.signIn();
        }
        Phone phone = new Phone();
        phone.launch(intent);
        File png = phone.screenshot("start");
        System.out.println("=== screen: " + phone.current.getClass().getName());
        System.out.println(phone.screenText());
        System.out.println("=== picture: " + png.getAbsolutePath());
        System.out.println("=== the stand-in server was asked:");
        // Requests longer than 300 characters are cut to their first 300 plus "...", so long
        // bodies do not flood the output.
        for (String request : com.taobao.taoban.stub.StubServer.get().requests) {
            System.out.println(request.length() > 300 ? request.substring(0, 300) + "..." : request);
        }
    }
}
