/*
 * Runs every network exchange of the statistics core as a task on one daemon executor thread, so
 * tasks run one at a time in the order they were submitted. onTrigger and flushAndShutdown queue
 * uploadStoredRecords, fetchConfig queues the config read followed by the listener's
 * onDispatchReady, and postError queues a single POST. All of them go through request, which
 * yields a body only for HTTP 200. Any answer with a positive "t" reaches the listener's
 * onTimestampArrive, and onTimestamp records that time in ConfigStore and copies the store's
 * offset into the time helper.
 */
package com.taobao.statistic.core;

import org.json.JSONObject;
import org.norrivia.ut.cache.RecordUploader;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Talks to the stats endpoint on one background thread, so the caller never waits:
 * stored records are POSTed to the track URL (/rest/ur) in packages, the online config is read
 * from the config URL (/rest/gc), and caught exceptions are POSTed to the error URL (/rest/er).
 * All URLs carry the signed parameters of {@link RequestUrlBuilder}. An answer with a JSON field
 * "t" (server time in ms) sets the clock offset of the records.
 */
public class UploadDispatcher {
    /**
     * Reason codes for onTrigger; the reason is only written to the log, and all three lead to the
     * same upload.
     */
    public static final int TRIGGER_FLUSH = 1;
    public static final int TRIGGER_CONNECTION = 2;
    public static final int TRIGGER_READY = 3;

    /**
     * Connect and read timeout in milliseconds; a stalled connect or read fails after 10 s, and
     * the single thread moves on to the next task.
     */
    private static final int TIMEOUT = 10000;

    private StatisticCore core;
    private ExecutorService executor;
    /**
     * True from the moment onTrigger queues an upload until that task starts, so triggers arriving
     * in between add no second task.
     */
    private AtomicBoolean uploadPending = new AtomicBoolean(false);

    public UploadDispatcher(StatisticCore core) {
        this.core = core;
        // One thread runs all tasks in submission order, and as a daemon it does not keep the
        // process alive.
        this.executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "UTUploadThread");
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public void onConnectionChanged(String networkType, String oldNetworkType) {
        Logger.log(2, "onConnectionChanged", oldNetworkType + " -> " + networkType);
        // Any change of network type counts as connected, whatever the new type, before the upload
        // is asked for.
        core.getConfigStore().setConnected(true);
        onTrigger(TRIGGER_CONNECTION);
    }

    public void onTimestamp(long time) {
        // getTimeOffset is read only after setServerTime, so the helper receives the offset the
        // store holds once the new time is recorded.
        core.getConfigStore().setServerTime(time);
        core.getTimeHelper().setTimeOffset(core.getConfigStore().getTimeOffset());
    }

    public void onDispatchReady() {
        onTrigger(TRIGGER_READY);
    }

    /**
     * Asks for an upload of the stored records; while one is waiting to run, further asks join it.
     */
    public void onTrigger(int reason) {
        ConfigStore config = core.getConfigStore();
        // A trigger that arrives while auto-send or upload is off, or offline mode is on, is
        // dropped rather than remembered; stored records wait for a later trigger.
        if (!config.isAutoSend() || !config.isAllowUpload() || config.isOfflineMode()) {
            return;
        }
        // compareAndSet lets exactly one of several concurrent callers queue the task; the others
        // return without logging.
        if (uploadPending.compareAndSet(false, true)) {
            Logger.log(2, "onTrigger", "reason:" + reason);
            submit(new Runnable() {
                @Override
                public void run() {
                    // The flag is cleared before the upload starts, not after it, so a trigger
                    // during the upload queues one more run that picks up records stored
                    // meanwhile.
                    uploadPending.set(false);
                    uploadStoredRecords();
                }
            });
        }
    }

    /**
     * Reads the online config for the registered keys and hands each value to the trace
     * recorder; then the records stored by earlier runs are dispatched.
     */
    public void fetchConfig() {
        submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Registered tokens joined by commas, for example tokens a and b give
                    // keys=a,b; with no tokens the parameter is empty.
                    StringBuilder keys = new StringBuilder();
                    for (String token : core.getProjectRegistry().getTokens()) {
                        if (keys.length() > 0) {
                            keys.append(',');
                        }
                        keys.append(token);
                    }
                    String url = core.getUrlBuilder().getConfigUrl() + "&keys=" + keys;
                    // A null answer, from a non-200 status or a failure, skips parsing but still
                    // reaches onDispatchReady below.
                    byte[] answer = request(url, null, null);
                    if (answer != null) {
                        JSONObject json = new JSONObject(new String(answer, "UTF-8"));
                        readTimestamp(json);
                        List<String> moduleKeys = core.getTraceRecorder().getConfigKeys();
                        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                            String key = it.next();
                            Object value = json.get(key);
                            // Only object values whose key is one of the trace recorder's config
                            // keys or a registered token are cached and then passed on; other
                            // keys, "t" among them, are ignored.
                            if (value instanceof JSONObject
                                    && (moduleKeys.contains(key) || core.getProjectRegistry().getTokens().contains(key))) {
                                core.getCache().putJson(key, value.toString());
                                core.getTraceRecorder().onConfigUpdate(key, value.toString());
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure, including an answer that is not JSON, is only logged, so the
                    // dispatch-ready call below still runs.
                    Logger.log(1, "fetchConfig", String.valueOf(e));
                }
                // Runs whether or not the config arrived, so the listener hears once each attempt
                // ends.
                if (core.getListener() != null) {
                    core.getListener().onDispatchReady();
                }
            }
        });
    }

    public void postError(final String content) {
        submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // The content goes out as UTF-8 text; a failed post is logged and not retried.
                    request(core.getUrlBuilder().getErrorUrl(), content.getBytes("UTF-8"),
                            "text/plain; charset=UTF-8");
                } catch (Exception e) {
                    Logger.log(1, "postError", String.valueOf(e));
                }
            }
        });
    }

    /**
     * Starts a last upload of what is stored and lets the thread end after it; the caller does
     * not wait (records not sent stay stored for the next run).
     */
    public void flushAndShutdown() {
        submit(new Runnable() {
            @Override
            public void run() {
                uploadStoredRecords();
            }
        });
        // shutdown lets tasks already queued, this upload included, run to the end; later submit
        // calls are rejected and only logged.
        executor.shutdown();
    }

    private void submit(Runnable task) {
        try {
            // After shutdown, execute throws; the task is then dropped with a log entry and the
            // caller does not fail.
            executor.execute(task);
        } catch (Exception e) {
            Logger.log(1, "submit", String.valueOf(e));
        }
    }

    /**
     * Sends packages until the store is empty; a package is deleted only once the server took it,
     * so a failed upload is tried again at the next trigger.
     */
    private void uploadStoredRecords() {
        RecordUploader uploader = core.getRecordUploader();
        ConfigStore config = core.getConfigStore();
        if (config.isFlushing()) {
            return;
        }
        // Paired with stopFlushing in the finally block, so the flag is cleared even when building
        // or sending a package throws.
        config.startFlushing();
        config.markUploadStarted();
        try {
            RecordUploader.UploadPackage uploadPackage;
            // Each pass builds the next package from what is still stored; because sent records
            // are deleted, the loop ends when nothing is left or a send fails.
            while ((uploadPackage = uploader.buildUploadPackage(false, null)) != null) {
                byte[] payload = uploadPackage.buildPayload();
                // A package with no payload counts as a failed send, so its records stay and the
                // loop stops.
                byte[] answer = payload == null ? null
                        : request(core.getUrlBuilder().getUploadUrl(), payload, "application/octet-stream");
                if (answer == null) {
                    break;
                }
                // Deletion happens before the answer is parsed, so an answer that is not JSON
                // cannot keep delivered records in the store.
                uploader.deletePackageRecords(uploadPackage);
                try {
                    readTimestamp(new JSONObject(new String(answer, "UTF-8")));
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            // An exception from building, sending or deleting ends the whole run; whatever was not
            // yet deleted stays stored.
            Logger.log(1, "uploadStoredRecords", String.valueOf(e));
        } finally {
            config.stopFlushing();
        }
    }

    private void readTimestamp(JSONObject json) {
        // A missing or non-numeric "t" gives 0, and 0 or less is ignored.
        long time = json.optLong("t", 0L);
        if (time > 0 && core.getListener() != null) {
            core.getListener().onTimestampArrive(time);
        }
    }

    /**
     * GET when body is null, else POST of the body. Returns the answer of a 200, else null.
     */
    private byte[] request(String url, byte[] body, String contentType) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // The method is set only when there is a body; otherwise HttpURLConnection keeps its
            // default, GET.
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                // The output is closed before getResponseCode, which sends the request and waits
                // for the status.
                out.close();
            }
            int code = conn.getResponseCode();
            Logger.log(2, "request", url + " -> " + code);
            // Any status other than 200, including other 2xx codes, returns null, which callers
            // treat as a failed exchange.
            if (code != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            // Reads 1 KB at a time until read returns -1 at the end of the stream.
            while ((n = in.read(buf)) > 0) {
                answer.write(buf, 0, n);
            }
            in.close();
            return answer.toByteArray();
        } catch (Exception e) {
            // Timeouts, malformed URLs and I/O errors all end here and return null, the same as a
            // non-200 status.
            Logger.log(1, "request", url + " " + e);
            return null;
        } finally {
            if (conn != null) {
                // The connection is released on every path, including the early non-200 return.
                conn.disconnect();
            }
        }
    }
}
