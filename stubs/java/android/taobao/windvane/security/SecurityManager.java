/*
 * Stand-in for the WindVane security module, which wraps the maker's native security library
 * (no registry serves it). There is no native signer here: getSign answers null, and the caller
 * (connect.mtop.ApiRequest) then signs with its own TaoApiSign, as it does on devices without the
 * native library.
 */
package android.taobao.windvane.security;

import android.content.Context;

import java.util.HashMap;

public class SecurityManager {

    private static SecurityManager instance;

    private Context context;

    public static synchronized SecurityManager getInstance() {
        if (instance == null) {
            instance = new SecurityManager();
        }
        return instance;
    }

    private SecurityManager() {
    }

    /** Keeps the application context, as the native module would for its key store. */
    public void init(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    /**
     * Native signature of the request parameters; null means no native signer is available.
     */
    public String getSign(int type, HashMap<String, String> params, String appKey) {
        return null;
    }
}
