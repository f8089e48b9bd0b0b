package com.taobao.taoban;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.taoban.model.User;
import com.taobao.taoban.stub.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a phone: starts activities as Android would, lets the app's timers and
 * background work run, follows the activities it starts, and reads the screen.
 */
public class Phone {

    public Activity current;

    public Phone() {
        // a frame every 16 ms of the phone's clock, as on its display; frames wait for the clock,
        // so endless animations don't keep the main looper busy
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    /**
     * Leaves the phone as a run of this version leaves it (the version it recorded), so the start
     * goes past the first-run guide.
     */
    public static void ranBefore() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        int versionCode = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        app.getSharedPreferences("taoban-version", android.content.Context.MODE_PRIVATE).edit()
                .putInt("versionCode", versionCode).commit();
    }

    /**
     * Leaves the phone and the server as a sign-in of the seeded user does: a session at the
     * server and the user stored in the app. For jobs that start behind the sign-in.
     */
    public static User signIn() {
        JSONObject seeded = StubServer.get().db
                .getJSONArray("users").getJSONObject(0);
        JSONObject session = StubServer.get().openSession(seeded);
        User user = new User();
        user.userId = seeded.getString("userId");
        user.userNick = seeded.getString("nick");
        user.sid = session.getString("sid");
        user.ecode = session.getString("ecode");
        user.imei = android.taobao.util.PhoneInfo.getImei(RuntimeEnvironment.getApplication());
        TaobanApplication.setCurrentUser(user);
        return user;
    }

    /** Gives the phone an album app that answers a pick of an image, as an album declares it. */
    public static void hasAlbum() {
        ResolveInfo album = new ResolveInfo();
        album.activityInfo = new ActivityInfo();
        album.activityInfo.packageName = "com.example.gallery";
        album.activityInfo.name = "com.example.gallery.Pick";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_PICK)
                .setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"), album);
    }

    public Activity launch(Intent intent) {
        current = start(intent);
        return follow(4000);
    }

    private Activity start(Intent intent) {
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0) == null) {
            throw new IllegalStateException("not in the manifest, a phone would not start it: " + intent);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        Activity activity = controller.setup().get();
        if (!activity.isFinishing()) {
            activity.onWindowFocusChanged(true); // the started activity's window takes the focus, as on a phone
        }
        return activity;
    }

    /** Runs the main looper for about the given time, following each activity the app starts. */
    public Activity follow(long millis) {
        for (long spent = 0; spent < millis; spent += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                current = start(next);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return current;
    }

    /** The visible text of the screen, and of the dialog over it. */
    public String screenText() {
        StringBuilder text = new StringBuilder();
        collect(current.getWindow().getDecorView(), text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            text.append("[dialog]\n");
            collect(dialog.getWindow().getDecorView(), text);
        }
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence shown = tv.getText().length() == 0 && tv instanceof EditText ? tv.getHint() : tv.getText();
            if (shown != null && shown.toString().trim().length() > 0) {
                text.append(shown.toString().trim()).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text);
            }
        }
    }

    /** The first view under root that is a TextView showing exactly the text, or null. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A finger put on the view at (x, y), drawn by (dx, dy) in the given steps, a frame each, then lifted. */
    public void drag(View view, float x, float y, float dx, float dy, int steps) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= steps; i++) {
            follow(16);
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + dx * i / steps, y + dy * i / steps, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                x + dx, y + dy, 0));
    }

    /** Writes a PNG of the screen. */
    public File screenshot(String name) throws Exception {
        View decor = current.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
