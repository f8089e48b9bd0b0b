/*
 * Drives the my-tao home screen under Robolectric against StubServer, checking what it shows,
 * where its entries lead and how a new avatar travels from the album to the server and back. Each
 * test stores the app's version and signs in the seeded user through Phone before launching the
 * activity. Launching then gives the app four seconds of main-looper time before any view is read.
 * Nothing the app queues runs unless Phone.follow or launch drives the looper, so every click that
 * starts network work or another activity is followed by one of them. The avatar test passes each
 * activity result back by hand, in the order pick, crop, resume.
 */
package com.taobao.taoban;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.taoban.model.User;
import com.taobao.taoban.mytao.activity.MyTaoBaoActivity;
import com.taobao.taoban.mytao.cart.CartActivity;
import com.taobao.taoban.mytao.favorite.GoodsActivity;
import com.taobao.taoban.mytao.favorite.ShopsActivity;
import com.taobao.taoban.mytao.order.activity.OrderListActivity;
import com.taobao.taoban.stub.StubServer;
import com.taobao.taoban.ui.activity.CropActivity;
import com.taobao.taoban.ui.activity.HybridActivity;
import com.taobao.taoban.ui.activity.LogisticsNotifyActivity;
import com.taobao.taoban.ui.activity.MySubscribeListActivity;
import com.taobao.taoban.ui.activity.SettingActivity;
import com.taobao.taoban.ui.activity.reward.GoldReceiveActivity;
import com.taobao.taoban.util.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The my-tao home: the user's counts, coin, logistics and banner, its entries, and the avatar upload. */
@RunWith(StubRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyTaoTest {

    /**
     * JUnit builds a new test instance for each test, so each test gets its own Phone, with the
     * frame clock its constructor pauses and its own current activity.
     */
    private final Phone phone = new Phone();

    /** Opens my-tao as the street's avatar does, the seeded user signed in. */
    private Activity open() throws Exception {
        // The version must be stored and the user signed in before the launch; otherwise the start
        // would show the first-run guide or run without a session.
        Phone.ranBefore();
        Phone.signIn();
        return phone.launch(new Intent(RuntimeEnvironment.getApplication(), MyTaoBaoActivity.class));
    }

    private static String text(Activity activity, int id) {
        // Throws if the id is missing or is not a TextView; an empty result means the value has
        // not arrived yet, which the session test polls for.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsTheUsersCountsCoinLogisticsAndBanner() throws Exception {
        Activity home = open();
        String screen = phone.screenText();
        assertTrue(screen, screen.contains("taoban_buyer"));
        // seeded: 2 to pay, 1 to ship, 3 to confirm, 120 to rate (shown as 99+)
        assertEquals(Arrays.asList("2", "1", "3", "99+"), Arrays.asList(text(home, R.id.to_pay),
                text(home, R.id.to_delivery), text(home, R.id.to_confirm), text(home, R.id.to_rate)));
        assertEquals("今天可领15个淘金币", text(home, R.id.my_taobao_gold_count));
        assertEquals("4个包裹有新物流", text(home, R.id.my_taobao_logistics_count));
        assertEquals(View.VISIBLE, home.findViewById(R.id.my_taobao_content).getVisibility());
        // the banner's address went to the image loader (its error picture is the default banner)
        assertEquals(R.drawable.user_banner, home.findViewById(R.id.my_taobao_banner).getTag(R.id.error_image_res_id));
    }

    @Test
    public void anExpiredSessionIsRenewedAndTheCountsShow() throws Exception {
        // Same preparation as open(), but the session is broken before launch: the user carries an
        // auto-login token that the server maps to user 10001, and the server forgets the user's
        // sid, so the first request has to be renewed.
        Phone.ranBefore();
        User user = Phone.signIn();
        StubServer server = StubServer.get();
        user.autoLoginToken = "AUTO-10001";
        server.table("autoLoginTokens").put("AUTO-10001", "10001");
        server.table("sessions").remove(user.sid);
        Activity home = phone.launch(new Intent(RuntimeEnvironment.getApplication(), MyTaoBaoActivity.class));
        // three requests one after another on the app's threads: give a busy machine the time
        for (int i = 0; i < 10 && text(home, R.id.to_pay).isEmpty(); i++) {
            // At most ten half-second waits, five seconds beyond launch's four; the loop ends as
            // soon as the to-pay count is filled in.
            phone.follow(500);
        }
        assertTrue(server.requests.toString().contains("com.taobao.client.sys.autoLogin"));
        // The sid is read again from the current user because renewal replaces it; a server
        // session for that sid shows the new one was stored in the app.
        assertNotNull(server.sessionOf(TaobanApplication.getCurrentUser().sid));
        assertEquals("2", text(home, R.id.to_pay));
    }

    @Test
    public void entriesOpenTheirScreens() throws Exception {
        Activity home = open();
        // Each row holds the entry's view id, the activity it must start, and the order-list type
        // the intent must carry, or null where it must carry no such extra.
        Object[][] entries = {
                {R.id.l_to_pay, OrderListActivity.class, OrderListActivity.OrderListType.WAIT_TO_PAY},
                {R.id.l_to_delivery, OrderListActivity.class, OrderListActivity.OrderListType.WAIT_TO_SHIPMENTS},
                {R.id.l_to_confirm, OrderListActivity.class, OrderListActivity.OrderListType.WAIT_TO_CONFIRM},
                {R.id.l_to_rate, OrderListActivity.class, OrderListActivity.OrderListType.WAIT_TO_EVALUATE},
                {R.id.my_taobao_orders, OrderListActivity.class, OrderListActivity.OrderListType.TOTAL_ORDERS},
                {R.id.my_taobao_cart, CartActivity.class, null},
                {R.id.my_taobao_fav_auction, GoodsActivity.class, null},
                {R.id.my_taobao_fav_shop, ShopsActivity.class, null},
                {R.id.my_taobao_logistics, LogisticsNotifyActivity.class, null},
                {R.id.my_taobao_gold, GoldReceiveActivity.class, null},
                {R.id.my_taobao_follow, MySubscribeListActivity.class, null},
                {R.id.my_taobao_settings, SettingActivity.class, null},
                {R.id.my_taobao_lottery, HybridActivity.class, null},
        };
        for (Object[] entry : entries) {
            home.findViewById((Integer) entry[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each click is checked only
            // against the activity that click started.
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(((Class<?>) entry[1]).getName(), started.getComponent().getClassName());
            assertEquals(entry[2], started.getSerializableExtra("OrderListType"));
        }
        // the lottery page is the one the server named
        home.findViewById(R.id.my_taobao_lottery).performClick();
        // The expected address is built from the taoban.host system property, so it follows
        // whichever host the runner's server uses.
        assertEquals(System.getProperty("taoban.host") + "/lottery/h5/app.html?mode=hybrid",
                shadowOf(home).getNextStartedActivity().getStringExtra("URL"));
    }

    @Test
    public void aPickedPictureIsCroppedUploadedAndShown() throws Exception {
        Activity home = open();
        Context app = RuntimeEnvironment.getApplication();
        // Registers an app answering ACTION_PICK of images, so the album pick resolves to
        // something.
        Phone.hasAlbum();

        assertTrue(home.findViewById(R.id.my_taobao_avatar_circle).isShown());
        home.findViewById(R.id.my_taobao_avatar_circle).performClick();
        // The avatar tap opens a dialog whose album choice is found by its exact text; request
        // code 1 marks the pick.
        click(ShadowDialog.getLatestDialog(), "从相册中选取");
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(1, pick.requestCode);

        // the album answers a picture of 400x300
        File picture = new File(app.getCacheDir(), "album.png");
        // A single-colour 400x300 picture, larger than the 120x120 crop output, so the width
        // checks below can tell the cropped image from the original.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 40, 40));
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        ShadowActivity.IntentForResult crop = shadowOf(home).getNextStartedActivityForResult();
        // The crop goes out with request code 0, the picked file's path, a frame scale of 0.5 and
        // a 120x120 output written to snsUserHeadPic.jpg under FileUtil's default directory.
        assertEquals(0, crop.requestCode);
        assertEquals(CropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(picture.getAbsolutePath(), crop.intent.getStringExtra("cropImageUrl"));
        assertEquals(0.5f, crop.intent.getFloatExtra("frame_size_scale", 0), 0);
        assertEquals(120, crop.intent.getIntExtra("outputX", 0));
        assertEquals(120, crop.intent.getIntExtra("outputY", 0));
        String output = FileUtil.getDefaultDir() + "/snsUserHeadPic.jpg";
        assertEquals(output, crop.intent.getStringExtra("outputUrl"));

        // my-tao pauses while the crop screen runs, and comes back with its result
        new Instrumentation().callActivityOnPause(home);
        // The save click must finish with RESULT_OK and echo the same output path the crop was
        // asked for.
        Activity cropper = phone.launch(crop.intent);
        cropper.findViewById(R.id.save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        Intent cropped = shadowOf(cropper).getResultIntent();
        assertEquals(output, cropped.getStringExtra("outputUrl"));

        shadowOf(home).receiveResult(crop.intent, Activity.RESULT_OK, cropped);
        new Instrumentation().callActivityOnResume(home);
        // Three seconds of looper time for the upload of the cropped file to finish.
        phone.follow(3000);

        // the server keeps the upload as the user's avatar and serves it back
        JSONObject seeded = StubServer.get().user("10001");
        String avatar = seeded.getString("avatar");
        assertEquals(avatar, TaobanApplication.getCurrentUser().avatar);
        assertEquals(avatar, app.getSharedPreferences("taoban-current-user", Context.MODE_PRIVATE)
                .getString("avatar", null));
        // Byte-for-byte equality shows the server kept exactly the cropped file and serves it at
        // the address now held in memory and in the taoban-current-user preferences.
        assertArrayEquals(Files.readAllBytes(new File(output).toPath()), new URL(avatar).openStream().readAllBytes());
        // the new picture is shown at once
        Bitmap shown = ((BitmapDrawable) ((ImageView) home.findViewById(R.id.my_taobao_avatar)).getDrawable())
                .getBitmap();
        // 120 rather than 400, so the view holds the cropped image.
        assertEquals(120, shown.getWidth());
        // and on the next visit, which asks for it with a size suffix
        Activity again = phone.launch(new Intent(app, MyTaoBaoActivity.class));
        assertEquals(120, ((BitmapDrawable) ((ImageView) again.findViewById(R.id.my_taobao_avatar)).getDrawable())
                .getBitmap().getWidth());
    }

    /** Clicks the dialog's button with the text. */
    private static void click(Dialog dialog, String label) {
        // Searches the dialog's whole window for a view whose text equals the label; assertNotNull
        // names the label when none matches.
        View button = Phone.withText(dialog.getWindow().getDecorView(), label);
        assertNotNull(label, button);
        button.performClick();
    }

}
