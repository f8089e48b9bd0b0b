/*
 * Holds SDK-wide settings in plain fields behind accessors: debug and test switches, log
 * friendliness, channel, app version, app key, an optional log listener and an initialized flag.
 * Construction turns both Logger levels off. Only for the package com.taobao.statistic.test does
 * it then turn debug logging and test mode on.
 */
package com.taobao.statistic.core;

import com.taobao.statistic.LogListener;
import com.taobao.statistic.common.BaseModule;

import org.usertrack.android.utils.StringUtils;

public class SdkSettings extends BaseModule {
	private boolean debugEnabled;
	private boolean logFriendly;
	private boolean testMode;
	private boolean initialized;
	private boolean unusedFlag = false;
    
    private String appVersion;
    private String appKey;
    private String channel;
    private LogListener logListener = null;
      
	public SdkSettings(StatisticCore ctx) {
		super(ctx);
		debugEnabled = false;
		logFriendly = true;
		// Text settings read "-" until set.
		channel = appVersion = appKey = "-";
		testMode = initialized = false;
		Logger.setErrorLogEnabled(false);
		Logger.setDebugLogEnabled(false);
		String curPackageName = CoreContext.getContext().getPackageName();
		if (!StringUtils.isEmpty(curPackageName) && curPackageName.equals("com.taobao.statistic.test")) {
			Logger.setDebugLogEnabled(true);
			testMode = true;
		}
	}
	
    public LogListener getLogListener() {
		return logListener;
	}
	
	public void setLogListener(LogListener logListener) {
		this.logListener = logListener;
	}
    
	/**
	 * Logging counts as enabled in either debug or test mode.
	 */
	public boolean isLogEnabled() {
		return debugEnabled || testMode;
	}
	
	public boolean isLogFriendly() {
		return logFriendly;
	}
	
	public void turnOffLogFriendly() {
		logFriendly = false;
	}
	
    public boolean isDebugEnabled() {
		return debugEnabled;
	}

	/**
	 * Logger error output is switched on whatever value is passed, and nothing in this class turns
	 * it off again.
	 */
	public void setDebugEnabled(boolean debugEnabled) {
		this.debugEnabled = debugEnabled;
		Logger.setErrorLogEnabled(true); // 是否开启错误日志
	}

    public String getChannel() {
		return channel;
	}
	
	public void setChannel(String channel) {
		this.channel = channel;
	}

    public String getAppVersion() {
    	return appVersion;
    }
    
    public void setAppVersion(String appVersion) {
    	this.appVersion = appVersion;
    }
    
    public String getAppKey() {
    	return appKey;
    }
    
    public void setAppKey(String appKey) {
    	this.appKey = appKey;
    }
    
	public boolean isTestMode() {
		return testMode;
	}
	
    public boolean isInitialized() {
		return initialized;
	}

	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}
}
