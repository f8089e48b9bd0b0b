/*
 * Shows codes to the camera scanner as a phone would and checks where each decoded code leads,
 * then runs the one-touch photo upload that an upload code starts. scan() launches the scanner
 * from its caller and fires the preview surface's callbacks to reach the camera. It then paints
 * the code into a preview frame, reports a still phone through the accelerometer and delivers the
 * frame, passing any scanner result back to the caller by hand. dragPhoto() builds on scan() to
 * take a photo and drag it on the upload screen. Every test starts signed in with an accelerometer
 * registered, and the upload tests check StubServer's tables and requests.
 */
package com.taobao.taoban;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.alibaba.android.barcode.BarcodeBitmap;
import com.alibaba.android.barcode.BookActivity;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.taobao.imagerecognition.activity.CaptureFragment;
import com.taobao.taoban.aitao.ui.activity.AitaoShopDetailActivity;
import com.taobao.taoban.aitao.ui.activity.ItemDetailActivity;
import com.taobao.taoban.stub.StubServer;
import com.taobao.taoban.ui.activity.HybridActivity;
import com.taobao.taoban.ui.activity.OneTouchUploadPicChooseWayActivity;
import com.taobao.taoban.ui.activity.ScanBarcodeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scanning codes with the camera and where they lead; QR drawing; one-touch photo upload. */
@RunWith(StubRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest {

    private final Phone phone = new Phone();
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The sensor manager that the setup gives an accelerometer and that scan() sends the still
     * event through.
     */
    private final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);

    @Before
    public void signedIn() throws Exception {
        Phone.ranBefore();
        Phone.signIn();
        // Adds the accelerometer the scanner can listen to; scan() reports the phone as still
        // through it.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    /**
     * Opens the scanner as the street's QR icon does, shows the camera a code (black where the
     * picture is black, held still) and hands the scanner's answer back to the caller.
     */
    private Activity scan(Bitmap code) {
        Activity caller = phone.launch(new Intent(app, ScanBarcodeActivity.class));
        // The scan screen starts another activity for result; its intent is resolved through the
        // package manager to a concrete class, because Phone.launch needs the component's class
        // name.
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        String shell = app.getPackageManager().resolveActivity(request.intent, 0).activityInfo.name;
        phone.launch(new Intent(request.intent).setClassName(app, shell));
        CaptureFragment capture = (CaptureFragment) ((FragmentActivity) phone.current).getSupportFragmentManager()
                .findFragmentById(R.id.content);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) capture.getView().findViewById(R.id.preview_view))
                .getFakeSurfaceHolder();
        // The callbacks are copied first, so a callback that adds or removes callbacks inside
        // surfaceCreated does not disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // Read from the camera manager's private field after surfaceCreated, so the preview frame
        // can be pushed through its preview callback.
        Camera camera = ReflectionHelpers.getField(capture.getCameraManager(), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // the sensor is landscape, the user holds the phone upright: the picture stands turned
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 128);
        // Centering uses swapped axes because the picture is turned: for a 640x480 preview and a
        // 220-pixel code, left is (480-220)/2=130 and top is (640-220)/2=210.
        int left = (size.height - code.getWidth()) / 2, top = (size.width - code.getHeight()) / 2;
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Frame rows run against the code's x and frame columns along its y, a quarter
                // turn; with the numbers above, frame pixel x=210, y=349 reads code pixel
                // px=480-1-349-130=0, py=210-210=0.
                int px = size.height - 1 - y - left, py = x - top;
                boolean dark = px >= 0 && py >= 0 && px < code.getWidth() && py < code.getHeight()
                        && code.getPixel(px, py) == Color.BLACK;
                // Only pure black code pixels become luma 0; everything else, including the margin
                // round the code, becomes 255.
                frame[y * size.width + x] = dark ? 0 : (byte) 255;
            }
        }
        // A three-value event with all of gravity on the z axis reads as a phone lying still, and
        // it is sent before the frame arrives.
        SensorEvent still = ReflectionHelpers.callConstructor(SensorEvent.class,
                ReflectionHelpers.ClassParameter.from(int.class, 3));
        still.values[2] = SensorManager.GRAVITY_EARTH;
        shadowOf(sensors).sendSensorEventToListeners(still);
        shadowOf(camera).invokePreviewCallback(frame);
        // Three seconds for decoding; follow also picks up any activity the scanner starts.
        Activity scanner = phone.follow(3000);
        // A scanner that set a result hands it to the caller, which is made current again so
        // follow tracks what the caller starts next; with no result the scanner itself is
        // returned, as unknownBarcodeKeepsScanning expects.
        if (shadowOf(scanner).getResultIntent() != null) {
            shadowOf(caller).receiveResult(request.intent, shadowOf(scanner).getResultCode(),
                    shadowOf(scanner).getResultIntent());
            phone.current = caller;
            phone.follow(3000);
        }
        return phone.current;
    }

    private static Bitmap qr(String text) throws Exception {
        return new BarcodeBitmap(text, 220).renderBitmap();
    }

    private static Bitmap ean13(String digits) throws Exception {
        // EAN-13 bars at 220x80, copied into a bitmap where set modules are Color.BLACK, the only
        // colour scan() paints dark.
        BitMatrix bars = new MultiFormatWriter().encode(digits, BarcodeFormat.EAN_13, 220, 80);
        Bitmap bitmap = Bitmap.createBitmap(bars.getWidth(), bars.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < bars.getHeight(); y++) {
            for (int x = 0; x < bars.getWidth(); x++) {
                bitmap.setPixel(x, y, bars.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    private void confirmDialog() {
        // Presses the latest dialog's right button, then gives two seconds for what it opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.right).performClick();
        phone.follow(2000);
    }

    @Test
    public void scannedLinksAndTextLandOnTheirTargets() throws Exception {
        Activity shop = scan(qr("http://m.example/taobanshare.php?shopId=8099&tab=1"));
        assertTrue(shop instanceof AitaoShopDetailActivity);
        // The seller id checked differs from the link's shop id, so it is the value the app passes
        // to the shop screen, not the link's number.
        assertEquals(7099L, shop.getIntent().getLongExtra("sellerId", 0));

        Activity item = scan(qr("http://m.example/taobanshareitem.php?itemId=730101"));
        assertTrue(item instanceof ItemDetailActivity);
        assertEquals("730101", item.getIntent().getStringExtra("itemId"));

        // An ordinary web address first asks whether to open it; confirming opens it in the hybrid
        // page.
        scan(qr("http://www.example.com/page.html"));
        assertTrue(phone.screenText(), phone.screenText().contains("是否打开"));
        confirmDialog();
        assertTrue(phone.current instanceof HybridActivity);

        // Text that is not a link asks whether to copy it; confirming must put the exact text on
        // the clipboard.
        scan(qr("taoban coupon 2024"));
        assertTrue(phone.screenText().contains("是否需要复制"));
        confirmDialog();
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("taoban coupon 2024", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void bookBarcodeOpensTheBookWithSimilarBooks() throws Exception {
        // The book screen must show both the scanned title and a similar book from the server's
        // answer.
        Activity book = scan(ean13("9787111213826"));
        assertTrue(String.valueOf(book), book instanceof BookActivity);
        String screen = phone.screenText();
        assertTrue(screen, screen.contains("Java编程思想（第4版）") && screen.contains("Effective Java 中文版"));
    }

    @Test
    public void unknownBarcodeKeepsScanning() throws Exception {
        // Digits with no book behind them set no result, so scan() returns the scanner, which must
        // still be open.
        Activity scanner = scan(ean13("9787000000001"));
        assertTrue(scanner instanceof FragmentActivity && !scanner.isFinishing());
    }

    /**
     * Scans the upload code a PC page shows, takes a photo with the camera and drags it by dy (up
     * to upload, down to cancel); returns the upload screen.
     */
    private Activity dragPhoto(float dy) throws Exception {
        // The camera feature and mounted external storage are set so the camera option can take a
        // photo into a file.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity choose = scan(qr("http://pc.example/picTrans.htm?qrid=QR1001&bizToken=BT1001"));
        assertTrue(String.valueOf(choose), choose instanceof OneTouchUploadPicChooseWayActivity);
        choose.findViewById(R.id.otup_upload_by_camera).performClick();
        // Each follow(100) runs one 100 ms step and so follows at most one started activity: first
        // the upload screen, then the camera screen it starts.
        Activity upload = phone.follow(100);
        Activity camera = phone.follow(100);
        ShadowActivity.IntentForResult shot = shadowOf(camera).getNextStartedActivityForResult();
        // The photo is written where the capture intent's EXTRA_OUTPUT points, as a camera app
        // would, before results go back: camera first, then its result code up to the upload
        // screen.
        File photo = new File(shot.intent.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            qr("photo").compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(camera).receiveResult(shot.intent, Activity.RESULT_OK, null);
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivityForResult().intent,
                shadowOf(camera).getResultCode(), null);
        // Made current by hand so the follow calls inside drag track the upload screen, not the
        // camera.
        phone.current = upload;
        int[] at = new int[2];
        upload.findViewById(R.id.otup_image_view).getLocationInWindow(at);
        // through the window, as a finger: the picture must take the touch to get the drag
        phone.drag(upload.getWindow().getDecorView(), at[0] + 100, at[1] + 100, 0, dy, 5);
        phone.follow(3000);
        // The choose screen gets the upload screen's result as the framework would deliver it.
        shadowOf(choose).receiveResult(shadowOf(choose).getNextStartedActivityForResult().intent,
                shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());
        phone.current = choose;
        return upload;
    }

    @Test
    public void photoUploadReachesPicUploadSuccess() throws Exception {
        JSONObject code = StubServer.get().db.getJSONArray("picTrans").getJSONObject(0);
        // Stamping the code's creation time with now keeps it fresh;
        // expiredUploadCodeShowsItsMessage leaves the seeded time and expects the timeout message.
        code.put("created", System.currentTimeMillis());
        dragPhoto(-300);
        assertEquals("上传完成", ShadowToast.getTextOfLatestToast());
        // Exactly one upload is recorded against the scanned code.
        assertEquals(1, code.getJSONArray("uploads").size());
        assertTrue(phone.screenText().contains("成功上传1张照片"));
    }

    @Test
    public void uploadFromTheAlbumOpensThePhonesAlbum() throws Exception {
        Phone.hasAlbum();
        Activity choose = scan(qr("http://pc.example/picTrans.htm?qrid=QR1001&bizToken=BT1001"));
        choose.findViewById(R.id.otup_upload_by_gallery).performClick();
        Activity upload = phone.follow(100);
        ShadowActivity.IntentForResult pick = shadowOf(upload).getNextStartedActivityForResult();
        // The album route uses request code 1 and wraps the pick in a chooser.
        assertEquals(1, pick.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
    }

    @Test
    public void aPhotoDraggedDownIsNotUploaded() throws Exception {
        // Dragging down must finish the upload screen without any picTrans request reaching the
        // server.
        assertTrue(dragPhoto(300).isFinishing());
        assertFalse(StubServer.get().requests.toString().contains("/v1/picTrans/"));
    }

    @Test
    public void expiredUploadCodeShowsItsMessage() throws Exception {
        dragPhoto(-300);
        assertEquals("上传失败，操作超时，请重试。", ShadowToast.getTextOfLatestToast());
        // The failed upload leaves the code's upload list empty.
        assertEquals(0, StubServer.get().db.getJSONArray("picTrans").getJSONObject(0).getJSONArray("uploads").size());
    }
}
