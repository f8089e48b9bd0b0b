// Stand-in for the user-track SDK's native signer (libusertrack's NDKUtils.S), which no registry
// serves: a plain MD5 over the given parts, so the stub server can check the "s" parameter.
package org.usertrack.android.utils;

import java.security.MessageDigest;

public class NDKUtils {

    /**
     * MD5 of the parts joined in the given order (null parts are skipped).
     */
    public static byte[] S(byte[]... parts) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        for (byte[] part : parts) {
            if (part != null) {
                md5.update(part);
            }
        }
        return md5.digest();
    }
}
