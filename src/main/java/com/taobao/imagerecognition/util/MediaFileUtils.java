/*
 * Builds the path of a new JPEG file in a folder named tbir under the shared Pictures directory,
 * named after the current local time. Only the folder is created here; writing the file is left to
 * the caller.
 */
package com.taobao.imagerecognition.util;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 在 SD 卡图片目录下建输出文件
 */
public final class MediaFileUtils {

	public static final int MEDIA_TYPE_IMAGE = 1;

	/** SD 卡不可用或目录建不出来时返回 null */
	public static File getOutputMediaFile(int type) {
		// Any type other than MEDIA_TYPE_IMAGE, and any storage state other than mounted, gives
		// null.
		if (type != MEDIA_TYPE_IMAGE || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "tbir");
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		// Locale.US keeps the digits ASCII whatever the device language is.
		String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
		return new File(dir, "IMG_" + stamp + ".jpg");
	}
}
