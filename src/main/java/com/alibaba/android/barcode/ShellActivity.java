/*
 * Hosts a CaptureFragment and routes its results, through ShellScanCallback, either back to a
 * calling app or on to other screens. handleIntent, called from onCreate, sets the scan mode,
 * creates the fragment with the callback and reads the optional preview-size and delay extras. In
 * SCAN mode the callback queues a result intent through postResult; ResultHandler then sets
 * RESULT_OK and finishes, while the back key answers RESULT_CANCELED instead.
 */
package com.alibaba.android.barcode;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

import com.google.zxing.Result;
import com.taobao.imagerecognition.activity.CaptureFragment;
import com.taobao.imagerecognition.activity.ScanResultListener;
import com.taobao.imagerecognition.source.ResultAction;
import com.taobao.taoban.R;

import java.lang.ref.WeakReference;

public class ShellActivity extends FragmentActivity {
    private static final String TAG = ShellActivity.class.getSimpleName();

    TextView titleView;

    /**
     * It is created again in each handleIntent call and stays null until onCreate runs.
     */
    CaptureFragment resultFragment;

    private ScanResultListener scanCallback;
    private Handler resultHandler;

    ResultAction scanMode;

    private Result scanResult;

    /** Duration to show result before returning to caller. */
    long resultDisplayDurationMs = 50L;

    public ShellActivity() {
        // Both are built here so the callback exists before handleIntent gives it to the fragment;
        // the no-argument Handler binds to the Looper of the thread that constructs the activity.
        this.scanCallback = new ShellScanCallback(ShellActivity.this);
        this.resultHandler = new ResultHandler(ShellActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shell);

        this.titleView = (TextView)findViewById(R.id.home_title);
        findViewById(R.id.rlLeft).setOnClickListener(new BackClickListener(this));
        // handleIntent creates resultFragment, so it must run before the transaction below places
        // the fragment in the content container.
        handleIntent(getIntent());

        getSupportFragmentManager().beginTransaction().replace(R.id.content, this.resultFragment).commit();

        findViewById(R.id.rlRight).setOnClickListener(new RestartScanClickListener(this));
    }

    final void restartScan() {
        this.resultFragment.openImagePicker();
    }

    private void handleIntent(Intent intent) {
        this.scanMode = ResultAction.NONE;
        this.scanResult = null;
        this.resultFragment = CaptureFragment.newInstance(this.scanCallback);
        if (intent != null) {
            String action = intent.getAction();
            if ("com.alibaba.android.barcode.SCAN".equals(action)) {
                // Return the result to the calling activity.
                this.scanMode = ResultAction.NATIVE_APP_INTENT;
                // The preview size is applied only when both extras are present and both are
                // positive; width 640 with height 0 keeps the fragment's default.
                if (intent.hasExtra("SCAN_WIDTH") && intent.hasExtra("SCAN_HEIGHT")) {
                    int width = intent.getIntExtra("SCAN_WIDTH", 0);
                    int height = intent.getIntExtra("SCAN_HEIGHT", 0);
                    if (width > 0 && height > 0) {
                        resultFragment.setPreviewSize(width, height);
                    }
                }
            }

            // This is read for every non-null intent, not only the SCAN action; without the extra
            // the delay stays at 50 ms.
            resultDisplayDurationMs = getIntent().getLongExtra("RESULT_DISPLAY_DURATION_MS", 50L);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        switch (keyCode) {
            // Focus and camera keys return true, so the platform takes no further action on them.
            case KeyEvent.KEYCODE_FOCUS:
            case KeyEvent.KEYCODE_CAMERA:
                // Consume focus and camera keys
                break;
            // Back cancels a caller's scan with RESULT_CANCELED. In NONE mode with a stored result
            // it restarts the preview at once and still consumes the key; otherwise the default
            // handling applies.
            case KeyEvent.KEYCODE_BACK:
                if (this.scanMode == ResultAction.NATIVE_APP_INTENT) {
                    setResult(RESULT_CANCELED);
                    finish();
                    break;
                } else if (this.scanMode == ResultAction.NONE && this.scanResult != null) {
                    this.resultFragment.scheduleRestartPreview(0L);
                } else {
                    handled = super.onKeyDown(keyCode, event);
                }
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }

    /**
     * Sends obj to ResultHandler with message as its what value; a zero or negative delay sends it
     * at once.
     */
    final void postResult(int message, final Object obj,
            final long delayMs) {
        Message msg = Message.obtain(this.resultHandler, message, obj);
        if (delayMs > 0L) {
            this.resultHandler.sendMessageDelayed(msg, delayMs);
        } else {
            this.resultHandler.sendMessage(msg);
        }
    }

    /**
     * Static and holding only a weak reference, so delayed messages don't keep a finished activity
     * alive; once the activity is collected, the message is dropped.
     */
    static class ResultHandler extends Handler {

        WeakReference<ShellActivity> activityRef;

        public ResultHandler(ShellActivity activity) {
            this.activityRef = new WeakReference<ShellActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ShellActivity activity = null;

            switch (msg.what) {
                // Sets RESULT_OK with the intent built by ShellScanCallback and finishes; any
                // other what value is ignored.
                case R.id.return_scan_result:
                    Log.d(TAG, "Got return scan result message");
                    activity = this.activityRef.get();
                    if (activity != null) {
                        activity.setResult(RESULT_OK, (Intent) msg.obj);
                        activity.finish();
                    }
                    break;
                default:
                    break;
            }
        }

    }

}
