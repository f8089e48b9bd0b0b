/*
 * Singleton behind TBS. init() builds the modules once and sets started. Each tracking method
 * checks started, takes page context from the PageTracker, and passes one record to the
 * TraceRecorder through trace(), which swallows failures. uninit() reverses the start: it stops
 * recording, drains the record queue, unregisters the connectivity receiver and lets the
 * dispatcher upload what is stored. Most getters return null until init() has succeeded.
 */
package com.taobao.statistic.core;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;

import com.taobao.statistic.CT;
import com.taobao.statistic.core.storage.Storage;

import org.norrivia.ut.android.library.connection.ConnectionChangeReceiver;
import org.norrivia.ut.cache.RecordUploader;
import org.norrivia.ut.device.DeviceInfo;
import org.norrivia.ut.device.DeviceInfoBuilder;
import org.usertrack.android.utils.TimeHelper;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

/**
 * The statistics core: holds the modules (settings, config, device info, page tracker, trace
 * recorder, record store, upload dispatcher) and turns the calls of TBS into trace records.
 * Event ids: 2001 page view, 2101 control click, 2102 control long click, 1006 register,
 * 1007/1008 login/logout, others custom events. Until init() has run every call is ignored.
 */
public class StatisticCore {
    public static final int EVENT_PAGE = 2001;
    public static final int EVENT_CTRL_CLICKED = 2101;
    public static final int EVENT_CTRL_LONG_CLICKED = 2102;
    public static final int EVENT_REGISTER = 1006;
    public static final int EVENT_EXCEPTION = 1;

    /**
     * Created lazily by the synchronized getInstance and never replaced, so every caller shares
     * one core.
     */
    private static StatisticCore instance;

    private Context appContext;
    private String appKey = "";
    private String appSecret = "";
    private String channel = "";
    /**
     * volatile because tracking calls read it from any thread without holding the lock that init()
     * and uninit() take.
     */
    private volatile boolean started = false;

    private SdkSettings settings;
    /**
     * configStore, timeHelper and projectRegistry exist from construction; every other module is
     * built in init().
     */
    private ConfigStore configStore = new ConfigStore();
    private DeviceInfo deviceInfo;
    private Storage storage;
    private ConfigCache cache;
    private TimeHelper timeHelper = new TimeHelper();
    private PageTracker pageTracker;
    private TraceRecorder traceRecorder;
    private StatisticListener listener;
    private RecordUploader recordUploader;
    private RecordQueue recordQueue;
    private UploadDispatcher dispatcher;
    private RequestUrlBuilder urlBuilder;
    private SessionManager sessionManager;
    private ProjectRegistry projectRegistry = new ProjectRegistry();
    private ConnectionChangeReceiver connectionReceiver;

    public static synchronized StatisticCore getInstance() {
        if (instance == null) {
            instance = new StatisticCore();
        }
        return instance;
    }

    public void setEnvironment(Context context) {
        if (context != null) {
            // The application context outlives activities, so storing it does not keep one alive.
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public void setKey(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * Builds the modules and starts tracking. Only local work runs here; the config is read and
     * the records of earlier runs are uploaded on the dispatcher's thread.
     */
    public synchronized void init() {
        // A second call is ignored. Without a context there is nothing to build, and tracking
        // stays off.
        if (started || appContext == null) {
            return;
        }
        try {
            storage = new Storage(appContext);
            cache = new ConfigCache(storage.getPreferences());
            settings = new SdkSettings(this);
            // A missing value keeps the settings' "-", so the signed URL always has every parameter.
            if (appKey != null) {
                settings.setAppKey(appKey);
            }
            if (channel != null) {
                settings.setChannel(channel);
            }
            // A version that cannot be read is logged, and the settings keep their own value.
            try {
                PackageInfo info = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
                if (info.versionName != null) {
                    settings.setAppVersion(info.versionName);
                }
            } catch (Exception e) {
                Logger.log(1, "init", String.valueOf(e));
            }
            configStore.setAppKey(settings.getAppKey());
            try {
                // Device info is optional: any Throwable is caught, not just Exception, and an
                // empty DeviceInfo takes its place, so getDeviceInfo is non-null after init.
                deviceInfo = DeviceInfoBuilder.getDeviceInfo(appContext);
            } catch (Throwable e) {
                Logger.log(1, "getDeviceInfo", String.valueOf(e));
            }
            if (deviceInfo == null) {
                deviceInfo = new DeviceInfo();
            }
            // Every module is constructed before loadCachedStrategies runs and before started
            // becomes true, so no tracking call reaches a half-built core.
            pageTracker = new PageTracker(this);
            sessionManager = new SessionManager(this);
            listener = new StatisticListener(this);
            traceRecorder = new TraceRecorder(this);
            recordUploader = new RecordUploader(appContext);
            recordQueue = new RecordQueue(this);
            urlBuilder = new RequestUrlBuilder(this);
            dispatcher = new UploadDispatcher(this);
            traceRecorder.loadCachedStrategies();
            // The listener joins the receiver before registration, so the first connectivity
            // broadcast already reaches it. If registration fails, init still continues and the
            // config store holds no receiver, which uninit checks before unregistering.
            connectionReceiver = new ConnectionChangeReceiver();
            connectionReceiver.addListener(listener);
            try {
                appContext.registerReceiver(connectionReceiver,
                        new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                configStore.setConnectionReceiver(connectionReceiver);
            } catch (Exception e) {
                Logger.log(1, "registerReceiver", String.valueOf(e));
            }
            configStore.setTrackingEnabled(true);
            settings.setInitialized(true);
            // started is set before pageTracker.init() and the startup flag, so any call they make
            // back into the core is not ignored.
            started = true;
            pageTracker.init();
            configStore.setStartupDone(true);
        } catch (Exception e) {
            // Any failure leaves started false, so all tracking stays a no-op, and a later init()
            // builds every module again.
            started = false;
            Logger.log(1, "init", String.valueOf(e));
        }
    }

    /**
     * Saves the record index, stores what is queued and uploads it, then stops.
     */
    public synchronized void uninit() {
        if (!started) {
            return;
        }
        // Cleared first so that calls from other threads stop adding records while the queue
        // drains.
        started = false;
        configStore.setTrackingEnabled(false);
        // The recorder and the queue are closed before dispatcher.flushAndShutdown, so the last
        // queued records are stored before the final upload.
        traceRecorder.destroy();
        recordQueue.shutdown();
        try {
            if (configStore.getConnectionReceiver() != null) {
                appContext.unregisterReceiver(configStore.getConnectionReceiver());
            }
        } catch (Exception e) {
            Logger.log(1, "unregisterReceiver", String.valueOf(e));
        }
        dispatcher.flushAndShutdown();
        pageTracker.reset();
        settings.setInitialized(false);
    }

    public void updateUserAccount(String userNick) {
        if (started) {
            pageTracker.updateUserAccount(userNick, null);
        }
    }

    public void userRegister(String userNick) {
        // Has no started check of its own, because commitEvent performs it.
        commitEvent("Page_Usertrack", EVENT_REGISTER, userNick);
    }

    public void pageCreate(String pageName, String pageLabel) {
        if (started) {
            pageTracker.onPageEnter(pageName, pageLabel);
        }
    }

    public void pageEnter(String pageName, String... kvs) {
        if (started) {
            // The page resumes with the value the tracker already holds for this page name, and it
            // then becomes the page that clicks are recorded against.
            pageTracker.onPageResume(pageName, pageTracker.getPageValue(pageName));
            pageTracker.setCurrentPage(pageName);
            if (kvs != null && kvs.length > 0) {
                for (String kv : kvs) {
                    // An index above 0 skips nulls, strings without '=' and strings with an empty
                    // key. So "item_id=1" stores item_id with 1, while "=1" is skipped.
                    int eq = kv == null ? -1 : kv.indexOf('=');
                    if (eq > 0) {
                        pageTracker.putKvs(kv.substring(0, eq), kv.substring(eq + 1));
                    }
                }
            }
        }
    }

    /**
     * Records the page view (2001): page, referrer page, page label, time in the foreground.
     */
    public void pageLeave(String pageName, String... kvs) {
        // onPagePause decides whether a view is recorded at all; a pause it rejects writes
        // nothing.
        if (started && pageTracker.onPagePause(pageName)) {
            // The foreground time is taken only while this page is still current; a pause for any
            // other page records 0.
            long duration = pageName.equals(pageTracker.getCurrentPageKey()) ? pageTracker.getLastDuration() : 0;
            // The third field is always "-", and kvs go along as extras.
            trace(duration, pageName, EVENT_PAGE, pageTracker.getPreviousPageUrl(),
                    pageTracker.getPageValue(pageName), "-", kvs);
        }
    }

    public void pageDestroy(String pageName) {
        if (started) {
            pageTracker.onPageEnd(pageName);
        }
    }

    public void goBack() {
        // A back press is recorded as the click "Button-GoBack".
        ctrlClicked(CT.Button, "GoBack");
    }

    /**
     * Records a click (2101) on the current page: "<type>-<name>" and the arguments.
     */
    public void ctrlClicked(CT type, String controlName, String... kvs) {
        if (started) {
            // The first field is "<type>-<name>": CT.Tab with "home" gives "Tab-home".
            trace(0, currentPage(), EVENT_CTRL_CLICKED, type + "-" + controlName, "-", "-", kvs);
        }
    }

    public void ctrlLongClicked(CT type, String controlName) {
        if (started) {
            // Recorded like a click but under its own event id, and it takes no extra arguments.
            trace(0, currentPage(), EVENT_CTRL_LONG_CLICKED, type + "-" + controlName, "-", "-");
        }
    }

    /**
     * Records a custom event: the first three arguments are its fields, the rest its extras.
     */
    public void commitEvent(String pageName, int eventId, Object... args) {
        if (!started) {
            return;
        }
        // Missing fields stay "-". commitEvent(page, id, "a") gives the fields a, -, - and no
        // extras, while five args give three fields and two extras.
        String[] fields = {"-", "-", "-"};
        String[] extras = null;
        if (args != null) {
            for (int i = 0; i < args.length && i < 3; i++) {
                // String.valueOf turns a null argument into the text "null", not "-".
                fields[i] = String.valueOf(args[i]);
            }
            if (args.length > 3) {
                extras = new String[args.length - 3];
                for (int i = 3; i < args.length; i++) {
                    extras[i - 3] = String.valueOf(args[i]);
                }
            }
        }
        trace(0, pageName, eventId, fields[0], fields[1], fields[2], extras);
    }

    /**
     * Records the exception (1) and sends its stack trace to the error endpoint.
     */
    public void onCaughtException(Throwable throwable) {
        if (!started || throwable == null) {
            return;
        }
        StringWriter stack = new StringWriter();
        // The full stack goes only to the error endpoint; the trace record carries just the class
        // name and the message, and a null message is recorded as "null".
        throwable.printStackTrace(new PrintWriter(stack));
        trace(0, currentPage(), EVENT_EXCEPTION, throwable.getClass().getName(),
                String.valueOf(throwable.getMessage()), "-");
        // The error text starts with the tracker's summary, followed by the stack, so each error
        // is tied to the device and user.
        dispatcher.postError(pageTracker.buildSummary() + stack);
    }

    /**
     * Asks the dispatcher to upload the stored records.
     */
    public void flush() {
        // Before init() the dispatcher is null and the call does nothing.
        if (dispatcher != null) {
            dispatcher.onTrigger(UploadDispatcher.TRIGGER_FLUSH);
        }
    }

    private String currentPage() {
        String page = pageTracker.getCurrentPageKey();
        // Clicks and exceptions with no current page are recorded under "-".
        return page == null || page.length() == 0 ? "-" : page;
    }

    private void trace(long duration, String eventId, int eventCode, String arg1, String arg2, String arg3, String... args) {
        // Every record passes through here. An exception from the recorder is logged and dropped,
        // so tracking never throws into the app.
        try {
            traceRecorder.trace(new Date(), duration, eventId, eventCode, arg1, arg2, arg3, args);
        } catch (Exception e) {
            Logger.log(1, "trace", String.valueOf(e));
        }
    }

    public Context getAppContext() {
        return appContext;
    }

    public SdkSettings getSettings() {
        return settings;
    }

    public ConfigStore getConfigStore() {
        return configStore;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public Storage getStorage() {
        return storage;
    }

    /**
     * Returns the same Storage as getStorage.
     */
    public Storage getPrefsHolder() {
        return storage;
    }

    public ConfigCache getCache() {
        return cache;
    }

    public TimeHelper getTimeHelper() {
        return timeHelper;
    }

    public PageTracker getPageTracker() {
        return pageTracker;
    }

    public TraceRecorder getTraceRecorder() {
        return traceRecorder;
    }

    public StatisticListener getListener() {
        return listener;
    }

    public RecordUploader getRecordUploader() {
        return recordUploader;
    }

    public RecordQueue getRecordQueue() {
        return recordQueue;
    }

    public UploadDispatcher getDispatcher() {
        return dispatcher;
    }

    public RequestUrlBuilder getUrlBuilder() {
        return urlBuilder;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public ProjectRegistry getProjectRegistry() {
        return projectRegistry;
    }

    /** The core records the events itself. */
    public StatisticCore getExecProxy() {
        return this;
    }
}
