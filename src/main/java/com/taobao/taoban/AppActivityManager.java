/*
 * Keeps one process-wide list of activities in the order they were added, so the app can finish
 * them all at once or check whether an activity was the first one registered.
 */
package com.taobao.taoban;

import android.app.Activity;

import com.taobao.taoban.util.CollectionUtil;
import com.taobao.taoban.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class AppActivityManager {

	private static AppActivityManager instance;
	/**
	 * Static, so every caller shares this list. Entries stay until they are removed or cleared,
	 * and adding the same activity twice stores it twice.
	 */
	private static List<Activity> activityList = new ArrayList<Activity>();

	public static AppActivityManager getInstance() {
		if (instance == null) {
			instance = new AppActivityManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityList.remove(activity);
		Logger.debug("TaobanActivityManager", "removeActivity = " + activity
				+ " after mActivityList's size = " + activityList.size());
	}

	public void finishAllActivities() {
		Logger.debug("TaobanActivityManager",
				"finishAndClearActivity mActivityList's size = "
						+ activityList.size());
		// Walks from the newest entry back to the oldest. finish() only asks each activity to
		// close, and clear() then empties the list.
		for (int i = activityList.size() - 1; i >= 0; i--) {
			activityList.get(i).finish();
		}
		activityList.clear();
	}
	
	/**
	 * Returns true only when the list is non-empty, act is non-null and act equals the earliest
	 * added entry.
	 */
	public boolean isRootActivity(Activity act) {
		if (CollectionUtil.isNotEmpty(activityList)
				&& act != null&&activityList.get(0).equals(act)) {
			return true;
		} else {
			return false;
		}
	}
	
}
