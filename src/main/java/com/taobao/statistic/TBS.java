/*
 * Static facade the app calls for usage statistics. Every method forwards to the single
 * StatisticCore instance, which is created on first use. setEnvironment, then setKey and
 * setChannel, must come before init(), because init() reads the context, key and channel once and
 * later changes never reach the settings it built. The nested classes d, a_2 and Ext group page,
 * click and custom-event calls, and their short method names are told apart only by their
 * parameter lists.
 */
package com.taobao.statistic;

import android.content.Context;

import com.taobao.statistic.core.StatisticCore;

/**
 * Entry point of the usage statistics: pages and clicks are recorded through the nested classes
 * and uploaded by {@link StatisticCore}. Every call before {@link #init()} (or after
 * {@link #uninit()}) is ignored, so tracking never fails the caller.
 */
public class TBS {

    /**
     * The application context is kept when one exists, so passing an activity does not hold on to
     * it. Null is ignored and keeps any earlier context.
     */
    public static void setEnvironment(Context context) {
        StatisticCore.getInstance().setEnvironment(context);
    }

    public static void setKey(String appKey, String appSecret) {
        StatisticCore.getInstance().setKey(appKey, appSecret);
    }

    public static void setChannel(String channel) {
        StatisticCore.getInstance().setChannel(channel);
    }

    /**
     * Does nothing without a context or when tracking has already started. A failure inside leaves
     * tracking off and is logged, not thrown.
     */
    public static void init() {
        StatisticCore.getInstance().init();
    }

    /**
     * Saves the state, stops the dispatch thread and uploads what is still stored.
     */
    public static void uninit() {
        StatisticCore.getInstance().uninit();
    }

    /**
     * Login (1007) of the nick; a previous nick gets a logout (1008) first.
     */
    public static void updateUserAccount(String userNick) {
        StatisticCore.getInstance().updateUserAccount(userNick);
    }

    /**
     * Registration of a new user (1006).
     */
    public static void userRegister(String userNick) {
        StatisticCore.getInstance().userRegister(userNick);
    }

    /**
     * 页面 (Page): life cycle of a page and the clicks made on it.
     */
    public static class d {
        /** Page created: name and label (the activity's title). */
        public static void a(String pageName, String pageLabel) {
            // Records nothing by itself; the page view is written only when c() is called on
            // pause.
            StatisticCore.getInstance().pageCreate(pageName, pageLabel);
        }

        /** Page entered (onResume). */
        public static void b(String pageName) {
            StatisticCore.getInstance().pageEnter(pageName);
        }

        /** Page left (onPause): records the page view with its time in the foreground. */
        public static void c(String pageName) {
            // Nothing is written if the tracker rejects the pause. The duration counts only while
            // this page is still the current one, and is 0 otherwise.
            StatisticCore.getInstance().pageLeave(pageName);
        }

        /** Page destroyed (onDestroy). */
        public static void d(String pageName) {
            StatisticCore.getInstance().pageDestroy(pageName);
        }

        /** Back key on the current page. */
        public static void a() {
            StatisticCore.getInstance().goBack();
        }

        /** A button clicked on the current page. */
        public static void a(String controlName) {
            StatisticCore.getInstance().ctrlClicked(CT.Button, controlName);
        }

        /** A control clicked on the current page, with "key=value" arguments. */
        public static void a(CT type, String controlName, String... kvs) {
            StatisticCore.getInstance().ctrlClicked(type, controlName, kvs);
        }

        /** A control long-clicked on the current page. */
        public static void b(CT type, String controlName) {
            StatisticCore.getInstance().ctrlLongClicked(type, controlName);
        }
    }

    /**
     * 高级 (Adv): clicks and pages with "key=value" arguments, and caught exceptions.
     */
    public static class a_2 {
        public static void a(CT type, String controlName, String... kvs) {
            StatisticCore.getInstance().ctrlClicked(type, controlName, kvs);
        }

        /** Page entered, with arguments (for example "item_id=1"). */
        public static void a(String pageName, String... kvs) {
            // Each argument is split at its first '='. One with no '=', or one that starts with
            // '=', is skipped, so "a=b=c" stores key a with value b=c.
            StatisticCore.getInstance().pageEnter(pageName, kvs);
        }

        /** Page left, with arguments. */
        public static void b(String pageName, String... kvs) {
            StatisticCore.getInstance().pageLeave(pageName, kvs);
        }

        /** A caught exception, uploaded to the error endpoint. */
        public static void a(Throwable throwable) {
            StatisticCore.getInstance().onCaughtException(throwable);
        }
    }

    /**
     * 扩展 (Ext): custom events of a page.
     */
    public static class Ext {
        /**
         * The first three args become the event's fields, with "-" for any that are missing, and
         * any further args become extras. String.valueOf is applied to each, so a null argument
         * becomes "null".
         */
        public static void commitEvent(String pageName, int eventId, Object... args) {
            StatisticCore.getInstance().commitEvent(pageName, eventId, args);
        }
    }

    public static class Events {
        /**
         * Told about the upload cycle: the server time from an upload answer, and when stored
         * records are ready to be dispatched.
         */
        public interface Listener {
            void onTimestampArrive(long time);

            void onDispatchReady();
        }
    }
}
