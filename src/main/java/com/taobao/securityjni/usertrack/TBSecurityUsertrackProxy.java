/*
 * Commits a custom event under the page SecurityUpload with a fixed id. Following
 * StatisticCore.commitEvent, args, content and fileName become the three fields and version
 * becomes the single extra.
 */
package com.taobao.securityjni.usertrack;

import com.taobao.statistic.TBS;

/**
 * Uploads what the security library collected (a file's content) to user tracking.
 */
public class TBSecurityUsertrackProxy {
	private static final int EVENT_ID = 65111;

	public static void UserTrackUpload(String args, String content, String fileName, String version) {
		TBS.Ext.commitEvent("SecurityUpload", EVENT_ID, args, content, fileName, version);
	}
}
