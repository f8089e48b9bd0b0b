/*
 * Checksums bytes with java.util.zip.CRC32; a null array throws NullPointerException. The int cast
 * keeps the low 32 bits, so checksums at or above 2^31 come out negative.
 */
package org.norrivia.ut.android.util;

import java.util.zip.CRC32;

public class HashUtil {

    /**
     * CRC-32 of the data, as an int.
     */
    public static int hash(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data, 0, data.length);
        return (int) crc.getValue();
    }
}
