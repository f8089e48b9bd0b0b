package org.android.agoo.e;

/**
 * Stand-in for the agoo push SDK's message-body decryption (obfuscated org.android.agoo.e.g),
 * whose algorithm lives in the SDK and is not available here. The in-tree push channel
 * (android.taobao.push.MsgCenter) never marks a message as encrypted, so this is only reached
 * for a message flagged "encrypted" 10 or 11; such a body cannot be decoded and the caller drops
 * the message and reports it.
 */
public class g {

    /**
     * @param key the push user token
     * @param data the encrypted body
     * @param mode 1 or 2, the SDK's two cipher modes
     * @return null: the SDK cipher is not available
     */
    public static String a(String key, String data, int mode) {
        return null;
    }
}
