/*
 * Loads, resizes, saves and locates images for picture-picking and cropping screens. Camera and
 * storage checks show an alert and return false when a precondition fails. Decoding takes two
 * passes: computeBitmapOptions reads only the bounds to choose a sample size, then a fresh stream
 * is decoded with those options. Bitmaps are written back as JPEG, media-store URIs are turned
 * into file paths, and paths plus output size are handed to CropActivity.
 */
package com.taobao.taoban.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.taobao.taoban.R;
import com.taobao.taoban.TaobanApplication;
import com.taobao.taoban.ui.activity.CropActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhotoUtil {

    /**
     * Matches "_" plus a size such as 120x120 with an optional q and two digits, or just q and two
     * digits, then .jpg, .png or .gif; e.g. "_100x100q90.jpg" or "_q75.png".
     */
    private static Pattern imagePattern = Pattern
            .compile("_((\\d{1,7}x\\d{1,7}((Q|q)\\d{2})*)|((Q|q)\\d{2}))\\.((jpg)|(png)|(gif))");

    public static boolean hasCamera() {
        // When the device lacks a camera, shows an alert over the application context and returns
        // false.
        if (!TaobanApplication.getContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            new AlertDialog.Builder(TaobanApplication.getContext())
                    .setMessage(R.string.setting_headpic_upload_no_camera)
                    .setPositiveButton(R.string.ok, null).show();
            return false;
        }
        return true;
    }

    public static boolean isSdCardMounted() {
        // Returns true only when external storage is in the mounted state.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            new AlertDialog.Builder(TaobanApplication.getContext())
                    .setMessage(R.string.setting_headpic_upload_no_sd)
                    .setPositiveButton(R.string.ok, null).show();
            return false;
        }
        return true;
    }

    public static Bitmap readBitmapAutoSize(File imgFile, int outWidth, int outHeight) {
        Bitmap bitmap = null;
        BufferedInputStream bs = null;
        FileInputStream fs = null;
        FileInputStream fs2 = null;
        try {
            fs = new FileInputStream(imgFile);
            bs = new BufferedInputStream(fs);
            // The bounds-only decode consumes this stream, so the pixel decode below opens a
            // second stream on the same file.
            BitmapFactory.Options options = computeBitmapOptions(bs, outWidth, outHeight);
            fs2 = new FileInputStream(imgFile);
            bitmap = BitmapFactory.decodeStream(fs2, null, options);
        } catch (Throwable t) {
            Log.e("PhotoUtil", "readBitmapAutoSize failed:", t);
        } finally {
            // Streams that were never opened are still null and are skipped.
            try {
                if (bs != null) {
                    bs.close();
                }
                if (fs != null) {
                    fs.close();
                }
                if (fs2 != null) {
                    fs2.close();
                }
            } catch (Exception e) {
                Log.e("readBitmapAutoSize close bs,fs failed", e.getMessage());
            }
        }

        return bitmap;
    }

    private static BitmapFactory.Options computeBitmapOptions(InputStream in, int outWidth,
            int outHeight) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // With inJustDecodeBounds set, this decode fills only outWidth and outHeight and allocates
        // no pixels.
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, newOpts);
        int imageWidth = newOpts.outWidth;
        int imageHeight = newOpts.outHeight;
        newOpts.inDither = false;
        // RGB_565 stores two bytes per pixel, half the size of ARGB_8888.
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
        newOpts.inSampleSize = 1;
        // The sample size is the larger integer ratio of image size to requested size. For
        // example, a 1000x3000 image requested at 500x500 gives ratios 2 and 6, so the sample size
        // is 6. Any zero dimension leaves it at 1.
        if (imageWidth != 0 && imageHeight != 0 && outWidth != 0 && outHeight != 0) {
            int widthRatio = imageWidth / outWidth;
            int heightRatio = imageHeight / outHeight;
            if (heightRatio > widthRatio) {
                newOpts.inSampleSize = heightRatio;
            } else {
                newOpts.inSampleSize = widthRatio;
            }
        }
        // Cleared so that the returned options drive a full pixel decode, scaled to the screen
        // density.
        newOpts.inJustDecodeBounds = false;
        newOpts.inTargetDensity = TaobanApplication.getContext().getResources()
                .getDisplayMetrics().densityDpi;
        newOpts.inScaled = true;
        return newOpts;
    }

    public static File uriToFile(Uri uri) {
        String[] proj = {
            MediaStore.Images.Media.DATA
        };
        // Reads the DATA column of the first row the resolver returns and wraps that path in a
        // File.
        Cursor actualimagecursor = TaobanApplication.getContext().getContentResolver()
                .query(uri, proj, null, null, null);
        int actual_image_column_index = actualimagecursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        actualimagecursor.moveToFirst();
        String img_path = actualimagecursor.getString(actual_image_column_index);
        actualimagecursor.close();
        Log.i("path", img_path);
        return new File(img_path);
    }

    public static boolean storeImage(Bitmap bitmap, File file, int quality) {
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            // Returns whatever compress reports; quality runs from 0 to 100.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
        } catch (FileNotFoundException e) {
            Log.e("storeImage failed", e.getMessage());
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                Log.e("storeImage close stream failed", e.getMessage());
            }
        }
        return false;
    }

    public static void startCropActivity(String cropImageUrl, String outputUrl, Activity activity,
            float frameSizeScale, int outputX, int outputY) {
        // Extras carry the source, destination, frame scale and output size; the request code is
        // always 0.
        Intent intent = new Intent(activity, CropActivity.class);
        intent.putExtra("cropImageUrl", cropImageUrl);
        intent.putExtra(CropActivity.FRAME_SIZE_SCALE_KEY, frameSizeScale);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("outputUrl", outputUrl);
        activity.startActivityForResult(intent, 0);
    }

    public static String removeSizeSuffix(String imageUrl) {
        if (!StringUtil.isEmpty(imageUrl)) {
            Matcher matcher = imagePattern.matcher(imageUrl);
            // Only the first match is located, but replace removes every occurrence of that exact
            // text; e.g. "pic.jpg_100x100q90.jpg" becomes "pic.jpg".
            if (matcher.find()) {
                String group = matcher.group();
                imageUrl = imageUrl.replace(group, "");
            }
        }
        return imageUrl;
    }
}
