/*
 * A process-wide singleton over its own preferences file, kept apart from the device store and
 * holding a single encrypted entry. saveUtdid encrypts and commits, and loadUtdid reads back and
 * decrypts with the same SecretTokenCipher instance.
 */
package org.norrivia.ut.device;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the utdid, encrypted with {@link SecretTokenCipher}, so it survives a cleared device store.
 */
public class UtdidStore {
    private static UtdidStore instance;
    private SharedPreferences preferences;
    private SecretTokenCipher cipher = new SecretTokenCipher();

    private UtdidStore(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        preferences = appContext.getSharedPreferences("UTUtdid", Context.MODE_PRIVATE);
    }

    public static synchronized UtdidStore getInstance(Context context) {
        // The first caller's context fixes the file for the whole process; on later calls the
        // context argument is ignored.
        if (instance == null) {
            instance = new UtdidStore(context);
        }
        return instance;
    }

    public void saveUtdid(String utdid) {
        // Null or empty values are skipped, so this method never clears a saved value.
        if (utdid != null && utdid.length() > 0) {
            preferences.edit().putString("UTDID", cipher.encrypt(utdid)).commit();
        }
    }

    /**
     * Null when none was saved.
     */
    public String loadUtdid() {
        String stored = preferences.getString("UTDID", null);
        if (stored == null || stored.length() == 0) {
            return null;
        }
        return cipher.decrypt(stored);
    }
}
