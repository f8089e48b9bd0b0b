/*
 * Deletes a directory tree on its own thread, and recreates the empty directory only when every
 * deletion succeeded.
 */
package com.taobao.taoban.util;

import java.io.File;

final class RecreateDirThread extends Thread {

    final File dir;

    RecreateDirThread(File dir) {
        this.dir = dir;
    }

    @Override
    public void run() {
        if (FileUtil.deleteRecursively(dir)) {
            dir.mkdir();
        }
    }
}
