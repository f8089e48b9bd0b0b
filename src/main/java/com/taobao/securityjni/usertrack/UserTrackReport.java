/*
 * Commits a SecurityRuntimeInfo custom event with a fixed id. The info is the first field and the
 * throwable's text the second; a null throwable gives an empty second field, and the third field
 * is "-".
 */
package com.taobao.securityjni.usertrack;

import com.taobao.statistic.TBS;

/**
 * Reports runtime failures of the security library to user tracking.
 */
public class UserTrackReport {
	private static final int EVENT_ID = 65110;

	public static void ReportSecurityRuntimeInfo(String info, Throwable e) {
		TBS.Ext.commitEvent("SecurityRuntimeInfo", EVENT_ID, info, e == null ? "" : e.toString());
	}
}
