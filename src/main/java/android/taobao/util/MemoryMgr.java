package android.taobao.util;

import android.os.Environment;

/**
 * 存储空间
 */
public class MemoryMgr {

	/** 外部存储是否已挂载可写 */
	public static boolean checkSDCard() {
		try {
			return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		} catch (Exception e) {
			return false;
		}
	}
}
