/*
 * Creates each store lazily on the first call with a non-null context and returns the same
 * instance afterwards; a null context before that returns null. The application context is
 * preferred, so the cached store does not keep an activity alive. synchronized stops two threads
 * from each making a store.
 */
package org.norrivia.ut.core.storage;

import android.content.Context;

import org.norrivia.ut.core.store.KeyValueStore;

/**
 * The two stores of the library, one instance each: stored records waiting for upload, and the
 * device identity.
 */
public class StoreFactory {
    private static KeyValueStore recordStore;
    private static KeyValueStore deviceStore;

    public static synchronized KeyValueStore getRecordStore(Context context) {
        if (recordStore == null && context != null) {
            recordStore = new KeyValueStore(context.getApplicationContext() != null ? context.getApplicationContext() : context, "UTRecords");
        }
        return recordStore;
    }

    public static synchronized KeyValueStore getDeviceStore(Context context) {
        if (deviceStore == null && context != null) {
            deviceStore = new KeyValueStore(context.getApplicationContext() != null ? context.getApplicationContext() : context, "UTDevice");
        }
        return deviceStore;
    }
}
