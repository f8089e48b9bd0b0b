/*
 * Holds the tracker's shared runtime settings and flags in one mutable object: upload endpoints,
 * session and app identifiers, a server clock offset, and switches such as tracking, debug and
 * offline mode. Other components read and write it through getters and setters. RequestUrlBuilder
 * takes its endpoints and getApiVersion from here. TraceRecorder checks isTrackingEnabled, reads
 * the sample fields, may replace the track URL and sets networkReady. Two monitors guard part of
 * the state: flushLock covers the flushing flag and the offline switch, and uploadLock covers
 * uploadStarted. The remaining fields are read and written without locking.
 */
package com.taobao.statistic.core;

import com.taobao.taoban.util.Constant;

import org.norrivia.ut.android.library.connection.ConnectionChangeReceiver;
import org.usertrack.android.utils.StringUtils;

import java.util.Locale;

public class ConfigStore {
    private boolean autoSend = true;
    private boolean cacheEnabled = true;
    private ConnectionChangeReceiver connectionReceiver;
    /**
     * Last value passed to setServerTime, returned unchanged by getServerTime.
     */
    private long timestamp;
    private int uid;
    private String sdkVersion = "5.0.1";
    private String platform = "Android";
    private String apiVersion = "1.3.6";
    /**
     * Server clock minus local clock at the moment setServerTime ran; stays zero until it is first
     * called.
     */
    private long timeOffset = 0;
    private boolean trackingEnabled = false;
    private boolean debugEnabled = false;
    private boolean extraEnabled = false;
    private boolean reportEnabled = false;
    private boolean uploadStarted = false;
    private boolean flushing = false;
    /**
     * Monitor for the flushing flag; enterOfflineMode also takes it, so its two writes do not
     * interleave with startFlushing, stopFlushing or isFlushing.
     */
    private Object flushLock = new Object();
    private boolean offlineMode = false;
    private boolean lowPowerMode = false;
    /**
     * Separate monitor for uploadStarted, independent of flushLock, so upload checks never wait on
     * flush state changes.
     */
    private Object uploadLock = new Object();
    private String sessionId = "";
    private boolean bufferEnabled = false;
    private String appKey = "";
    private boolean connected = false;
    /**
     * Starts true and is cleared only by enterOfflineMode; no method in this class sets it back to
     * true.
     */
    private boolean allowUpload = true;
    private boolean startupDone = false;
    private boolean logEnabled = false;
    /**
     * Endpoint defaults are derived from Constant.STATS_HOST; the matching setters replace them
     * only with non-empty values, so an empty override keeps the current endpoint.
     */
    private String trackUrl = Constant.STATS_HOST + "/rest/ur";
    private String configUrl = Constant.STATS_HOST + "/rest/gc";
    private String errorUrl = Constant.STATS_HOST + "/rest/er";
    private boolean networkReady = false;
    /**
     * sampleTriggered and pendingToken work together: when TraceRecorder.trace records an event
     * while sampleTriggered is true and pendingToken is non-empty, the token is passed to
     * setTrackUrl.
     */
    private boolean sampleTriggered = false;
    private String pendingToken = "";

    public boolean isNetworkReady() {
        return this.networkReady;
    }

    public void setNetworkReady(boolean networkReady) {
        this.networkReady = networkReady;
    }

    public long getTimeOffset() {
        return this.timeOffset;
    }

    /**
     * Derives the offset from the local clock at call time. Example: a server time of 1,000,500
     * while the device clock reads 1,000,000 gives an offset of 500; a device clock ahead of the
     * server gives a negative offset.
     */
    public void setServerTime(long serverTime) {
        this.timeOffset = serverTime - System.currentTimeMillis();
        this.timestamp = serverTime;
    }

    public String getSdkVersion() {
        return this.sdkVersion;
    }

    public String getPlatform() {
        return this.platform;
    }

    public String getApiVersion() {
        return this.apiVersion;
    }

    public boolean isTrackingEnabled() {
        return this.trackingEnabled;
    }

    public void setTrackingEnabled(boolean trackingEnabled) {
        this.trackingEnabled = trackingEnabled;
    }

    public boolean isDebugEnabled() {
        return this.debugEnabled;
    }

    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    public boolean isReportEnabled() {
        return this.reportEnabled;
    }

    public void setReportEnabled(boolean reportEnabled) {
        this.reportEnabled = reportEnabled;
    }

    public ConnectionChangeReceiver getConnectionReceiver() {
        return this.connectionReceiver;
    }

    public void setConnectionReceiver(ConnectionChangeReceiver connectionReceiver) {
        this.connectionReceiver = connectionReceiver;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public boolean isFlushing() {
        synchronized (this.flushLock) {
            return this.flushing;
        }
    }

    /**
     * Only stopFlushing clears this flag; nothing here resets it on its own, so every start needs
     * a matching stop.
     */
    public void startFlushing() {
        synchronized (this.flushLock) {
            this.flushing = true;
        }
    }

    public void stopFlushing() {
        synchronized (this.flushLock) {
            this.flushing = false;
        }
    }

    public boolean isOfflineMode() {
        return this.offlineMode;
    }

    /**
     * Switches to offline and disables uploads in one step under flushLock; from then on
     * isAllowUpload returns false for the rest of this object's life.
     */
    public void enterOfflineMode() {
        synchronized (this.flushLock) {
            this.offlineMode = true;
            this.allowUpload = false;
        }
    }

    public boolean isLowPowerMode() {
        return this.lowPowerMode;
    }

    public void enableLowPowerMode() {
        this.lowPowerMode = true;
    }

    public void disableLowPowerMode() {
        this.lowPowerMode = false;
    }

    public boolean isUploadStarted() {
        synchronized (this.uploadLock) {
            return this.uploadStarted;
        }
    }

    /**
     * One-way: once set under uploadLock, no method in this class clears uploadStarted.
     */
    public void markUploadStarted() {
        synchronized (this.uploadLock) {
            this.uploadStarted = true;
        }
    }

    public boolean isAutoSend() {
        return this.autoSend;
    }

    public void setAutoSend(boolean autoSend) {
        this.autoSend = autoSend;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public boolean isBufferEnabled() {
        return this.bufferEnabled;
    }

    public void setBufferEnabled(boolean bufferEnabled) {
        this.bufferEnabled = bufferEnabled;
    }

    public String getAppKey() {
        return this.appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public boolean isCacheEnabled() {
        return this.cacheEnabled;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public boolean isConnected() {
        return this.connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public long getServerTime() {
        return this.timestamp;
    }

    public boolean isAllowUpload() {
        return this.allowUpload;
    }

    public boolean isStartupDone() {
        return this.startupDone;
    }

    public void setStartupDone(boolean startupDone) {
        this.startupDone = startupDone;
    }

    public void setTrackUrl(String trackUrl) {
        // StringUtils.isEmpty guards each URL setter, so an empty value leaves the previous
        // endpoint in place rather than blanking it.
        if (!StringUtils.isEmpty(trackUrl)) {
            this.trackUrl = trackUrl;
        }
    }

    public String getTrackUrl() {
        return this.trackUrl;
    }

    public void setConfigUrl(String configUrl) {
        if (!StringUtils.isEmpty(configUrl)) {
            this.configUrl = configUrl;
        }
    }

    public String getConfigUrl() {
        return this.configUrl;
    }

    public void setErrorUrl(String errorUrl) {
        if (!StringUtils.isEmpty(errorUrl)) {
            this.errorUrl = errorUrl;
        }
    }

    public String getErrorUrl() {
        return this.errorUrl;
    }

    /**
     * Reads the online config again (on the dispatcher's thread).
     */
    public void reload() {
        // If CoreContext has no dispatcher, the reload is silently skipped rather than deferred or
        // queued.
        UploadDispatcher dispatcher = CoreContext.getDispatcher();
        if (dispatcher != null) {
            dispatcher.fetchConfig();
        }
    }

    public String getLanguage() {
        // Read at each call, so a change of the default locale shows up in later requests; the
        // toString form looks like en_US.
        return Locale.getDefault().toString();
    }

    public String getEncoding() {
        return "UTF-8";
    }

    /**
     * The app key goes in the summary unless the config hides it; tracking here always shows it.
     */
    public boolean isAppKeyHidden() {
        return false;
    }

    public boolean isSampleTriggered() {
        return this.sampleTriggered;
    }

    public void setSampleTriggered(boolean sampleTriggered) {
        this.sampleTriggered = sampleTriggered;
    }

    public String getPendingToken() {
        return this.pendingToken;
    }

    public void setPendingToken(String pendingToken) {
        this.pendingToken = pendingToken;
    }
}
