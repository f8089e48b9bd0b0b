/*
 * Turns tracked events into text records and queues them as UTF-8 bytes for upload. trace filters
 * an event through the event strategy. recordTrace then builds a ||-separated body with a running
 * index, prefixes time fields and drops quick duplicates. It lets a log listener veto some events,
 * hands a copy to an optional security module found by reflection, and puts the bytes on the
 * normal or delayed record queue. Event and delay strategies come from JSON under keys B01N2 and
 * B01N5, pushed through onConfigUpdate or replayed from the cache by loadCachedStrategies, and the
 * running index is persisted in preferences under R_IDX.
 */
package com.taobao.statistic.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.taobao.statistic.UTEventObj;
import com.taobao.statistic.core.storage.SharedPrefs;
import com.taobao.statistic.module.format.LogFormatter;
import com.taobao.statistic.module.strategy.DelayStrategy;
import com.taobao.statistic.module.strategy.EventItem;
import com.taobao.statistic.module.strategy.EventStrategy;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.usertrack.android.utils.StringUtils;
import org.usertrack.android.utils.TimeHelper;

public class TraceRecorder extends com.taobao.statistic.module.base.StatModule {
    /**
     * Assigned on the looper thread started in initSecurityMatrix, and only when the
     * SecurityMatrix method was found.
     */
    Handler handler;
    /**
     * Body of the previous recorded trace, without the time prefix, compared by recordTrace to
     * drop repeats.
     */
    private String lastContent = "";
    private long lastTraceTime = 0;
    private long lastSaveTime = System.currentTimeMillis();
    /**
     * -1 means not yet loaded; buildTraceContent reads R_IDX from preferences on first use.
     */
    private long traceIndex = -1;
    private EventStrategy eventStrategy = null;
    private DelayStrategy delayStrategy = null;
    private Method dataReceiveMethod = null;
    /**
     * Hash of a fixed string, used only as the what code that the looper handler accepts.
     */
    static final int securityMatrixMsgWhat = "securityMatrixFlag".hashCode();

    public TraceRecorder(StatisticCore coreContext) {
        super(coreContext);
        initSecurityMatrix();
    }

    public void loadCachedStrategies() {
        try {
            // Cached configs are replayed through onConfigUpdate as if freshly received; any
            // failure is swallowed, keeping whatever strategies were already applied.
            JSONObject configContent = this.coreContext.getCache().getJson("B01N2");
            if (configContent != null) {
                onConfigUpdate("B01N2", configContent.toString());
            }
            JSONObject delayContent = this.coreContext.getCache().getJson("B01N5");
            if (delayContent != null) {
                onConfigUpdate("B01N5", delayContent.toString());
            }
        } catch (Exception e) {
        }
    }

    private void initSecurityMatrix() {
        try {
            // If the class or method is absent, the field stays null and no looper thread is
            // started, so later sends do nothing.
            this.dataReceiveMethod = Class.forName("com.ut.secbody.SecurityMatrix").getMethod("dataReceive", String.class);
        } catch (Throwable t) {
            Logger.log(1, "initSecurityMatrix", t.getMessage());
        }
        if (this.dataReceiveMethod != null) {
            // Looper thread that hands queued traces over to the security matrix
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Looper.prepare must come before the Handler is created so that the Handler
                    // binds to this thread's queue; Looper.loop then runs this thread's message
                    // loop.
                    Looper.prepare();
                    TraceRecorder.this.handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            if (msg.what == TraceRecorder.securityMatrixMsgWhat) {
                                TraceRecorder.this.writeTraceToSecurityMatrix(msg.obj);
                            }
                        }
                    };
                    Looper.loop();
                }
            }).start();
        }
    }

    private void writeTraceToSecurityMatrix(Object msg) {
        try {
            if (this.dataReceiveMethod != null) {
                // Invoked with a null receiver, so dataReceive is called as a static method;
                // failures are logged and do not affect queuing.
                this.dataReceiveMethod.invoke(null, msg);
            }
        } catch (Throwable t) {
            Logger.log(1, "writeTraceToSecurityMatrix", t.getMessage());
        }
    }

    private void sendTraceToSecurityMatrix(String traceContent) {
        try {
            if (this.dataReceiveMethod != null) {
                Message msg = new Message();
                msg.what = securityMatrixMsgWhat;
                // The message carries the page tracker's summary followed by the timed trace
                // record.
                msg.obj = this.coreContext.getPageTracker().buildSummary() + traceContent;
                this.handler.sendMessage(msg);
            }
        } catch (Exception e) {
            Logger.log(1, "sendTraceToSecurityMatrix", e.getMessage());
        }
    }

    public void destroy() {
        SharedPrefs prefs = this.coreContext.getPrefsHolder().getPrefs();
        if (prefs != null) {
            // Persists the current index so that later numbering resumes from it, and resets the
            // 10-second save timer.
            prefs.putLong("R_IDX", this.traceIndex);
            prefs.commit();
        }
        this.lastSaveTime = System.currentTimeMillis();
    }

    private String buildTraceContent(long duration, String eventId, int eventCode, String pageName, String spmCode, String arg3, String... args) {
        // Body layout is eventId||eventCode||pageName||spmCode||arg3||, then the extra args joined
        // by commas, then dep and idx. Example: args a=1 and b=2 with duration 30 and index 7 give
        // ...||a=1,b=2,dep=30,idx=7; with no args the tail is dep=30,idx=7.
        StringBuffer traceContent = new StringBuffer(200);
        traceContent.append(eventId).append("||").append(eventCode).append("||").append(pageName).append("||").append(spmCode).append("||").append(arg3).append("||");
        if (args == null || args.length <= 0) {
            traceContent.append("dep=").append(duration);
        } else {
            int i = 0;
            while (i < args.length) {
                if (i != 0) {
                    traceContent.append(",");
                }
                traceContent.append(args[i]);
                i++;
            }
            traceContent.append(",").append("dep=").append(duration);
        }
        // Loaded lazily. If preferences are unavailable the index stays -1, so the first record
        // shows idx=-1 and numbering continues from 0.
        if (this.traceIndex == -1) {
            SharedPrefs prefs = this.coreContext.getPrefsHolder().getPrefs();
            if (prefs != null) {
                this.traceIndex = prefs.getLong("R_IDX");
            }
        }
        // The record carries the index before it is incremented: a stored value of 41 gives idx=41
        // and leaves 42 in memory.
        traceContent.append(",").append("idx=").append(this.traceIndex);
        this.traceIndex++;
        if (this.traceIndex == Long.MAX_VALUE) {
            SharedPrefs prefs2 = this.coreContext.getPrefsHolder().getPrefs();
            if (prefs2 != null) {
                prefs2.putLong("R_IDX", 0L);
                prefs2.commit();
            }
        }
        // The index is written back at most once per 10 seconds of trace activity, plus in
        // destroy, so after an abrupt exit numbering can restart from an older stored value.
        if (System.currentTimeMillis() - this.lastSaveTime > 10000) {
            SharedPrefs prefs3 = this.coreContext.getPrefsHolder().getPrefs();
            if (prefs3 != null) {
                prefs3.putLong("R_IDX", this.traceIndex);
                prefs3.commit();
            }
            this.lastSaveTime = System.currentTimeMillis();
        }
        return traceContent.toString();
    }

    private String formatTraceWithTime(Date event, String content) {
        // Without a TimeHelper the result is empty, and recordTrace then queues nothing for this
        // event.
        TimeHelper timeHelper = this.coreContext.getTimeHelper();
        String result = "";
        if (timeHelper != null) {
            String strTime = timeHelper.getTimeString(event);
            long longTime = timeHelper.getTimeMillis(event);
            StringBuffer str = new StringBuffer(200);
            // Result layout is time string||millis||body.
            str.append(strTime).append("||").append(longTime).append("||").append(content);
            result = str.toString();
        }
        return result;
    }

    private void recordTrace(EventItem item, Date event, long duration, String eventId, int eventCode, String pageName, String spmCode, String arg3, String... args) {
        String traceContent = buildTraceContent(duration, eventId, eventCode, pageName, spmCode, arg3, args);
        String traceRecord = formatTraceWithTime(event, traceContent);
        // The first trace seeds the time, so the gap check below sees 0 ms. It is still kept,
        // because lastContent starts empty and a body always contains ||.
        if (this.lastTraceTime == 0) {
            this.lastTraceTime = event.getTime();
        }
        // Drop a trace identical to the previous one within 100 ms
        if (this.lastTraceTime > 0 && event.getTime() - this.lastTraceTime < 100 && this.lastContent.equals(traceContent)) {
            if (this.coreContext.getSettings().isLogFriendly()) {
                Logger.log(1, "TraceContent(X)", LogFormatter.format(traceRecord));
            } else {
                Logger.log(1, "TraceContent(X)", traceRecord);
            }
            // A dropped duplicate still moves the time forward, so identical events at 0, 50, 100
            // and 150 ms are all dropped after the first, since each gap is 50 ms.
            this.lastTraceTime = event.getTime();
            return;
        }
        // A sampling value other than 100 is appended as _cp, for example ,_cp=30. The item comes
        // from trace and is non-null only for delayed strategy entries.
        if (item != null && item.getCp() != 100) {
            traceRecord = String.format("%s,_cp=%s", traceRecord, Integer.valueOf(item.getCp()));
        }
        // Empty records, and records starting with || because of an empty time string, are not
        // queued, but lastContent and lastTraceTime are still updated below.
        if (!StringUtils.isEmpty(traceRecord) && !traceRecord.startsWith("||")) {
            byte[] traceBytes = encodeTrace(eventCode, traceRecord);
            if (traceBytes != null) {
                try {
                    // Only event codes above 21000 are offered to the log listener. A false return
                    // ends the call before queuing and before lastContent and lastTraceTime are
                    // updated, while exceptions in this check are ignored and the trace continues.
                    if (this.coreContext.getSettings().getLogListener() != null && eventCode > 21000) {
                        String url = this.coreContext.getPageTracker().buildSummary() + traceRecord;
                        if (!this.coreContext.getSettings().getLogListener().accept(UTEventObj.initWithString(url))) {
                            return;
                        }
                    }
                } catch (Exception e) {
                }
                // Sent to the security module whether the bytes then go to the delayed or the
                // normal queue.
                sendTraceToSecurityMatrix(traceRecord);
                EventItem eventItem = null;
                String title = "TraceContent(√)";
                if (this.delayStrategy != null) {
                    eventItem = this.delayStrategy.getItem(eventCode);
                }
                // Codes for which the delay strategy returns a delayed item go to the delayed
                // queue; all others, including every code when no delay strategy is loaded, go to
                // the normal queue.
                if (eventItem != null && eventItem.isDelayed()) {
                    this.coreContext.getRecordQueue().addDelayed(traceBytes);
                    title = "TraceContent(Delay)";
                } else {
                    this.coreContext.getRecordQueue().add(traceBytes);
                }
                if (this.coreContext.getSettings().isLogFriendly()) {
                    Logger.log(1, title, LogFormatter.format(traceRecord));
                } else {
                    Logger.log(1, title, traceRecord);
                }
            }
        }
        this.lastContent = traceContent;
        this.lastTraceTime = event.getTime();
    }

    public synchronized boolean trace(Date event, long duration, String eventId, int eventCode, String pageName, String arg3, String arg4, String... args) {
        boolean z = false;
        // Synchronized, so the index and duplicate-check fields are updated by one caller at a
        // time. Returns false without recording when tracking is disabled or the event strategy
        // has a non-delayed item for the code. True means recordTrace ran, even if it then dropped
        // or vetoed the record.
        if (this.coreContext.getConfigStore().isTrackingEnabled()) {
            EventItem eventItem = null;
            if (this.eventStrategy != null) {
                eventItem = this.eventStrategy.getItem(eventCode);
            }
            if (eventItem == null || eventItem != null && eventItem.isDelayed()) {
                // pageName, arg3 and arg4 fill recordTrace's pageName, spmCode and arg3 slots in
                // that order.
                recordTrace(eventItem, event, duration, eventId, eventCode, pageName, arg3, arg4, args);
                // After recording, a triggered sample with a non-empty pending token sets the
                // token as ConfigStore's track URL and signals the dispatcher with code 5.
                if (this.coreContext.getConfigStore().isSampleTriggered()) {
                    String pendingToken = this.coreContext.getConfigStore().getPendingToken();
                    if (!StringUtils.isEmpty(pendingToken)) {
                        this.coreContext.getConfigStore().setTrackUrl(pendingToken);
                        this.coreContext.getDispatcher().onTrigger(5);
                    }
                }
                z = true;
            } else {
                Logger.debug(1, "doTrace", String.format("(%s) Skip by EventStrategier", Integer.valueOf(eventCode)));
            }
        }
        return z;
    }

    private byte[] encodeTrace(int eventCode, String traceRecord) {
        byte[] bArr = null;
        if (!StringUtils.isEmpty(traceRecord)) {
            if (this.coreContext.getConfigStore().isTrackingEnabled()) {
                bArr = getUtf8Bytes(traceRecord);
            } else {
                bArr = getUtf8Bytes(traceRecord);
            }
        }
        return bArr;
    }

    private byte[] getUtf8Bytes(String traceRecord) {
        byte[] recordBytes = null;
        if (!StringUtils.isEmpty(traceRecord)) {
            try {
                // If encoding fails the method returns null, which recordTrace treats as nothing
                // to queue.
                recordBytes = traceRecord.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return recordBytes;
    }

    @Override
    public void onConfigUpdate(String key, String value) {
        // Unparseable JSON or a missing content array leaves parsedContent null, and then neither
        // strategy is replaced.
        JSONObject configuration = null;
        try {
            configuration = new JSONObject(value);
        } catch (Exception e) {
        }
        JSONArray parsedContent = null;
        try {
            if (configuration != null && configuration.has("content")) {
                parsedContent = configuration.getJSONArray("content");
            } else {
                parsedContent = null;
            }
        } catch (JSONException e2) {
        }
        if (key.equals("B01N2")) {
            if (parsedContent != null) {
                // The new strategy is assigned only after every entry is processed. Entries that
                // are not objects, lack eid, or have cp outside 0 to 100 are skipped, and a
                // missing cp counts as 0.
                EventStrategy grade = new EventStrategy();
                for (int i = 0; i < parsedContent.length(); i++) {
                    JSONObject eventConfig = null;
                    try {
                        eventConfig = parsedContent.getJSONObject(i);
                    } catch (JSONException e3) {
                    }
                    if (eventConfig != null && eventConfig.has("eid")) {
                        try {
                            int vid = eventConfig.getInt("eid");
                            int cp = eventConfig.optInt("cp");
                            if (cp >= 0 && cp <= 100) {
                                grade.addRule(vid, cp);
                            }
                        } catch (JSONException e4) {
                        }
                    }
                }
                this.eventStrategy = grade;
            }
        } else if (key.equals("B01N5") && parsedContent != null && parsedContent.length() > 0) {
            // Each element must be an integer event code; other elements are skipped with a stack
            // trace, and an empty array keeps the old delay strategy.
            List<Integer> events = new LinkedList<>();
            for (int i2 = 0; i2 < parsedContent.length(); i2++) {
                try {
                    events.add(Integer.valueOf(parsedContent.getInt(i2)));
                } catch (JSONException e5) {
                    e5.printStackTrace();
                }
            }
            DelayStrategy config = new DelayStrategy();
            config.setEvents(events);
            this.delayStrategy = config;
            // Applying a delay list also sets ConfigStore's networkReady flag to true.
            this.coreContext.getConfigStore().setNetworkReady(true);
        }
    }

    @Override
    public List<String> getConfigKeys() {
        // Only B01N2 is listed here; loadCachedStrategies passes B01N5 to onConfigUpdate directly.
        List<String> result = new ArrayList<>();
        result.add("B01N2");
        return result;
    }
}
