/*
 * Checks whether a preview frame shows a product. The frame is converted by LibImage into pixels
 * for an ARGB bitmap, cropped to the viewfinder, shrunk, greyed and passed to a native corner
 * detector, and ProductCheck judges the count. Success posts 5 with a ProductResult, failure posts
 * 4; both set arg1 to 1, which sets them apart from DecodeHandler's results. A picture message (9)
 * passes its obj through as the result.
 */
package com.taobao.imagerecognition.decode;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.taobao.imagerecognition.activity.CaptureFragment;
import com.taobao.imagerecognition.activity.ProductCheck;
import com.taobao.imagerecognition.activity.ProductResult;
import com.taobao.imagerecognition.util.BitmapUtils;
import com.taobao.imagerecognition.util.LibImage;
import com.taobao.imagerecognition.util.LogUtils;

/**
 * Checks camera preview frames for a product by counting the corners found in
 * a grayscale thumbnail of the frame.
 */
final class ProductHandler extends BaseHandler {

    private static final String TAG = ProductHandler.class.getSimpleName();
    private final View previewView;

    ProductHandler(CaptureFragment activity) {
        super(activity);
        this.previewView = activity.getViewfinderView();
    }

    /**
     * Handles 3 (preview frame) and 9 (picture) messages.
     * 
     * @param message
     */
    @Override
    public void processMessage(Message message) {
        LogUtils.error("ok message", "found message ProductHandler");
        if (message.what == 3) {
            // arg1 and arg2 give the frame size and obj the raw bytes, as PreviewCallbackHandler
            // packs them.
            int width = message.arg1;
            int height = message.arg2;
            byte[] rawData = (byte[]) message.obj;
            int[] pixels = new int[width * height];
            long start = System.currentTimeMillis();
            int[] outs = LibImage.decodeYUV420SP_NENO(pixels, rawData, width,
                    height);
            long end = System.currentTimeMillis();
            LogUtils.error(TAG, "TIME:" + (end - start));
            Bitmap bitmap = Bitmap.createBitmap(outs, width, height,
                    Bitmap.Config.ARGB_8888);
            start = System.currentTimeMillis();
            bitmap = BitmapUtils.cropToView(activity.getActivity(), bitmap,
                    previewView);
            bitmap = BitmapUtils.makeThumbnail(bitmap);
            end = System.currentTimeMillis();
            bitmap = BitmapUtils.toGrayscale(bitmap);
            int newWidth = bitmap.getWidth();
            int newHeight = bitmap.getHeight();
            // new_pixels holds the cropped grey thumbnail, so corners are counted at thumbnail
            // size, not frame size.
            int[] new_pixels = new int[newWidth * newHeight];
            bitmap.getPixels(new_pixels, 0, newWidth, 0, 0, newWidth,
                    newHeight);
            start = System.currentTimeMillis();
            int cats = detectCorners(new_pixels, newWidth, newHeight);
            end = System.currentTimeMillis();
            LogUtils.error(TAG, "cat:" + cats);
            if (ProductCheck.hasEnoughCorners(cats)) {
                ProductResult result = new ProductResult();
                result.setBitmap(bitmap);
                // Records the full frame size, not the size of the thumbnail bitmap stored above.
                result.setHeight(height);
                result.setWidth(width);
                handleResult(result, message);
            } else {
                handleResult(null, message);
            }
        } else if (message.what == 9) {
            // obj is forwarded without conversion; a null obj is reported as failure.
            this.handleResult(message.obj, message);
        }
    }

    int detectCorners(int[] pixels, int width, int height) {
        // The last argument is width * 4, e.g. 640 for a 160-pixel-wide thumbnail.
        int cats = LibImage.detect_corners(pixels, width, height, width * 4);
        LogUtils.error("Num", String.valueOf(cats) + ":" + width + ":"
                + height);
        return cats;
    }

    @Override
    public void handleResult(Object object, Message message) {
        Handler handler = activity.getHandler();
        if (object != null) {
            LogUtils.debug(TAG, "Found barcode in ms");
            // 5: decode succeeded
            Message msg = Message.obtain(handler, 5);
            msg.arg1 = 1;
            // arg2 echoes the incoming code, 3 for a frame or 9 for a picture; the failure message
            // sets no arg2.
            msg.arg2 = message.what;
            msg.obj = object;
            msg.sendToTarget();
        } else {
            LogUtils.error(TAG, "not found barcode");
            // 4: decode failed
            Message msg = Message.obtain(handler, 4);
            msg.arg1 = 1;
            msg.sendToTarget();
        }
    }
}
