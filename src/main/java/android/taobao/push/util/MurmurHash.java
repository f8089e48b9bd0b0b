/*
 * Computes a 32-bit MurmurHash2-style hash over len bytes of key starting at offset. The loop
 * mixes each little-endian four-byte block into h, the leftover one to three bytes are folded in,
 * and a final shift, multiply and shift spreads the bits.
 */
package android.taobao.push.util;

/**
 * MurmurHash2算法实现
 */

public class MurmurHash {
    public static int hash(byte[] key, int offset, int len, int seed) {
        final int m = 0x5bd1e995;
        final int r = 24;
        final int nblocks = len >> 2;

        int h = seed ^ len;
        for (int i = 0; i < nblocks; i++) {
            int i4 = i << 2;
            int k = (key[offset + i4 + 3] << 24) |
                    ((key[offset + i4 + 2] & 0xff) << 16) |
                    ((key[offset + i4 + 1] & 0xff) << 8) |
                    (key[offset + i4] & 0xff);

            k *= m;
            k ^= k >>> r;
            k *= m;
            h *= m;
            h ^= k;
        }
        // len_m is len mod 4; for example len 7 gives one block and three leftover bytes.
        int len_m = len - (nblocks << 2);
        if (len_m != 0) {
            if (len_m >= 3) {
                h ^= key[offset + len - 3] << 16;
            }
            if (len_m >= 2) {
                h ^= key[offset + len - 2] << 8;
            }
            if (len_m > 0) {
                h ^= key[offset + len - 1];
            }
            h *= m;
        }
        h ^= h >>> 13;
        h *= m;
        h ^= h >>> 15;

        return h;
    }
}
