/*
 * Stores string records in a key-value record store under keys of the form
 * Res_<type>_<millis>_<random>, then packs them into byte packages for upload and removes them
 * once handled. uploadResource writes one record. buildUploadPackage reads every record, sorts the
 * keys in descending order, Base64-decodes each value into a shared buffer capped below 6144
 * bytes, and returns the bytes with the keys it used. deletePackageRecords then removes those
 * keys. trimCache runs from the constructor and drops a few records whose keys contain _1_ to _5_
 * when the store grows large.
 */
package org.norrivia.ut.cache;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.norrivia.ut.android.util.Base64Decoder;
import org.norrivia.ut.android.util.ByteUtil;
import org.norrivia.ut.android.util.HashUtil;
import org.norrivia.ut.android.util.StringUtil;
import org.norrivia.ut.soloader.DebugLog;
import org.norrivia.ut.core.store.KeyValueStore;
import org.norrivia.ut.core.storage.StoreFactory;

public class RecordUploader {
    private Random random = new Random();
    private Context context = null;
    /**
     * Reused by every build and reset before and after each one, so no bytes carry over between
     * packages; its capacity equals the size cap checked in buildUploadPackage.
     */
    private ByteArrayOutputStream buffer = new ByteArrayOutputStream(6144);
    private ReverseKeyComparator comparator = new ReverseKeyComparator();
    /**
     * Three quarters of the total stored string length from the last trimCache; only trimCache
     * reads it.
     */
    private int cacheSize = 0;

    /**
     * Orders keys descending by String.compareTo, so with single-digit types all _9_ keys sort
     * first, then _8_, down to _0_; an empty or null key on either side compares as equal.
     */
    public static class ReverseKeyComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return this.compareKeys((String) o1, (String) o2);
        }

        public int compareKeys(String left, String right) {
            // Example: compareKeys("Res_2_x", "Res_9_x") gives -1 * ('2' - '9') = 7, so the type-9
            // key sorts ahead.
            int rev = -1;

            if (!StringUtil.isEmpty(left) && !StringUtil.isEmpty(right)) {
                rev *= left.compareTo(right);
            } else {
                rev = 0;
            }

            return rev;
        }
    }

    /**
     * Inner class whose keys list which store records went into data, so the same keys can be
     * deleted after upload.
     */
    public class UploadPackage {
        private ArrayList<String> keys = null;
        private byte[] data = null;

        public ArrayList<String> getKeys() {
            return this.keys;
        }

        public void setKeys(ArrayList<String> keys) {
            this.keys = keys;
        }

        /**
         * Returns null when data is null or empty; otherwise, for 100 bytes of data, the payload
         * is 104 bytes. The header is the first 4 bytes of ByteUtil.toBytes of the hash, and
         * arraycopy throws if that array is shorter.
         */
        public byte[] buildPayload() {
            byte[] payload = null;

            if (this.data != null && this.data.length > 0) {
                // 4-byte hash header followed by the raw data
                payload = new byte[this.data.length + 4];
                System.arraycopy(ByteUtil.toBytes(HashUtil.hash(this.data)), 0, payload, 0, 4);
                System.arraycopy(this.data, 0, payload, 4, this.data.length);
            }

            return payload;
        }

        public void setData(byte[] data) {
            this.data = data;
        }
    }

    public RecordUploader(Context context) {
        this.context = context;
        this.trimCache();
    }

    /**
     * An empty resource writes nothing. The type is clamped to 0..9, so -3 becomes 0 and 12
     * becomes 9. This keeps it one digit, which the _9_ and _8_ matching and the key sort rely on;
     * the random suffix separates records written in the same millisecond.
     */
    public void uploadResource(int dataType, String resource) {
        if (!StringUtil.isEmpty(resource)) {
            KeyValueStore db = StoreFactory.getRecordStore(this.context);
            if (db != null) {
                db.reload();
                dataType = dataType >= 0 ? dataType : 0;
                dataType = dataType <= 9 ? dataType : 9;
                db.putString(String.format("Res_%s_%s_%s", dataType, System.currentTimeMillis(),
                        this.random.nextInt(Integer.MAX_VALUE)), resource);
                db.commit();
            }
        }
    }

    /**
     * Sorts in place and returns the same array; a null or empty input returns null.
     */
    private String[] sortKeys(String[] keys) {
        if (keys != null && keys.length > 0) {
            Arrays.sort(keys, this.comparator);
        } else {
            keys = null;
        }

        return keys;
    }


    /**
     * With a non-null prioritizedKeys, priority true takes only listed keys and priority false
     * skips listed keys; a null list takes every key. The first taken _9_ or _8_ key fixes
     * packageId. After that the loop stops at a key without that marker, at a _9_ key once 3
     * records were counted, or at an _8_ key once 6 were. Example: four _9_ keys then an _8_ key
     * yields only the first three.
     */
    public synchronized UploadPackage buildUploadPackage(boolean priority, List<String> prioritizedKeys) {
        UploadPackage uploadPackage = null;
        KeyValueStore db = StoreFactory.getRecordStore(this.context);
        boolean containsHighRecord = false;
        int lowRecordCount = 0;
        String packageId = "";

        if (db != null) {
            db.reload();
            Map<String, Object> records = db.getAll();
            if (records != null && records.size() > 0) {
                String[] keys = new String[records.size()];
                records.keySet().toArray(keys);
                keys = this.sortKeys(keys);
                if (keys != null && keys.length > 0) {
                    this.buffer.reset();
                    ArrayList<String> uploadRecordIds = new ArrayList<>();

                    for (String rid : keys) {
                        // Keys that are empty or exactly "t" are skipped before any counting or
                        // filtering.
                        if (StringUtil.isEmpty(rid) || rid.equals("t")) {
                            continue;
                        }

                        // Once a "_9_" or "_8_" group has started, stop at another group or at the group's record limit
                        if (containsHighRecord && ((packageId.contains("_9_") || packageId.contains("_8_")) && !rid.contains(packageId)
                                || rid.contains("_9_") && lowRecordCount >= 3
                                || rid.contains("_8_") && lowRecordCount >= 6)) {
                            break;
                        }

                        if (prioritizedKeys != null) {
                            if (priority) {
                                if (!prioritizedKeys.contains(rid)) {
                                    DebugLog.log(2, "BackgroundUpload", "Skip:" + rid);
                                    continue;
                                }
                            } else if (prioritizedKeys.contains(rid)) {
                                DebugLog.log(2, "UploadLock", "Skip:" + rid);
                                continue;
                            }
                        }

                        if (StringUtil.isEmpty(packageId)) {
                            if (rid.contains("_9_")) {
                                packageId = "_9_";
                                containsHighRecord = true;
                            } else if (rid.contains("_8_")) {
                                packageId = "_8_";
                                containsHighRecord = true;
                            }
                        }

                        // Counted before the value check, so records that are not strings or do
                        // not fit still use up the 3 or 6 group limit.
                        ++lowRecordCount;
                        Object value = records.get(rid);
                        if (value instanceof String) {
                            byte[] byteValue = Base64Decoder.decode(((String) value).getBytes());
                            // The check is strict: with 6000 bytes buffered, a 144-byte record
                            // would reach 6144 and is left out, though later smaller records may
                            // still fit.
                            if (byteValue != null && this.buffer.size() + byteValue.length < 6144) {
                                this.buffer.write(byteValue, 0, byteValue.length);
                                uploadRecordIds.add(rid);
                            }
                        }
                    }

                    // In priority mode, listed keys already gone from the store are added to the
                    // package keys, so deletePackageRecords also passes them to remove.
                    if (priority && prioritizedKeys != null) {
                        for (String key : prioritizedKeys) {
                            if (!records.containsKey(key)) {
                                uploadRecordIds.add(key);
                            }
                        }
                    }

                    // A package is made only if at least one record was written; either way the
                    // buffer is emptied.
                    if (uploadRecordIds.size() > 0 && this.buffer.size() > 0) {
                        uploadPackage = new UploadPackage();
                        uploadPackage.setData(this.buffer.toByteArray());
                        uploadPackage.setKeys(uploadRecordIds);
                        this.buffer.reset();
                    } else {
                        this.buffer.reset();
                        if (uploadRecordIds != null) {
                            uploadRecordIds.clear();
                        }
                    }
                }
            }
        }

        return uploadPackage;
    }

    /**
     * After this call the package's getKeys and buildPayload both return null.
     */
    public void deletePackageRecords(UploadPackage uploadPackage) {
        KeyValueStore db = StoreFactory.getRecordStore(this.context);
        if (uploadPackage != null && db != null) {
            db.reload();
            ArrayList<String> recordKeys = uploadPackage.getKeys();
            if (recordKeys.size() > 0) {
                for (String key : recordKeys) {
                    db.remove(key);
                }

                db.commit();
            }

            uploadPackage.setData((byte[]) null);
            uploadPackage.setKeys((ArrayList) null);
        }

    }

    public void deleteRecords(List<String> recordKeys) {
        if (recordKeys != null && recordKeys.size() > 0) {
            KeyValueStore db = StoreFactory.getRecordStore(this.context);
            if (db != null) {
                for (String key : recordKeys) {
                    db.remove(key);
                }

                // One commit covers all removals.
                db.commit();
            }

        }
    }

    /**
     * Every non-empty key with a string value is collected in store iteration order, unsorted, and
     * its length summed. Trimming runs only with more than 50 records and cacheSize above 131072.
     * Because the break test is removedCount > allowedCount, up to allowedCount + 1 keys go.
     * Example: 200 records totalling 200000 chars give cacheSize 150000 and allowedCount 4, so up
     * to 5 keys containing _1_ to _5_ are deleted.
     */
    public void trimCache() {
        int removedCount = 0;
        int recordCount = 0;
        int totalSize = 0;
        List<String> highPriorityRecordKeys = new LinkedList<>();
        KeyValueStore db = StoreFactory.getRecordStore(this.context);
        if (db != null) {
            Map<String, Object> recordsMap = db.getAll();
            if (recordsMap != null) {
                for (Map.Entry<String, Object> mapRecord : recordsMap.entrySet()) {
                    String key = (String) mapRecord.getKey();
                    Object value = mapRecord.getValue();
                    if (!StringUtil.isEmpty(key) && value instanceof String) {
                        highPriorityRecordKeys.add(key);
                        totalSize += ((String) value).length();
                        ++recordCount;
                    }
                }
            }

            if (totalSize > 0) {
                // Left unchanged when nothing is stored, but then recordCount is 0 and no trim
                // runs.
                this.cacheSize = totalSize * 3 / 4;
            }
        }

        if (recordCount > 50 && this.cacheSize > 131072 && highPriorityRecordKeys != null) {
            List<String> lowPriorityRecordKeys = new LinkedList<>();
            int allowedCount = recordCount / 50;

            for (String key : highPriorityRecordKeys) {
                if (removedCount > allowedCount) {
                    break;
                }

                if (!key.contains("_5_") && !key.contains("_4_") && !key.contains("_3_") && !key.contains("_2_") && !key.contains("_1_")) {
                    continue;
                }

                DebugLog.log(2, "RemoveRecordPackage", key);
                lowPriorityRecordKeys.add(key);
                ++removedCount;
            }

            this.deleteRecords(lowPriorityRecordKeys);
            return;
        }
    }
}
