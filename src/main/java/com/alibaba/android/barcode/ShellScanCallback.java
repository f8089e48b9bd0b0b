/*
 * Receives scan results from the capture fragment for ShellActivity. A native result goes back to
 * the calling app, and only in NATIVE_APP_INTENT mode. A JSON result opens FilmActivity or
 * BookActivity depending on the first entry's type field, then closes the shell.
 */
package com.alibaba.android.barcode;

import android.content.Intent;
import android.text.TextUtils;

import com.taobao.imagerecognition.activity.ScanResultListener;
import com.taobao.imagerecognition.source.ResultAction;
import com.taobao.imagerecognition.model.ImageInfo;
import com.taobao.imagerecognition.model.MovieItem;
import com.taobao.imagerecognition.model.ProductItem;
import com.taobao.imagerecognition.search.ResponseParser;
import com.taobao.taoban.R;

import org.json.JSONArray;
import org.json.JSONObject;

class ShellScanCallback implements ScanResultListener {

    final ShellActivity activity;

    ShellScanCallback(ShellActivity activity) {
        this.activity = activity;
    }

    @Override
    public void showTitle(int resId, String desc) {
        // resId is ignored and only desc is shown; titleView is assigned in onCreate, so this must
        // not be called before it.
        this.activity.titleView.setText(desc);
    }

    @Override
    public boolean handleNativeResult(ImageInfo image) {
        boolean handled = false;

        if (activity.scanMode == ResultAction.NATIVE_APP_INTENT) {
            handled = true;
            // The reply reuses the launching intent's action and carries the image name as
            // SCAN_RESULT; it arrives after resultDisplayDurationMs through postResult.
            Intent intent = new Intent(this.activity.getIntent().getAction());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            intent.putExtra("SCAN_RESULT", image.getImageName());
            this.activity.postResult(R.id.return_scan_result, intent,
                    activity.resultDisplayDurationMs);
        }

        // Any other mode returns false and leaves the result to the caller.
        return handled;
    }

    @Override
    public boolean handleJsonResult(String resultJson) {
        try {
            JSONArray productArray = new JSONArray(resultJson);
            // Only the first entry is examined; an empty array or an unlisted type does nothing.
            if (productArray.length() > 0) {
                JSONObject result = productArray.getJSONObject(0);

                // getString throws when type is missing, and the catch blocks below swallow that.
                String type = result.getString("type");

                if (TextUtils.equals(type, "2002")) { // 电影

                    MovieItem movie = new ResponseParser().parseMovie(result);
                    final Intent intent = new Intent();
                    intent.setClass(this.activity, FilmActivity.class);
                    intent.putExtra("film", movie);
                    this.activity.startActivity(intent);
                    // The shell finishes after starting the detail screen, so back from that
                    // screen does not return to it.
                    activity.finish();

                } else if (TextUtils.equals(type, "2001")
                        || TextUtils.equals(type, "1005")) { // 图书

                    ProductItem book = new ResponseParser().parseProduct(result);
                    final Intent intent = new Intent();
                    intent.setClass(this.activity, BookActivity.class);
                    intent.putExtra("book", book);
                    this.activity.startActivity(intent);
                    activity.finish();

                }
            }
        } catch (NullPointerException e) {
            // Incomplete results are ignored
        } catch (Exception e) {
            // Unparseable results are ignored
        }
        // Returns false on every path, even after a detail screen has been started.
        return false;
    }
}
