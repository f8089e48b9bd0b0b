/*
 * Checks whether the external storage state is MEDIA_MOUNTED, meaning mounted with read and write
 * access; a read-only mount or any exception gives false.
 */
package android.taobao.windvane.util;

import android.os.Environment;

/**
 * 存储状态工具
 */
public class StorageMgr {

    /**
     * SD卡是否已挂载且可写
     */
    public static boolean checkSDCard() {
        try {
            return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        } catch (Exception e) {
            TaoLog.e("StorageMgr", "checkSDCard error: " + e.getMessage());
            return false;
        }
    }
}
