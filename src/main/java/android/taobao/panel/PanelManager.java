/*
 * Keeps a process-wide stack of running panels, each an Activity-backed IPanel, and turns switch
 * and back requests into Activity starts, finishes and transition animations. A context joins the
 * live list when its panel's activity calls bindPanel, moves to the dying list when the manager
 * finishes it, and leaves that list when unbindPanel reports the instance gone; the topmost LIVE
 * entry of the live list is the current panel. A switch to a panel whose pre-process proxy has not
 * finished is deferred: the proxy runs first and then calls onPreProcessDone, which re-enters
 * switchPanel. When too many panels are live, one is finished but its context stays as FAKEDIED so
 * back() can restart it with its saved Bundle. init must run before any switch, since panel names,
 * launch modes, kill paths and animations all come from the tables it stores.
 */
package android.taobao.panel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.taobao.panel.IPanel.PANEL_STATUS;
import android.taobao.util.TaoLog;
import android.util.SparseArray;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;

/**
 * Implements both proxy listener interfaces so pre- and post-process proxies can report back;
 * every doPreProcess and doPostProcess call in this class passes this instance as the listener.
 */
public class PanelManager implements PanelPostProcProxy.IPanelPostProcListener, PanelPreProcProxy.IPanelPreProcListener {

    // 存活面板达到此数量时假杀一个面板
    private static final int MAX_PANEL_NUM = 15;
    public static final String PANELMANAGER_TAG = "PanelManager";
    /**
     * Only getInstance is synchronized; the lists, flags and tables are read and written without
     * any locking.
     */
    private static PanelManager sPanelMgr = null;

    // 当前存活的面板链表，最后一个为当前活跃面
    private ArrayList<RunningPanelContext> mLiveList = null;
    // 待消亡的面板链表
    private ArrayList<RunningPanelContext> mDyingList = null;
    /**
     * Bundles handed to a start call, keyed by panel id, held until a panel with that id binds;
     * addNewPanelContextToLivePath then moves the Bundle into the new context and removes the key,
     * so a second start of the same id before binding overwrites the first Bundle.
     */
    private SparseArray<Bundle> mBundleArray = null;

    /**
     * All three collections are created here and never reassigned, so they are never null;
     * mPanelContext is created lazily instead.
     */
    protected PanelManager() {
        TaoLog.Logd(PANELMANAGER_TAG, "new PanelManager() in thread:" + Thread.currentThread().getName());
        mLiveList = new ArrayList<RunningPanelContext>();
        mDyingList = new ArrayList<RunningPanelContext>();
        mBundleArray = new SparseArray<Bundle>();
    }

    // 面板信息表
    private PanelInfo[] mForm = null;
    /*
     * 需要开发者定制到struct , 需硬编码
     * */
    private int[][] mKillForm = null;
    // 切换和后退的2个动画
    private int[] mSwitchID = null;
    /**
     * Enter and exit animation pair used when going back or restarting a fake-died panel; a null
     * array or one with fewer than two entries turns the animation off.
     */
    private int[] mBackID = null;
    /**
     * Activity.overridePendingTransition found by reflection in init; while it is null, the
     * private overridePendingTransition helper does nothing.
     */
    private Method mOPMethod;
    // 切换中
    private boolean mIsSwitching = false;
    /**
     * Set by back() after a back over two or more entries and cleared only at the end of
     * bindPanel, so further back() calls are ignored until some panel binds.
     */
    private boolean mIsBacking = false;
    /**
     * Notified from bindPanel after a panel has been recorded.
     */
    private OnPanelChangeListener mOnPanelChangeListener;
    /**
     * Notified after a switch's start call, from back(), and once when the first panel binds to an
     * empty stack.
     */
    private OnPanelPrepareChangeListener mOnPanelPrepareChangeListener;
    /**
     * Free-form key/value store shared through the singleton; created on the first setPanelContext
     * and emptied by destroy.
     */
    private HashMap<String, Object> mPanelContext;

    /**
     * Creates the single instance on first call; the lock makes concurrent first calls receive the
     * same object.
     */
    public static synchronized PanelManager getInstance() {
        if (sPanelMgr == null) {
            sPanelMgr = new PanelManager();
        }
        return sPanelMgr;
    }

    /**
     * Stores the panel table, kill-path table and both animation pairs by reference. form must be
     * non-null because its toString is logged first. Every exception from the reflective lookup is
     * swallowed, which leaves mOPMethod with whatever value it had before.
     */
    public void init(PanelInfo[] form, int[][] killForm, int[] swID, int[] backid) {
        TaoLog.Logd(PANELMANAGER_TAG, "PanelManager init() form:" + form.toString() + " killpath:" + killForm);
        mForm = form;
        mKillForm = killForm;
        mSwitchID = swID;
        mBackID = backid;
        try {
            mOPMethod = Activity.class.getMethod("overridePendingTransition",
                    new Class[] { int.class, int.class });
        } catch (SecurityException se) {
        } catch (NoSuchMethodException nsme) {

        } catch (Exception e) {
        }
        return;
    }

    /**
     * Linear search of mForm by exact panel name; returns the panelID of the first matching entry,
     * or -1 when init has not run or no entry matches.
     */
    public int panelName2ID(String name) {
        int id = -1;
        if (mForm != null) {
            int size = mForm.length;
            int i = 0;
            PanelInfo pi = null;
            for (i = 0; i < size; ++i) {
                pi = mForm[i];
                if (pi.panelName.equals(name)) {
                    id = pi.panelID;
                    break;
                }
            }
        }
        return id;
    }

    /**
     * Empties the dying list, the pending Bundles and the shared context map; the live list,
     * tables, listeners and the singleton itself are left as they are.
     */
    public void destroy() {
        TaoLog.Logd(PANELMANAGER_TAG, "destroy");
        mDyingList.clear();
        mBundleArray.clear();
        if (mPanelContext != null)
            mPanelContext.clear();
    }

    public void setOnPanelChangeListener(OnPanelChangeListener listener) {
        mOnPanelChangeListener = listener;
    }

    public void setOnPanelPrepareChangeListener(OnPanelPrepareChangeListener listener) {
        mOnPanelPrepareChangeListener = listener;
    }

    /**
     * Records a panel whose activity is up, matching it by instance identity rather than by id. A
     * new instance gets a fresh LIVE context on top; an instance found in the dying list is made
     * LIVE again and moved to the top of the live list; an instance already live stays in place,
     * except that with launch mode 2 every panel above it is finished.
     */
    public void bindPanel(IPanel newPanel) {
        TaoLog.Logd(PANELMANAGER_TAG, String.format("######PANEL bindPanel() %s", newPanel.toString()));
        debugPanelManagerStack();
        // 初始情况：没有Runtime Panel
        int dst = newPanel.getPanelID();
        
        // Both searches give -1 only for an instance the manager has never recorded or has already
        // dropped through unbindPanel.
        if (isPanelInLivePath(newPanel) == -1 && isPanelInDyingPath(newPanel) == -1) {

            // Only the very first panel of an empty stack gets the prepare callback here; later
            // panels had it sent by the switch call that started them.
            if (mLiveList.size() == 0) {// 存活path为空
                if (mOnPanelPrepareChangeListener != null)
                    mOnPanelPrepareChangeListener.OnPanelPrepareChange(-1, dst);
            }
            addNewPanelContextToLivePath(newPanel);

            TaoLog.Logd(PANELMANAGER_TAG, String.format("bindPanel %s with %s, p:%d",
                    PanelUtil.name(mForm, dst),
                    newPanel.toString(), mLiveList.size()));
            if (mOnPanelChangeListener != null)
                mOnPanelChangeListener.OnPanelChange(-1, dst);
        } else {

            int dyingindex = isPanelInDyingPath(newPanel);
            int liveindex = isPanelInLivePath(newPanel);

            if (dyingindex != -1) { // 在dying list

                TaoLog.Logd(PANELMANAGER_TAG, String.format("bindPanel for dying %s %s",
                        PanelUtil.name(mForm, dst), newPanel.toString()));

                // Reviving a dying context keeps its id, name and any panelbundle, and appends it
                // on top no matter where it sat in the dying list.
                RunningPanelContext context = (RunningPanelContext) mDyingList.get(dyingindex);
                context.status = PANEL_STATUS.LIVE;
                mDyingList.remove(dyingindex);
                mLiveList.add(context);
            } else if (liveindex != -1) { // 在livelist
                // Launch mode 2: the existing live entry becomes the top, because
                // killOverSingleTaskPanel finishes the LIVE entries above it and drops the
                // FAKEDIED ones.
                if (PanelUtil.lanchmode(mForm, newPanel.getPanelID()) == 2) {
                    // single task 存在 
                    killOverSingleTaskPanel(liveindex);
                    TaoLog.Logd(PANELMANAGER_TAG, String.format("bindpanel for singletask, remove up panel"));
                } else { 
                    TaoLog.Logd(PANELMANAGER_TAG, String.format("bindpanel don't need bind panel"));
                }
            } else {
                addNewPanelContextToLivePath(newPanel);
                TaoLog.Logd(PANELMANAGER_TAG, String.format("bindpanel bind panel %s %s",
                        PanelUtil.name(mForm, dst), newPanel.toString()));
            }
            if (mOnPanelChangeListener != null)
                mOnPanelChangeListener.OnPanelChange(-1, dst);
        }
        // Cap check after the add: with 15 LIVE contexts, the lowest LIVE context whose type is
        // not 0 is fake-killed, bringing the LIVE count back to 14; FAKEDIED contexts are not
        // counted.
        if (getLivePanelCount() >= MAX_PANEL_NUM)
            fakeKillOneLivePanel();
        // Binding ends any pending switch or back, so switch and back() calls are accepted again.
        mIsSwitching = false;
        mIsBacking = false;
        return;

    }

    /**
     * 退出所有需要前置处理的面板
     */
    public void removeAllPreProcPanel() {
        // Walks the live list from top to bottom and handles only panels whose table entry has a
        // pre-process proxy. FAKEDIED entries have no activity, so they are simply dropped; the
        // others are finished, their post-process proxy is run if it is not yet done, and they
        // move to the dying list, where unbindPanel can later find them.
        TaoLog.Logd(PANELMANAGER_TAG, String.format("######PANEL remove all preprocess panel"));

        // Starting the iterator at size and walking backwards lets iterator.remove drop entries
        // without disturbing the ones still to visit.
        ListIterator<RunningPanelContext> iterator = mLiveList.listIterator(mLiveList.size());

        while (iterator.hasPrevious()) {
            RunningPanelContext context = iterator.previous();
            if (PanelUtil.getpreproxy(mForm, context.panelid) != null) {
                if (context.status == PANEL_STATUS.FAKEDIED) {
                    iterator.remove();
                    continue;
                }

                // 执行主动finish
                context.panelinstance.getActivity().finish();
                // 执行后处理
                PanelPostProcProxy proxy = PanelUtil.getpostproxy(mForm, context.panelid);
                if (proxy != null) {
                    if (!proxy.isPostProcessDone()) {
                        proxy.doPostProcess(this);
                    }
                }
                // 加入到消亡链表中
                context.status = PANEL_STATUS.DYING;

                iterator.remove();
                mDyingList.add(context);
            }
        }  // while end
    }

    /**
     * 退出所有面板
     */
    public void removeAllPanel() {
        // Same steps as removeAllPreProcPanel but for every entry: afterwards the live list is
        // empty, FAKEDIED contexts are gone, and every other context has been finished and moved
        // to the dying list.
        TaoLog.Logd(PANELMANAGER_TAG, String.format("######PANEL remove all panel in"));

        // 去除所有存活List
        ListIterator<RunningPanelContext> iterator = mLiveList.listIterator(mLiveList.size());
        while (iterator.hasPrevious()) {
            RunningPanelContext context = iterator.previous();
            if (context.status == PANEL_STATUS.FAKEDIED) {
                iterator.remove();
                continue;
            }

            context.panelinstance.getActivity().finish();
            // 执行后处理
            PanelPostProcProxy proxy = PanelUtil.getpostproxy(mForm, context.panelid);
            if (proxy != null) {
                if (!proxy.isPostProcessDone()) {
                    proxy.doPostProcess(this);
                }
            }

            // 加入到消亡链表中
            context.status = PANEL_STATUS.DYING;

            iterator.remove();
            mDyingList.add(context);
        }
    }

    /**
     * Returns the topmost LIVE panel, skipping any non-LIVE entries above it, or null when none is
     * live.
     */
    public IPanel getCurrentPanel() {
        RunningPanelContext context = getLatestLiveRunningPanelContext();
        return context != null ? context.panelinstance : null;
    }

    /**
     * Switches to dst as the start of a new path, so apart from main-id panels everything on the
     * stack is finished after the start. Id 0 is rejected, as is any call while mIsSwitching is
     * set or when no live panel exists to start from. Example: stack [main, A, B] with C not live:
     * C is started from B, then B and A are finished, leaving [main] until C binds on top.
     */
    public void switchPanelForNewPath(int dst, Bundle bd) {
        TaoLog.Logd(PANELMANAGER_TAG, String.format("######PANEL switch new path in, to = %s",
                PanelUtil.name(mForm, dst)));
        debugPanelManagerStack();

        if (dst == 0 || mIsSwitching) {
            TaoLog.Logd(PANELMANAGER_TAG, String.format("switching or dest is 0"));
            return;
        }

        RunningPanelContext context = getLatestLiveRunningPanelContext();
        if (context == null) {
            TaoLog.Logd(PANELMANAGER_TAG, String.format("switch, no live panel"));
            return;
        }
        int src = context.panelid;
        TaoLog.Logd(PANELMANAGER_TAG, String.format("switch from %s to %s  p:%d",
                context.panelname, PanelUtil.name(mForm, dst), mLiveList.size()));

        // The pre-process check comes first; a pending proxy takes over and later calls
        // onPreProcessDone, which goes through switchPanel, not through this method.
        PanelPreProcProxy proxy = PanelUtil.getpreproxy(mForm, dst);
        if (proxy == null || proxy.isPreProcessDone()) {
            int index = isPanelInLivePath(dst);
            if (index == -1) { // 找不到现成的
                TaoLog.Logd(PANELMANAGER_TAG, String.format("switch  go into  create new panel"));
                startPanel(context.panelinstance.getActivity(), dst, bd);
                if (mOnPanelPrepareChangeListener != null)
                    mOnPanelPrepareChangeListener.OnPanelPrepareChange(src, dst);

                // for 新开path
                killNotMainPanelWithKeep(-1);
            } else {
                // A switch to the panel that is already on top does nothing, not even a restart.
                if (src == dst) {
                    TaoLog.Logd(PANELMANAGER_TAG, String.format("panel same match"));
                } else {
                    startPanel(context.panelinstance.getActivity(), dst, bd);
                    if (mOnPanelPrepareChangeListener != null)
                        mOnPanelPrepareChangeListener.OnPanelPrepareChange(src, dst);
                    // With launch mode 2 the existing dst entry is kept next to main; otherwise it
                    // is finished as well, and only the newly started instance will hold dst.
                    if(PanelUtil.lanchmode(mForm, dst) == 2){
                        killNotMainPanelWithKeep(dst);
                    }else{
                        killNotMainPanelWithKeep(-1);
                    }

                }
            }
        } else {
            // While the proxy runs, the stack is cleared down to main-id panels and panels with
            // the id PanelUtil.loginid returns.
            proxy.doPreProcess(dst, bd, this);
            TaoLog.Logd(PANELMANAGER_TAG, String.format("%s doPreProcess", proxy.toString()));
            // 结束除主面板和登录面板外的所有面板
            killNotMainPanelWithKeep(PanelUtil.loginid(mForm));
        }

    }

    /**
     * 外部统一switch 逻辑，
     */
    public void switchPanelForResult(int dst, Bundle bd, int requestCode) {
        // Like switchPanel, but dst is started with startActivityForResult so the current activity
        // receives a result for requestCode. The guards are the same: dst 0, mIsSwitching set, or
        // no live panel returns without doing anything.
        TaoLog.Logd(PANELMANAGER_TAG, String.format("######PANEL switch with code in, to = %s",
                PanelUtil.name(mForm, dst)));
        debugPanelManagerStack();

        if (dst == 0 || mIsSwitching) {
            TaoLog.Logd(PANELMANAGER_TAG, String.format("switching or dest is 0"));
            return;
        }

        RunningPanelContext context = getLatestLiveRunningPanelContext();
        if (context == null) {
            TaoLog.Logd(PANELMANAGER_TAG, String.format("switch, no live panel"));
            return;
        }
        int src = context.panelid;

        TaoLog.Logd(PANELMANAGER_TAG, String.format("switch from %s to %s  p:%d",
                context.panelname, PanelUtil.name(mForm, dst), mLiveList.size()));

        PanelPreProcProxy proxy = PanelUtil.getpreproxy(mForm, dst);
        if (proxy == null || proxy.isPreProcessDone()) {
            int index = isPanelInLivePath(dst);
            if (index == -1) { // 找不到现成的
                TaoLog.Logd(PANELMANAGER_TAG, String.format("switch  go into  create new panel"));
                startPanelWithCode(context.panelinstance.getActivity(), dst, bd, requestCode);

                if (mOnPanelPrepareChangeListener != null)
                    mOnPanelPrepareChangeListener.OnPanelPrepareChange(src, dst);
                // The (src, dst) pair is looked up in mKillForm; a hit finishes the topmost LIVE
                // src panel after dst has been started, so a later back from dst does not land on
                // src.
                int[] ns = { src, dst };
                if (PanelUtil.inKillPath(mKillForm, ns) == true) {
                    killLivePanel(src);
                }
            } else { // 列表中存在同一类型
                startPanelWithCode(context.panelinstance.getActivity(), dst, bd, requestCode);
                if (mOnPanelPrepareChangeListener != null)
                    mOnPanelPrepareChangeListener.OnPanelPrepareChange(src, dst);
                // Launch mode 2 with dst already live: every panel above the existing dst entry is
                // finished.
                if (PanelUtil.lanchmode(mForm, dst) == 2) {
                    // single task 存在 
                    killOverSingleTaskPanel(index);
                } else if ((PanelUtil.lanchmode(mForm, dst) == 1) && src == dst) {
                    // single top 存在
                    TaoLog.Logd(PANELMANAGER_TAG, String.format("panel singletop match"));
                } else {
                    // 去除原面板
                    int[] ns = { src, dst };
                    // Default case: besides the kill-path check, every LIVE entry already holding
                    // dst is finished by killSameExistPanel, so only the newly started instance
                    // remains for that id.
                    if (PanelUtil.inKillPath(mKillForm, ns) == true) {
                        killLivePanel(src);
                    }
                    // 去除重复面板
                    killSameExistPanel(dst);
                }
            }
        } else {
            proxy.doPreProcess(dst, bd, this);
            TaoLog.Logd(PANELMANAGER_TAG, String.format("%s doPreProcess", proxy.toString()));
        }
        return;
    }
    
    /**
     * 外部统一switch 逻辑，切换后结束当前面板
     */
    public void switchPanelWithFinish(int dst, Bundle bd) {
        // Like switchPanel, but the panel the switch started from is finished afterwards. The
        // source is finished explicitly only in the new-panel and default branches; with launch
        // mode 2 it goes only if it sits above the existing dst entry, and with launch mode 1 and
        // src equal to dst it stays.
        TaoLog.Logd(PANELMANAGER_TAG, String.format("######PANEL switch finish in, to = %s",
                PanelUtil.name(mForm, dst)));
        debugPanelManagerStack();

        if (dst == 0 || mIsSwitching) {
            TaoLog.Logd(PANELMANAGER_TAG, String.format("switching or dest is 0"));
            return;
        }

        RunningPanelContext context = getLatestLiveRunningPanelContext();
        if (context == null) {
            TaoLog.Logd(PANELMANAGER_TAG, String.format("switch, no live panel"));
            return;
        }
        int src = context.panelid;

        TaoLog.Logd(PANELMANAGER_TAG, String.format("switch from %s to %s  p:%d",
                context.panelname, PanelUtil.name(mForm, dst), mLiveList.size()));

        PanelPreProcProxy proxy = PanelUtil.getpreproxy(mForm, dst);
        if (proxy == null || proxy.isPreProcessDone()) {
            int index = isPanelInLivePath(dst);
            if (index == -1) { // 找不到现成的
                TaoLog.Logd(PANELMANAGER_TAG, String.format("switch  go into  create new panel"));
                startPanel(context.panelinstance.getActivity(), dst, bd);

                if (mOnPanelPrepareChangeListener != null)
                    mOnPanelPrepareChangeListener.OnPanelPrepareChange(src, dst);
                int[] ns = { src, dst };
                if (PanelUtil.inKillPath(mKillForm, ns) == true) {
                    killLivePanel(src);
                }
                // If the kill-path step already finished this same context, its status is no
                // longer LIVE and killLivePanel(context) returns at once, so the source is never
                // finished twice.
                killLivePanel(context);
                
            } else { // 列表中存在同一类型
                startPanel(context.panelinstance.getActivity(), dst, bd);
                if (mOnPanelPrepareChangeListener != null)
                    mOnPanelPrepareChangeListener.OnPanelPrepareChange(src, dst);
                if (PanelUtil.lanchmode(mForm, dst) == 2) {
                    // single task 存在 
                    killOverSingleTaskPanel(index);
                } else if ((PanelUtil.lanchmode(mForm, dst) == 1) && src == dst) {
                    // single top 存在
                    TaoLog.Logd(PANELMANAGER_TAG, String.format("panel singletop srcid == dstid match"));
                } else {
                    // 去除原面板
                    int[] ns = { src, dst };
                    if (PanelUtil.inKillPath(mKillForm, ns) == true) {
                        killLivePanel(src);
                    }
                    // 去除重复面板
                    killSameExistPanel(dst);
                    // If the kill-path step or killSameExistPanel (when src equals dst) already
                    // finished the source, it is no longer LIVE and this call does nothing.
                    killLivePanel(context);
                }
            }
        } else {
            proxy.doPreProcess(dst, bd, this);
            TaoLog.Logd(PANELMANAGER_TAG, String.format("%s doPreProcess", proxy.toString()));
        }
        return;
    }


    /**
     * The general switch, used by callers and by onPreProcessDone. It starts dst from the topmost
     * LIVE panel, fires the prepare callback, then prunes the stack by launch mode and kill path;
     * the new instance joins the live list only when it calls bindPanel.
     */
    public void switchPanel(int dst, Bundle bd) {
        TaoLog.Logd(PANELMANAGER_TAG, String.format("######PANEL switch in, to = %s",
                PanelUtil.name(mForm, dst)));
        debugPanelManagerStack();

        if (dst == 0 || mIsSwitching) {
            TaoLog.Logd(PANELMANAGER_TAG, String.format("switching or dest is 0"));
            return;
        }

        RunningPanelContext context = getLatestLiveRunningPanelContext();
        if (context == null) {
            TaoLog.Logd(PANELMANAGER_TAG, String.format("switch, no live panel"));
            return;
        }
        int src = context.panelid;

        TaoLog.Logd(PANELMANAGER_TAG, String.format("switch from %s to %s  p:%d",
                context.panelname, PanelUtil.name(mForm, dst), mLiveList.size()));

        PanelPreProcProxy proxy = PanelUtil.getpreproxy(mForm, dst);
        // Example: stack [main, A], switch to B with no proxy and B not live: B is started from A;
        // if the pair (A, B) is in the kill path, A is finished and moved to the dying list, so
        // once B binds the stack is [main, B].
        if (proxy == null || proxy.isPreProcessDone()) {
            int index = isPanelInLivePath(dst);
            if (index == -1) { // 找不到现成的
                TaoLog.Logd(PANELMANAGER_TAG, String.format("switch  go into  create new panel"));
                startPanel(context.panelinstance.getActivity(), dst, bd);

                if (mOnPanelPrepareChangeListener != null)
                    mOnPanelPrepareChangeListener.OnPanelPrepareChange(src, dst);
                int[] ns = { src, dst };
                if (PanelUtil.inKillPath(mKillForm, ns) == true) {
                    killLivePanel(src);
                }
            } else { // 列表中存在同一类型
                startPanel(context.panelinstance.getActivity(), dst, bd);
                if (mOnPanelPrepareChangeListener != null)
                    mOnPanelPrepareChangeListener.OnPanelPrepareChange(src, dst);
                // startPanel has already run by this point; in the launch mode 1 case with src
                // equal to dst, no panel is finished.
                if (PanelUtil.lanchmode(mForm, dst) == 2) {
                    // single task 存在 
                    killOverSingleTaskPanel(index);
                } else if ((PanelUtil.lanchmode(mForm, dst) == 1) && src == dst) {
                    // single top 存在
                    TaoLog.Logd(PANELMANAGER_TAG, String.format("panel singletop match"));
                } else {
                    // 去除原面板
                    int[] ns = { src, dst };
                    if (PanelUtil.inKillPath(mKillForm, ns) == true) {
                        killLivePanel(src);
                    }
                    // 去除重复面板
                    killSameExistPanel(dst);
                }
            }
        } else {
            proxy.doPreProcess(dst, bd, this);
            TaoLog.Logd(PANELMANAGER_TAG, String.format("%s doPreProcess", proxy.toString()));
        }
        return;
    }

    /**
     * Finishes or drops every entry above position abIndex, walking down from the top while index,
     * the position of the entry about to be returned, is greater than abIndex. Example: five
     * entries and abIndex 2 visits positions 4 and 3; LIVE entries are finished and moved to the
     * dying list, FAKEDIED ones are removed, and entries in any other state stay.
     */
    private void killOverSingleTaskPanel(int abIndex) {
        int index = mLiveList.size() - 1;
        RunningPanelContext rc = null;
        ListIterator<RunningPanelContext> iterator = mLiveList.listIterator(mLiveList.size());
        while (iterator.hasPrevious() && (index > abIndex)) { //只杀到当前面板，不包括当前面板
            rc = iterator.previous();
            if (rc.status == PANEL_STATUS.LIVE) {
                Activity activity = rc.panelinstance.getActivity();
                activity.finish();
                rc.status = PANEL_STATUS.DYING;
                iterator.remove();
                mDyingList.add(rc);
            } else if (rc.status == PANEL_STATUS.FAKEDIED) {
                iterator.remove();
            }
            index--;
        }
    }
    
	/**
	 * Finishes every LIVE entry with the given id from top to bottom, runs that id's post-process
	 * proxy whenever it reports not done, and moves each entry to the dying list; entries in other
	 * states stay. killIndex is only used in the log line.
	 */
	private void killSameExistPanel(int id) {
    	// 去除此里重复面板
		int killIndex = mLiveList.size() - 1;
		RunningPanelContext rc;
		ListIterator<RunningPanelContext> iterator = mLiveList.listIterator(mLiveList.size());
		while (iterator.hasPrevious()) {
		    rc = iterator.previous();
		    if (rc.panelid == id) {
		        if (rc.status == PANEL_STATUS.LIVE) {
		            Activity activity = rc.panelinstance.getActivity();
		            activity.finish();
		            TaoLog.Logd(PANELMANAGER_TAG, String.format("removePanel  %d: %s", killIndex, rc.panelname));
		            PanelPostProcProxy proxy = PanelUtil.getpostproxy(mForm, id);
		            if (proxy != null) {
		                if (!proxy.isPostProcessDone()) {
		                    proxy.doPostProcess(this);
		                    TaoLog.Logd(PANELMANAGER_TAG, String.format("%s doPostProcess", proxy.toString()));
		                }
		            }
					rc.status = PANEL_STATUS.DYING;
					iterator.remove();
					mDyingList.add(rc);
					TaoLog.Logd(PANELMANAGER_TAG, String.format("exist same panel %s, remove", rc.panelname));
		        }
		    }
		    killIndex--;
		}
	}

    /**
     * Handles a panel instance going away: its context is removed from the dying list, or, if it
     * is not there, from the live list. Matching is by instance identity, and FAKEDIED contexts
     * are never removed here, since back() still needs them to restart their panel.
     */
    public void unbindPanel(IPanel ipanel) {
        TaoLog.Logd(PANELMANAGER_TAG, String.format("######PANEL unbindPanel() %s", ipanel.toString()));
        // With an empty dying list, a live context holding this instance and marked FAKEDIED makes
        // the method return without removing anything.
        if (mDyingList.size() == 0) {
            Iterator<RunningPanelContext> iterator = mLiveList.iterator();

            // 看看是否在活跃中被假杀了，假杀的不移除
            while (iterator.hasNext()) {
                RunningPanelContext context = iterator.next();
                if (context.panelinstance == ipanel) {
                    if (context.status == PANEL_STATUS.FAKEDIED) {
                        TaoLog.Logd(PANELMANAGER_TAG, String.format("unbind %s, fakedye", ipanel.toString()));
                        return;
                    }
                }
            }
            TaoLog.Logd(PANELMANAGER_TAG, String.format("unbind %s, dying list is null", ipanel.toString()));
        }

        ListIterator<RunningPanelContext> iterator = mDyingList.listIterator();
        RunningPanelContext rc;
        int index = 0;
        boolean ifNeedCallBack = true;
        while (iterator.hasNext()) {
            rc = iterator.next();
            if (rc.panelinstance == ipanel) {
                iterator.remove();
                TaoLog.Logd(PANELMANAGER_TAG, String.format("unbind, dying[%d]:%s instanse:%s", index,
                        rc.panelname, rc.panelinstance));
                // Cleared once the instance is found in the dying list; only that first match is
                // removed.
                ifNeedCallBack = false;
                break;
            }
            index++;
        }

        // 不在消亡链表中时，从存活链表中移除
        if (ifNeedCallBack) {
            // The first live context holding this instance that is not FAKEDIED is removed
            // directly, with no status change and no post-process run.
            iterator = mLiveList.listIterator();
            index = 0;
            while (iterator.hasNext()) {
                rc = iterator.next();
                if ((rc.panelinstance == ipanel) && rc.status != PANEL_STATUS.FAKEDIED) {
                    iterator.remove();
                    TaoLog.Logd(PANELMANAGER_TAG,
                            String.format("unbind, living[%d]:%s instanse:%s . not call back() but activity finish.",
                                    index, rc.panelname, rc.panelinstance));
                    break;
                }
                index++;
            }
        }

    }

    /**
     * Goes back one panel. It is ignored while mIsBacking is set or when the top entry is not
     * LIVE. With one entry, that panel is finished, or, when its table type is not 0, the main
     * panel is started in its place first; with two or more entries, the top is finished and the
     * entry below is shown again or, if it is not LIVE, restarted.
     */
    public void back() {
        TaoLog.Logd(PANELMANAGER_TAG, String.format("######PANEL back() in"));
        if (mIsBacking) {
            TaoLog.Logd(PANELMANAGER_TAG, String.format("now baking, do none"));
            return;
        }
        debugPanelManagerStack();

        if (mLiveList.size() > 0) {

            RunningPanelContext src = mLiveList.get(mLiveList.size() - 1);

            if (src.status != PANEL_STATUS.LIVE) {
                TaoLog.Logd(PANELMANAGER_TAG, String.format("the latset panel wasn't living, return"));
                return;
            }

            // With a single entry, src and dest are the same context.
            if (mLiveList.size() == 1) { // 直接finish该面板
                RunningPanelContext dest = mLiveList.get(0);
                int srctype = PanelUtil.type(mForm, src.panelid);
                // A type 0 panel is simply finished with the back animation, post-processed and
                // moved to the dying list; mIsBacking stays unset on this path.
                if (srctype == 0) {
                    Activity activity = dest.panelinstance.getActivity();
                    activity.finish();
                    if (mBackID != null && mBackID.length > 1)
                        overridePendingTransition(activity, mBackID[0], mBackID[1]);
                    dest.status = PANEL_STATUS.DYING;

                    PanelPostProcProxy proxy = PanelUtil.getpostproxy(mForm, src.panelid);
                    if (proxy != null) {
                        if (!proxy.isPostProcessDone()) {
                            proxy.doPostProcess(this);
                            TaoLog.Logd(PANELMANAGER_TAG, String.format("%s doPostProcess", proxy.toString()));
                        }
                    }

                    mLiveList.remove(0);
                    mDyingList.add(dest);
                } else {
                    TaoLog.Logd(PANELMANAGER_TAG, String.format("back to not exist main"));
                    Activity activity = dest.panelinstance.getActivity();
                    // 跳转到主面板
                    int mainid = PanelUtil.mainid(mForm);
                    // The main panel is started with a null Bundle and the back animation before
                    // this panel is finished; the prepare callback then reports (this panel,
                    // main).
                    startPanelWithBack(activity, mainid, null);
                    // 先关掉
                    dest.panelinstance.getActivity().finish();

                    dest.status = PANEL_STATUS.DYING;

                    PanelPostProcProxy proxy = PanelUtil.getpostproxy(mForm, src.panelid);
                    if (proxy != null) {
                        if (!proxy.isPostProcessDone()) {
                            proxy.doPostProcess(this);
                            TaoLog.Logd(PANELMANAGER_TAG, String.format("%s doPostProcess", proxy.toString()));
                        }
                    }

                    mLiveList.remove(0);
                    mDyingList.add(dest);
                    if (mOnPanelPrepareChangeListener != null) {
                        mOnPanelPrepareChangeListener.OnPanelPrepareChange(dest.panelid, mainid);
                    }
                }

            } else {
                // dest is the entry just below the top; after a fake kill it can be FAKEDIED, with
                // no activity left to return to.
                RunningPanelContext dest = mLiveList.get(mLiveList.size() - 2);
                /* 防御性编程 */
                // 一定要检查返回面板的存活性，否则不能起来 
                if (dest.status == PANEL_STATUS.LIVE) {

                    TaoLog.Logd(PANELMANAGER_TAG, String.format("normal back"));
                    Activity activity = src.panelinstance.getActivity();
                    activity.finish();
                    if (mBackID != null && mBackID.length > 1)
                        overridePendingTransition(activity, mBackID[0], mBackID[1]);
                    src.status = PANEL_STATUS.DYING;

                    PanelPostProcProxy proxy = PanelUtil.getpostproxy(mForm, src.panelid);
                    if (proxy != null) {
                        if (!proxy.isPostProcessDone()) {
                            proxy.doPostProcess(this);
                            TaoLog.Logd(PANELMANAGER_TAG, String.format("%s doPostProcess", proxy.toString()));
                        }
                    }

                    mLiveList.remove(mLiveList.size() - 1);
                    mDyingList.add(src);
                    if (mOnPanelPrepareChangeListener != null) {
                        mOnPanelPrepareChangeListener.OnPanelPrepareChange(src.panelid, dest.panelid);
                    }
                } else {
                    // Non-LIVE dest: its panel is started again from the top panel using the
                    // Bundle saved when it was first bound, then the top is finished. Both top
                    // entries leave the live list; the old dest context is dropped, and the
                    // restarted instance gets a new context when it calls bindPanel.
                    TaoLog.Logd(PANELMANAGER_TAG, String.format("back to fake die panel"));
                    startFakePanel(src.panelinstance.getActivity(), dest.panelid, dest.panelbundle);
                    TaoLog.Logd(PANELMANAGER_TAG, String.format("reborn the fake die panel:%s", dest.panelname));

                    src.panelinstance.getActivity().finish();
                    src.status = PANEL_STATUS.DYING;

                    PanelPostProcProxy proxy = PanelUtil.getpostproxy(mForm, src.panelid);
                    if (proxy != null) {
                        if (!proxy.isPostProcessDone()) {
                            proxy.doPostProcess(this);
                            TaoLog.Logd(PANELMANAGER_TAG, String.format("%s doPostProcess", proxy.toString()));
                        }
                    }

                    mLiveList.remove(mLiveList.size() - 1); // 移除当前面板
                    mDyingList.add(src);

                    mLiveList.remove(mLiveList.size() - 1); // 移除被重新启动的假死面板
                    if (mOnPanelPrepareChangeListener != null) {
                        mOnPanelPrepareChangeListener.OnPanelPrepareChange(src.panelid, dest.panelid);
                    }
                }
                // Set only on the multi-entry path; bindPanel clears it.
                mIsBacking = true;
            }
        } else {
            TaoLog.Logd(PANELMANAGER_TAG, String.format("livelist is null, do none"));
        }
        return;
    }

    /***************************************************************************
     * PRIVATE METHODS
     **************************************************************************/
    private void startPanel(Activity act, int panelid, Bundle bd) {
        // Builds an explicit Intent whose target class is loaded by the name the table gives for
        // panelid, so those names must be full class names that Class.forName can load. An unknown
        // name is logged and nothing is started. A non-null Bundle goes both into the Intent
        // extras and into mBundleArray, for the context bindPanel will create.
        Intent intent = new Intent();

        try {
            intent.setClass(act, Class.forName(PanelUtil.name(mForm, panelid)));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            TaoLog.Logd(PANELMANAGER_TAG, String.format("panel not found"));
            return;
        }
        if (bd != null) {
            intent.putExtras(bd);
            mBundleArray.put(panelid, bd);
        }
        act.startActivity(intent);
        // The switch animation pair, when configured, is applied right after the start call.
        if (mSwitchID != null && mSwitchID.length > 1)
            overridePendingTransition(act, mSwitchID[0], mSwitchID[1]);
    }

    /**
     * Starts as startPanel does, then applies the back animation pair after the switch pair that
     * startPanel set.
     */
    private void startPanelWithBack(Activity act, int panelid, Bundle bd) {
        startPanel(act, panelid, bd);
        if (mBackID != null && mBackID.length > 1)
            overridePendingTransition(act, mBackID[0], mBackID[1]);
    }

    /**
     * Same start as startPanel but with the back animation; back() uses it to restart a fake-died
     * panel, and storing the Bundle again lets the restarted panel's new context keep it.
     */
    private void startFakePanel(Activity act, int panelid, Bundle bd) {
        Intent intent = new Intent();

        try {
            intent.setClass(act, Class.forName(PanelUtil.name(mForm, panelid)));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            TaoLog.Logd(PANELMANAGER_TAG, String.format("panel not found"));
            return;
        }
        if (bd != null) {
            intent.putExtras(bd);
            mBundleArray.put(panelid, bd);
        }
        act.startActivity(intent);
        if (mBackID != null && mBackID.length > 1)
            overridePendingTransition(act, mBackID[0], mBackID[1]);
    }

    /**
     * startPanel with startActivityForResult and the caller's requestCode; name lookup, Bundle
     * handling and switch animation are the same.
     */
    private void startPanelWithCode(Activity act, int panelid, Bundle bd, int requestCode) {
        Intent intent = new Intent();

        try {
            intent.setClass(act, Class.forName(PanelUtil.name(mForm, panelid)));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            TaoLog.Logd(PANELMANAGER_TAG, String.format("panel not found"));
            return;
        }
        if (bd != null) {
            intent.putExtras(bd);
            mBundleArray.put(panelid, bd);
        }
        act.startActivityForResult(intent, requestCode);
        if (mSwitchID != null && mSwitchID.length > 1)
            overridePendingTransition(act, mSwitchID[0], mSwitchID[1]);
    }


    /**
     * Scans from the top and returns the first LIVE context, or null; non-LIVE entries on top are
     * skipped, so the current panel may sit below them.
     */
    private RunningPanelContext getLatestLiveRunningPanelContext() {
        RunningPanelContext lastrc = null;
        ListIterator<RunningPanelContext> iterator = mLiveList.listIterator(mLiveList.size());
        while (iterator.hasPrevious()) {
            RunningPanelContext rc = (RunningPanelContext) iterator.previous();
            if (rc.status == PANEL_STATUS.LIVE) {
                lastrc = rc;
                break;
            }
        }
        return lastrc;
    }

    /**
     * Finishes the lowest LIVE panel whose table type is not 0 but keeps its context in place as
     * FAKEDIED, with panelinstance cleared and its id, name and Bundle kept for a later restart.
     * If no LIVE entry qualifies, nothing changes. Example: [main (type 0), A, B] fake-kills A.
     */
    private void fakeKillOneLivePanel() {
        RunningPanelContext rc = null;
        ListIterator<RunningPanelContext> iterator = mLiveList.listIterator();
        int index = 0;
        // 找到进行退栈
        while (iterator.hasNext()) {
            rc = iterator.next();

            if (PanelUtil.type(mForm, rc.panelid) == 0) {
                index++;
                continue;
            }
            if (rc.status == PANEL_STATUS.LIVE) {
                Activity activity = rc.panelinstance.getActivity();
                // The instance reference is cleared before finishing, so the context no longer
                // points at the panel.
                rc.panelinstance = null;
                activity.finish();
                TaoLog.Logd(PANELMANAGER_TAG, String.format("fakeRemovePanel  [%d]: %s", index, rc.panelname));
                rc.status = PANEL_STATUS.FAKEDIED;
                break;
            }
            index++;
        }
    }

    /**
     * Finishes only the topmost LIVE entry with this id, runs its post-process proxy if pending,
     * and moves it to the dying list; when nothing matches, nothing changes.
     */
    private void killLivePanel(int panelid) {
        RunningPanelContext rc = null;
        int index = mLiveList.size() - 1;
        ListIterator<RunningPanelContext> iterator = mLiveList.listIterator(mLiveList.size());
        // 找到进行退栈
        while (iterator.hasPrevious()) {
            rc = iterator.previous();

            if ((rc.panelid == panelid) && (rc.status == PANEL_STATUS.LIVE)) {
                Activity activity = rc.panelinstance.getActivity();
                activity.finish();
                TaoLog.Logd(PANELMANAGER_TAG, String.format("removePanel  %d: %s", index, rc.panelname));
                PanelPostProcProxy proxy = PanelUtil.getpostproxy(mForm, panelid);
                if (proxy != null) {
                    if (!proxy.isPostProcessDone()) {
                        proxy.doPostProcess(this);
                        TaoLog.Logd(PANELMANAGER_TAG, String.format("%s doPostProcess", proxy.toString()));
                    }
                }

                rc.status = PANEL_STATUS.DYING;
                iterator.remove();
                mDyingList.add(rc);

                // 只杀一个
                break;
            }
            index--;
        }
    }

    /**
     * Finishes one specific context if it is still LIVE; a context in any other state is left
     * alone, so callers cannot finish the same activity twice through it. The context is removed
     * from the live list by identity and added to the dying list even when it was not found on the
     * live list.
     */
    private void killLivePanel(RunningPanelContext context) {
        if (context.status != PANEL_STATUS.LIVE) {
            return;
        }
        context.panelinstance.getActivity().finish();
        TaoLog.Logd(PANELMANAGER_TAG, String.format("killLivePanel %s", context.panelname));
        PanelPostProcProxy proxy = PanelUtil.getpostproxy(mForm, context.panelid);
        if (proxy != null) {
            if (!proxy.isPostProcessDone()) {
                proxy.doPostProcess(this);
                TaoLog.Logd(PANELMANAGER_TAG, String.format("%s doPostProcess", proxy.toString()));
            }
        }
        context.status = PANEL_STATUS.DYING;
        ListIterator<RunningPanelContext> iterator = mLiveList.listIterator(mLiveList.size());
        RunningPanelContext rc = null;
        // 找到进行退栈
        while (iterator.hasPrevious()) {
            rc = iterator.previous();
            if (rc == context) {
                iterator.remove();
                break;
            }

        }
        mDyingList.add(context);
    }

    /**
     * 主动finish除主面板和keepid面板外的所有面板
     */
    private void killNotMainPanelWithKeep(int keepid) {
        // Walks the whole live list from the top. FAKEDIED entries are always dropped, whatever
        // their id; every other entry whose id is neither the main id nor keepid is finished,
        // post-processed and moved to the dying list. Passing -1 keeps only main-id panels, as
        // long as no table id is -1.
        RunningPanelContext rc = null;
        ListIterator<RunningPanelContext> iterator = mLiveList.listIterator(mLiveList.size());
        // 找到进行退栈
        while (iterator.hasPrevious()) {
            rc = iterator.previous();
            if (rc.status == PANEL_STATUS.FAKEDIED) {
                iterator.remove();
                continue;
            }
            if ((rc.panelid != PanelUtil.mainid(mForm)) && (rc.panelid != keepid)) {
                rc.panelinstance.getActivity().finish();
                TaoLog.Logd(PANELMANAGER_TAG, String.format("killLivePanel %s", rc.panelname));
                PanelPostProcProxy proxy = PanelUtil.getpostproxy(mForm, rc.panelid);
                if (proxy != null) {
                    if (!proxy.isPostProcessDone()) {
                        proxy.doPostProcess(this);
                    }
                }
                rc.status = PANEL_STATUS.DYING;
                iterator.remove();
                mDyingList.add(rc);
            }

        }
    }

    /**
     * Position of the first live context holding this exact instance, or -1; a FAKEDIED context
     * holds null and so never matches a non-null panel.
     */
    private int isPanelInLivePath(IPanel ipanel) {
        int index = 0;
        for (RunningPanelContext rc : mLiveList) {
            if (rc.panelinstance == ipanel) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * Position of the lowest context with this id in any state, or -1, so a FAKEDIED entry counts
     * as present.
     */
    private int isPanelInLivePath(int panelid) {
        int index = 0;
        for (RunningPanelContext rc : mLiveList) {
            if (rc.panelid == panelid) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * Position of the first dying context holding this exact instance, or -1.
     */
    private int isPanelInDyingPath(IPanel ipanel) {
        int index = 0;
        for (RunningPanelContext rc : mDyingList) {
            if (rc.panelinstance == ipanel) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * Counts only LIVE contexts; this is the value bindPanel compares against MAX_PANEL_NUM.
     */
    private int getLivePanelCount() {
        int count = 0;
        for (RunningPanelContext rc : mLiveList) {
            count = (rc.status == PANEL_STATUS.LIVE) ? ++count : count;
        }
        return count;
    }

    /**
     * Creates a LIVE context for the panel on top of the stack. If a start call stored a Bundle
     * for this id, it moves into the context and is removed from mBundleArray, so only the first
     * panel of that id to bind afterwards receives it.
     */
    private void addNewPanelContextToLivePath(IPanel dstPanel) {

        RunningPanelContext tempCtx = new RunningPanelContext();
        tempCtx.panelid = dstPanel.getPanelID();
        tempCtx.panelname = PanelUtil.name(mForm, tempCtx.panelid);
        tempCtx.panelinstance = dstPanel;
        tempCtx.status = PANEL_STATUS.LIVE;
        int panelID = dstPanel.getPanelID();
        Bundle bd = (Bundle) mBundleArray.get(panelID);
        if (bd != null) {
            tempCtx.panelbundle = bd;
            mBundleArray.remove(panelID);
        }

        mLiveList.add(tempCtx);
        return;
    }

    /**
     * Calls the reflected method on act; does nothing when the lookup in init failed, and prints
     * any failure from the invocation instead of throwing it.
     */
    private void overridePendingTransition(Activity act, int enter, int exit) {
        try {
            if (mOPMethod != null) {
                mOPMethod.invoke(act, enter, exit);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs both lists with position, id, name, instance and status; when both lists are empty,
     * nothing is logged.
     */
    private void debugPanelManagerStack() {
        if (mLiveList.size() > 0 || mDyingList.size() > 0) {
            TaoLog.Logd(PANELMANAGER_TAG, "================panel stack================");
        }

        if (mLiveList.size() > 0) {
            TaoLog.Logd(PANELMANAGER_TAG, "-----------live panel ----------------");
            int index = 0;
            for (RunningPanelContext rc : mLiveList) {
                TaoLog.Logd(PANELMANAGER_TAG, String.format("[%d]: id:%d  name:%s  ipanel:%s  status:%s \r\n",
                        index, rc.panelid, rc.panelname, rc.panelinstance, rc.status.toString()));
                index++;
            }
        }
        if (mDyingList.size() > 0) {
            TaoLog.Logd(PANELMANAGER_TAG, "-----------dying panel---------------");
            int index = 0;
            for (RunningPanelContext rc : mDyingList) {
                TaoLog.Logd(PANELMANAGER_TAG, String.format("[%d]: id:%d  name:%s  ipanel:%s  status:%s \r\n",
                        index, rc.panelid, rc.panelname, rc.panelinstance, rc.status.toString()));
                index++;
            }
        }
        if (mLiveList.size() > 0 || mDyingList.size() > 0)
            TaoLog.Logd(PANELMANAGER_TAG, "==========================================");
    }

    /**
     * bindPanel is the only caller here, always with srcPanel -1 and destPanel the bound panel's
     * id.
     */
    public interface OnPanelChangeListener {
        public void OnPanelChange(int srcPanel, int destPanel);
    }

    /**
     * Called by the switch methods after their start call and by back(); srcPanel is -1 only when
     * the first panel binds to an empty stack.
     */
    public interface OnPanelPrepareChangeListener {
        // 切换面板，这步没完成前，正在从行src到dst的切换，可看作src还是当前面板
        public void OnPanelPrepareChange(int srcPanel, int destPanel);
    }

    /**
     * Required by IPanelPostProcListener; the manager takes no action when a post-process
     * finishes.
     */
    public void onPostProcessDone() {

    }

    /**
     * Resumes a deferred switch through switchPanel with the id and Bundle the proxy reports;
     * switchPanel checks the proxy's isPreProcessDone again before starting anything.
     */
    public void onPreProcessDone(int panel, Bundle bd) {
        switchPanel(panel, bd);
    }

    /**
     * Creates the map on first use; a later value for the same key replaces the earlier one.
     */
    public void setPanelContext(String key, Object val) {
        if (mPanelContext == null)
            mPanelContext = new HashMap<String, Object>();
        mPanelContext.put(key, val);
    }

    /**
     * Returns null both when the key was never set and when no value has been stored at all.
     */
    public Object getPanelContext(String key) {
        return mPanelContext == null ? null : mPanelContext.get(key);
    }
}
