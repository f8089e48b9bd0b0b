/*
 * Turns a message into a ZXing LuminanceSource and runs a MultiFormatReader over it. A preview
 * frame (what 3) is rotated a quarter turn and wrapped by the camera manager; a picture (what 9)
 * is copied from a Bitmap into a GrayscaleSource. handleResult then decodes and posts 5 with the
 * Result and a half-size JPEG in its Bundle, or 4 with the incoming code in arg2. The reader is
 * configured once and reset after each attempt.
 */
package com.taobao.imagerecognition.decode;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.taobao.imagerecognition.activity.CaptureFragment;
import com.taobao.imagerecognition.camera.YuvCropSource;
import com.taobao.imagerecognition.source.GrayscaleSource;
import com.taobao.imagerecognition.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Decodes barcodes from camera preview frames and from pictures.
 */
public final class DecodeHandler extends BaseHandler {

	private static final String TAG = DecodeHandler.class.getSimpleName();

	private final MultiFormatReader decoder;

	DecodeHandler(CaptureFragment activity) {
		super(activity);
		this.decoder = new MultiFormatReader();
		this.initHints();
	}

	private void initHints() {
		// Holds only POSSIBLE_FORMATS: the 9 one-dimensional formats, then QR code, then Data
		// Matrix, 11 in all.
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>(3);

		// The prefered decode order is 1D, QR code, Data Matrix
		Vector<BarcodeFormat> decodeFormats = new Vector<BarcodeFormat>();
		decodeFormats.addAll(DecodeFormats.ONE_D_FORMATS);
		decodeFormats.addAll(DecodeFormats.QR_CODE_FORMATS);
		decodeFormats.addAll(DecodeFormats.DATA_MATRIX_FORMATS);

		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);

		decoder.setHints(hints);
	}

	/**
	 * Handles 3 (preview frame) and 9 (picture) messages.
	 * 
	 * @param message
	 */
	@Override
	public void processMessage(Message message) {
		LogUtils.error(TAG, "found message DecodeHandler");
		if (message.what == 3) {
			LogUtils.error("decode Handler",
					((byte[]) message.obj).length + ":" + message.arg1 + ":"
							+ message.arg2);
			rotateAndDecode((byte[]) message.obj, message.arg1, message.arg2,
					message);
		} else if (message.what == 9) {
			Bitmap bitmap = (Bitmap) message.obj;
			GrayscaleSource grayscaleSource = null;
			// A null bitmap leaves the source null, which handleResult reports as a failed decode.
			if (null != bitmap) {
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				int[] pixels = new int[width * height];
				bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
				grayscaleSource = new GrayscaleSource(width, height, pixels);
			}
			this.handleResult(grayscaleSource, message);
		}
	}

	/**
	 * Rotates the preview frame by 90 degrees and decodes it.
	 * 
	 * @param data
	 * @param width
	 * @param height
	 */
	private void rotateAndDecode(byte[] data, int width, int height,
			Message message) {
		byte[] rotatedData = new byte[data.length];
		// Source pixel (x, y) goes to row x, column height-1-y of a height-wide image, a clockwise
		// turn; with width 4 and height 3, (0,0) lands at index 2 and (3,2) at index 9. Only the
		// first width*height bytes are written; the rest of the buffer stays zero.
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++)
				rotatedData[x * height + height - y - 1] = data[x + y * width];
		}
		int newWidth = height;
		int newHeight = width;
		this.handleResult(
				activity.getCameraManager().buildLuminanceSource(rotatedData, newWidth, newHeight),
				message);
	}

	@Override
	public void handleResult(Object object, Message message) {
		long start = System.currentTimeMillis();
        Result rawResult = this.decodeBarcode(object);
        
		Handler handler = activity.getHandler();
		if (rawResult != null) {
            long end = System.currentTimeMillis();
			LogUtils.debug(TAG, "Found barcode in " + (end - start) + " ms");
			if (handler != null) {
				// 5: decode succeeded
				Message msg = Message.obtain(handler, 5, rawResult);
				Bundle bundle = new Bundle();
                packPixels((LuminanceSource) object, bundle);
				msg.arg1 = 0;
				msg.setData(bundle);
				msg.sendToTarget();
			}
		} else {
			LogUtils.error(TAG, "not found barcode");
			if (handler != null) {
                // 4: decode failed
                Message msg = Message.obtain(handler, 4);
                msg.arg1 = 0;
                // arg2 carries the incoming code, so the receiver can tell a failed frame (3) from
                // a picture (9) or a shake (11), which DispatchHandler routes here with a null
                // object.
                msg.arg2 = message.what;
                msg.sendToTarget();
			}
		}
	}

	private Result decodeBarcode(Object object) {

		Result rawResult = null;

		if (null != object) {
			BinaryBitmap bitmap = new BinaryBitmap(
					new HybridBinarizer((LuminanceSource) object));
			try {
				// A ReaderException means no barcode was found and leaves the result null; reset
				// in finally clears reader state after success or failure alike.
				rawResult = decoder.decodeWithState(bitmap);
			} catch (ReaderException re) {
				// continue
			} finally {
				decoder.reset();
			}
		}

		return rawResult;
	}

	private static void packPixels(LuminanceSource source, Bundle bundle) {

		if (source instanceof YuvCropSource) {
			packYuvSource((YuvCropSource) source, bundle);
		} else {
			byte[] rawImage = source.getMatrix();
			int width = source.getWidth();
			int height = source.getHeight();
			int shiftWidth = width / 2;
			int shiftHeight = height / 2;
			int[] pixels = new int[shiftWidth * shiftHeight];
			int inputOffset = 0;

			// Samples every second pixel of every second row; grey * 0x00010101 copies the byte
			// into red, green and blue, so grey 0x80 becomes opaque 0xFF808080.
			for (int y = 0; y < shiftHeight; y++) {
				int outputOffset = y * shiftWidth;
				for (int x = 0; x < shiftWidth; x++) {
					int grey = rawImage[inputOffset + x * 2] & 0xff;
					pixels[outputOffset + x] = 0xFF000000 | (grey * 0x00010101);
				}
				inputOffset += width * 2;
			}

			Bitmap bitmap = Bitmap.createBitmap(pixels, 0, shiftWidth,
					shiftWidth, shiftHeight, Config.ARGB_8888);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bitmap.compress(CompressFormat.JPEG, 50, out);
			bundle.putByteArray("barcode_bitmap", out.toByteArray());
			// Thumbnail width over source width: 320 / 640 gives 0.5, while an odd width of 641
			// also gives 320 and a factor just under 0.5.
			bundle.putFloat("barcode_scaled_factor",
					(float) shiftWidth / width);
		}
	}

	private static void packYuvSource(YuvCropSource source, Bundle bundle) {
		int[] pixels = source.getThumbnail();
		int width = source.getThumbnailWidth();
		int height = source.getThumbnailHeight();
		Bitmap bitmap = Bitmap.createBitmap(pixels, 0, width, width, height,
				Config.ARGB_8888);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(CompressFormat.JPEG, 50, out);
		bundle.putByteArray("barcode_bitmap", out.toByteArray());
		// Same factor as in packPixels, computed from the YuvCropSource thumbnail width.
		bundle.putFloat("barcode_scaled_factor",
				(float) width / source.getWidth());
	}
}
