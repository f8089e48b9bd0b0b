/*
 * Stands in for the image recognition module's native library (libImage): the same calls, done in
 * Java.
 */
package com.taobao.imagerecognition.util;

public final class LibImage {

    /** NV21 (YUV420SP) preview frame to ARGB pixels, written into rgb and returned. */
    public static int[] decodeYUV420SP_NENO(int[] rgb, byte[] yuv, int width, int height) {
        int frameSize = width * height;
        for (int j = 0, yp = 0; j < height; j++) {
            int uvp = frameSize + (j >> 1) * width, u = 0, v = 0;
            for (int i = 0; i < width; i++, yp++) {
                int y = Math.max(0, (0xff & yuv[yp]) - 16);
                if ((i & 1) == 0) {
                    v = (0xff & yuv[uvp++]) - 128;
                    u = (0xff & yuv[uvp++]) - 128;
                }
                int y1192 = 1192 * y;
                int r = Math.max(0, Math.min(262143, y1192 + 1634 * v));
                int g = Math.max(0, Math.min(262143, y1192 - 833 * v - 400 * u));
                int b = Math.max(0, Math.min(262143, y1192 + 2066 * u));
                rgb[yp] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
            }
        }
        return rgb;
    }

    /**
     * Counts corners in grey ARGB pixels (stride in bytes): a pixel whose brightness differs from
     * its neighbours both across and down by more than a threshold.
     */
    public static int detect_corners(int[] pixels, int width, int height, int stride) {
        int row = stride / 4, corners = 0;
        for (int y = 1; y < height - 1; y++) {
            for (int x = 1; x < width - 1; x++) {
                int c = pixels[y * row + x] & 0xff;
                int dx = Math.abs((pixels[y * row + x + 1] & 0xff) - c);
                int dy = Math.abs((pixels[(y + 1) * row + x] & 0xff) - c);
                if (dx > 40 && dy > 40) {
                    corners++;
                }
            }
        }
        return corners;
    }
}
