/*
 * Holds user-tracking state for one StatisticCore: session id, current and saved login nick,
 * session properties, free key/value and group tables, and page navigation with timing. The page
 * callbacks onPageEnter, onPageResume, onPagePause and onPageEnd move the current and previous
 * page fields and build the eventFlags bitmask. Pauses count time only after a resume, and
 * consumePendingDuration hands that time out once. init creates the session id, which is empty
 * until then, and loads the saved nick, once per instance. buildSummary joins device, app, user
 * and session data into one "||"-separated record. reset clears page and table state but keeps
 * session and user data.
 */
package com.taobao.statistic.core;

import com.taobao.statistic.TrackConstants;
import com.taobao.statistic.common.BaseModule;
import com.taobao.statistic.core.storage.SharedPrefs;

import org.norrivia.ut.device.DeviceInfo;

import org.usertrack.android.utils.PropertiesUtils;
import org.usertrack.android.utils.StringUtils;
import org.usertrack.shared.codec.binary.util.ByteCodec;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

public class PageTracker extends BaseModule {
	private Properties sessionProperties;
	/**
	 * All values are milliseconds from System.currentTimeMillis. resumeTime is the last
	 * onPageResume time, lastDuration the latest resume-to-pause span, and totalDuration the
	 * running sum since construction or reset.
	 */
	private long totalDuration, pendingDuration/*本次待发的时长*/, resumeTime, lastDuration;
	/**
	 * Text fields start as "-" and the page keys as "", so they hold placeholders before any page
	 * or account call.
	 */
	private String loginUserNick, previousPage, currentPage, currentPageUrl, currentPageKey, previousPageUrl, previousPageKey, lastPageKey;
	/**
	 * kvMap backs putKvs and getKvPairs, and groupMap holds an ordered value list per group name.
	 */
	private Hashtable<String, String> kvMap;
	private Hashtable<String, ArrayList<String>> groupMap;
    /**
     * pageValues maps a page name to its last URL or key, and pageTimings keeps per-page enter
     * times.
     */
    private Hashtable<String, String> pageValues;
    private Hashtable<String, PageTiming> pageTimings;
	private String sessionId;
	/**
	 * Bitmask for the current page: onPageEnter resets it to 1, onPageResume adds 2, onPagePause
	 * adds 4 and onPageEnd adds 8. For example, enter, resume on the same URL, pause and end give
	 * 15.
	 */
	private int eventFlags;
	/**
	 * hasPreviousPage and hasPreviousRef keep the first page after construction or reset from
	 * overwriting the previous-page fields. initialized makes init run only once.
	 */
	private boolean paused, hasPreviousPage, hasPreviousRef, initialized;
	private String userNick;

	public PageTracker(StatisticCore ctx) {
		super(ctx);
		sessionId =  "";
		initialized = false;
		paused = false;
		hasPreviousPage = false;
		hasPreviousRef = false;
		totalDuration = pendingDuration = resumeTime = lastDuration = 0;
		userNick = loginUserNick = previousPage = currentPage = currentPageUrl = previousPageUrl = "-";
		currentPageKey = previousPageKey = lastPageKey = "";
		eventFlags = 0;
		kvMap = new Hashtable<String, String>();
		groupMap = new Hashtable<String, ArrayList<String>>();
		pageValues = new Hashtable<String, String>();
        pageTimings = new Hashtable<String, PageTiming>();
		sessionProperties = new Properties();
	}
	
	public String getUserNick() {
		return userNick;
	}
	
	/**
	 * Null is ignored. The merge is followed by a session manager refresh, and the method shares
	 * its lock with buildSummary, which reads the same set.
	 */
	public synchronized void updateSessionProperties(Properties property) {
		if (property != null) {
			sessionProperties = PropertiesUtils.merge(this.sessionProperties, property);
			CoreContext.getSessionManager().refresh();
		}
	}
	
	public synchronized void clearSessionProperties() {
		if (this.sessionProperties != null) {
			this.sessionProperties.clear();
		}
	}
	
	public String getLoginUserNick() {
		return loginUserNick;
	}
	
	/**
	 * A new group's list takes the values as given, duplicates included. An existing group gains
	 * only values not already present, in insertion order. Empty group names and null or empty
	 * value arrays are ignored.
	 */
	public void addGroupValues(String group, String... values) { 
        if (!StringUtils.isEmpty(group) && groupMap != null && values != null && values.length > 0) {
        	ArrayList<String> groupValues = groupMap.get(group);
        	if (groupValues == null) {
        		groupValues = new ArrayList<String>();
    			for (String value : values) {
    				groupValues.add(value);
    			}
    			groupMap.put(group, groupValues);
        	} else{
    			for (String value : values) {
    				if (!groupValues.contains(value)) {
    					groupValues.add(value);
    				}
    			}       		
        	}
        }
    }
	
	/**
	 * Removes the first occurrence of each given value. A group left empty stays in the map, and
	 * getGroupValues then reports it as null.
	 */
	public void removeGroupValues(String group, String... values) { 
        if (!StringUtils.isEmpty(group) && groupMap != null && values != null && values.length > 0) {
        	if (groupMap.containsKey(group)) {
            	ArrayList<String> groupValues = groupMap.get(group);
            	if (groupValues != null) {
    				for (String value : values) {
    					if (groupValues.contains(value)) {
    						groupValues.remove(value);
    					}
    				}        		
            	}        		
        	}
        }
	}
    
	/**
	 * Returns "key=value" for each requested key with a non-empty stored value, in key order; keys
	 * {a, b} with only a=1 stored give {"a=1"}. Returns null rather than an empty array when keys
	 * is null or nothing matches.
	 */
	public String[] getKvPairs(String[] keys) {
		String[] values = null;
		if (keys != null) {
			List<String> kvList = new LinkedList<String>();
			for (String key : keys) {
				if (!StringUtils.isEmpty(key)) {
					String value = kvMap.get(key);
					if (!StringUtils.isEmpty(value)) {
		            	kvList.add(key+"="+value);						
					} 
				}
			}
	    	if (kvList != null && kvList.size() > 0) {
				values = new String[kvList.size()];
				kvList.toArray(values);
	    	}
		}
		return values;
	}	
	
	/**
	 * Returns an array copy of the group's values, or null for an empty name, an unknown group or
	 * an empty list.
	 */
	public String[] getGroupValues(String group) { 
        if (!StringUtils.isEmpty(group) && groupMap != null) {
        	if (groupMap.containsKey(group)) {
            	ArrayList<String> groupValues = groupMap.get(group);
            	if (groupValues != null && groupValues.size() > 0) {
                    String[] vals = new String[groupValues.size()];
                    groupValues.toArray(vals);
                    return vals;            		
            	}        		
        	}
        }
        return null;
	}
	
    /**
     * Stores the value's string form under key, replacing any earlier value. When that form is
     * empty, the key is removed instead. Empty keys are ignored.
     */
    public void putKvs(String key, Object value) {
        if (!StringUtils.isEmpty(key)) {
        	String fixedValue = StringUtils.convertToString(value);
        	if (StringUtils.isEmpty(fixedValue)) {
				if (kvMap.containsKey(key)) {
					kvMap.remove(key);
				}
        	} else {
				if (kvMap.containsKey(key)) {
					kvMap.remove(key);
				}
				kvMap.put(key, fixedValue);
        	}
        }
    }
    
    public String getSessionId() {
    	return sessionId;
    }
    
    /**
     * The effective nick is loginUserNick when non-empty, else userNick with null treated as "".
     * If it equals the current nick, nothing changes. Otherwise the "_at" preference becomes 1
     * when a login nick was given and 0 otherwise, and buildSummary reads that value back.
     */
    public void updateUserAccount(String userNick, String loginUserNick) {
    	String oldUserNick = this.userNick;
    	String actual_user_nick = userNick;
    	if (userNick == null) {
        	actual_user_nick = "";
    	}
    	if (!StringUtils.isEmpty(loginUserNick)) {
        	actual_user_nick = loginUserNick;
        }
    	
    	if (!StringUtils.isEmpty(loginUserNick)) {
    		if (loginUserNick.equals(this.userNick)) {
    			return;
    		}
    		// userNick is cleared here and rewritten at the end. loginUserNick is cleared whenever
    		// the new nick is non-empty and is set again only through saveLoginUserNick.
    		this.userNick = null;
    	    if (!StringUtils.isEmpty(actual_user_nick) || !StringUtils.isEmpty(loginUserNick)) {
    	    	this.loginUserNick = null;
    	    }
    	    CoreContext.getStorage().getPreferences().putInt("_at", 1);
    	    CoreContext.getStorage().getPreferences().commit();
    	} else {
    		if (actual_user_nick.equals(this.userNick)) {
    			return;
    		}
    		this.userNick = null;
    	    if (!StringUtils.isEmpty(actual_user_nick) || !StringUtils.isEmpty(loginUserNick)) {
    	    	this.loginUserNick = null;
    	    }
    	    CoreContext.getStorage().getPreferences().putInt("_at", 0);
    	    CoreContext.getStorage().getPreferences().commit();
    	}
    	
    	// A meaningful old nick (not empty or "-") is reported with event 1008. A meaningful new
    	// nick is reported with 1007 and persisted. Example: current "-" and call ("alice", null)
    	// send no 1008, send 1007 for "alice", save it, and leave userNick "alice".
    	if (!actual_user_nick.equals(oldUserNick)) {
        	if (!StringUtils.isEmpty(actual_user_nick) && !actual_user_nick.equals("-")) {
	        	if (!StringUtils.isEmpty(oldUserNick) && !oldUserNick.equals("-")) {
	        		CoreContext.getExecProxy().commitEvent("Page_Usertrack", 1008, oldUserNick);        		
	        	}
	        	CoreContext.getExecProxy().commitEvent("Page_Usertrack", 1007, actual_user_nick);
	    		saveLoginUserNick(actual_user_nick);
        	} else {
	        	if (!StringUtils.isEmpty(oldUserNick) && !oldUserNick.equals("-")) {
	        		CoreContext.getExecProxy().commitEvent("Page_Usertrack", 1008, oldUserNick);        		
	        	}        		
        	}       	
    		// An empty nick is stored as "-" to keep the placeholder form, and every accepted
    		// change triggers a session refresh.
    		this.userNick = StringUtils.isEmpty(actual_user_nick) ? "-" : actual_user_nick; 
    		CoreContext.getSessionManager().refresh();
    	}
    }
    
    /**
     * Joins utdid, app version and current milliseconds with "_", as in "abc_1.0_12345", so it
     * depends on CoreContext's device info and settings.
     */
    private void generateSessionId() {
    	sessionId = String.format("%s_%s_%s", CoreContext.getDeviceInfo().getUtdid(), CoreContext.getSettings().getAppVersion(), System.currentTimeMillis());
    }
    
    public long getTotalDuration() {
    	return totalDuration;
    }
    
    /**
     * Keeps the nick in memory and persists its ByteCodec-encoded bytes (platform default charset)
     * under "longLoginUserNick". Without preferences, only the memory copy changes.
     */
    private void saveLoginUserNick(String userNick) {
    	loginUserNick = userNick;   	
		SharedPrefs sp = CoreContext.getStorage().getPreferences();
		if (sp != null) {
			String encoded_nick = ByteCodec.encode(userNick.getBytes());
			sp.putString("longLoginUserNick", encoded_nick);
			sp.commit();
			Logger.log(2, "saveLongLoginUserNick", "userNick is :" + loginUserNick);
		}
    }
    
    /**
     * Reverses saveLoginUserNick. loginUserNick is left unchanged when nothing is stored or
     * decoding yields no bytes.
     */
    private void loadLoginUserNick() {
		SharedPrefs sp = CoreContext.getStorage().getPreferences();
		String encoded_nick = null;
		if (sp != null) {
        	encoded_nick = sp.getString("longLoginUserNick");
		}
    	if (!StringUtils.isEmpty(encoded_nick)) {
  		    byte[] decoded_nick = ByteCodec.decode(encoded_nick);
  		    if (decoded_nick != null && decoded_nick.length > 0) {
  		    	loginUserNick = new String(decoded_nick);
  			    Logger.log(2, "loadLongLoginUserNick", "longLoginUserNick is :" + loginUserNick);
  		    }
    	}
    }
    
    public boolean isPaused() {
    	return paused;
    }
    
    /**
     * Later calls do nothing. Order: session id, saved nick, then the project registry is cleared
     * and refilled from TrackConstants.projectTokens, then the config reload and session refresh.
     */
    public synchronized void init() {
    	if (!initialized) {
    		generateSessionId();
    		loadLoginUserNick(); 
    		CoreContext.getProjectRegistry().clear();
        	for (String newProjectToken : TrackConstants.projectTokens) {
                CoreContext.getProjectRegistry().register(newProjectToken);
        	}
    		CoreContext.getConfigStore().reload();
    		CoreContext.getSessionManager().refresh();
    		initialized = true;
    	}
    }
    
    /**
     * Re-inserts pageUrl under pageName. Except on the first enter after construction or reset,
     * the old current URL and key shift into the previous fields. The page then becomes current
     * and unpaused, and eventFlags restarts at 1. No timing starts here.
     */
    public void onPageEnter(String pageName, String pageUrl) {
        if (pageValues.containsKey(pageName)) {
        	pageValues.remove(pageName);
        }
		pageValues.put(pageName, pageUrl);

		if (hasPreviousPage) {
			previousPageUrl = currentPageUrl;
			previousPageKey = currentPageKey;
		} else {
			hasPreviousPage = true;
		}
		currentPageKey = pageName;
		currentPageUrl = pageUrl;
		lastPageKey = pageName;
		paused = false;
		eventFlags = 1;
    }
    
    public String getLastPageKey() {
    	return lastPageKey;
    }
    
    /**
     * Does nothing unless both arguments are non-empty. Records the resume time used by
     * onPagePause. Flag 2 is set only when pageKey matches the current URL before it is
     * overwritten, so onPageEnter with the same URL followed by this call yields flags 3.
     */
    public void onPageResume(String pageName, String pageKey) {
    	if (!StringUtils.isEmpty(pageName) && !StringUtils.isEmpty(pageKey)) {
    		resumeTime = System.currentTimeMillis();
    		if (pageValues.containsKey(pageName)) {
    			pageValues.remove(pageName);
    		}
    		if (pageKey.equals(currentPageUrl)) {
    			eventFlags |= 2;
    		}
    		pageValues.put(pageName, pageKey);
    		currentPageUrl = pageKey;
    		currentPageKey = pageName;
    		// The first resume sets both enter times, and later resumes move only lastEnterTime.
    		PageTiming pageTiming;
    		if (!pageTimings.containsKey(pageName)) {
    			pageTiming = new PageTiming();
    			pageTimings.put(pageName, pageTiming);
    		} else {
    			pageTiming = pageTimings.get(pageName);
    		}
    		if (pageTiming != null) {
    			if (pageTiming.firstEnterTime == 0) {
    				pageTiming.firstEnterTime = System.currentTimeMillis();
    				pageTiming.lastEnterTime = pageTiming.firstEnterTime;
    			} else {
    				pageTiming.lastEnterTime = System.currentTimeMillis();
    			}
    		}
    		paused = false;
    	}
    }
    
    /**
     * Milliseconds since the page's first resume, clamped to 0 if the clock went back, and 0 for
     * an empty or never-resumed name. First resume at 1000 and a call at 4500 give 3500.
     */
    public long getPageDuration(String pageName) {
    	if (!StringUtils.isEmpty(pageName)) {
    		if (pageTimings.containsKey(pageName)) {
    			Long firstEnterTime = pageTimings.get(pageName).firstEnterTime;
    			if (firstEnterTime != null) {
        			Long delta = System.currentTimeMillis() - firstEnterTime;
        			return delta < 0 ? 0 : delta;     				
    			}
    		}
    	}
    	return 0;
    }
    
    /**
     * Returns false for an empty or unknown page. For the current page with a recorded resume,
     * sets lastDuration to now minus resumeTime and adds it to pendingDuration and totalDuration
     * (resume 1000, pause 4000 gives 3000), then sets flag 4. Any known page marks the tracker
     * paused.
     */
    public boolean onPagePause(String pageName) {
    	boolean ret = true;
    	if (!StringUtils.isEmpty(pageName) && pageValues.containsKey(pageName)) {
    		if (pageName.equals(currentPageKey)) {
    			if (resumeTime > 0) {
    				lastDuration = System.currentTimeMillis() - resumeTime;
    				pendingDuration += lastDuration;
    				totalDuration += lastDuration;
    			}
    		}
    		if (pageName.equals(currentPageKey)) {
    			eventFlags |= 4;
    		}
    		paused = true;
    	} else {
    		ret = false;
    	}
    	return ret;
    }
    
    /**
     * Only sets flag 8, and only when the page is current. Returns false for an empty or unknown
     * page.
     */
    public boolean onPageEnd(String pageName) {
    	boolean ret = true;
    	if (!StringUtils.isEmpty(pageName) && pageValues.containsKey(pageName)) {
    		if (pageName.equals(currentPageKey)) {
    			eventFlags |= 8;
    		}
    	} else {
    		ret = false;
    	}
    	return ret;
    }
    
    /**
     * Returns the stored URL or key for the page, or "-" when the name, entry or value is empty.
     */
    public String getPageValue(String pageName) {
    	if (!StringUtils.isEmpty(pageName) && pageValues.containsKey(pageName)) {
	    	String pageValue = pageValues.get(pageName);
	    	if (!StringUtils.isEmpty(pageValue)) {
	    		return pageValue;
	    	}
    	}
    	return "-";
    }
    
    public long getLastDuration() {
    	return lastDuration;
    }
    
    public int getEventFlags() {
    	return eventFlags;
    }
    
    public String getPreviousPageUrl() {
    	return previousPageUrl;
    }

	public String getCurrentPageUrl() {
		return currentPageUrl;
	}

	public String getCurrentPage() {
		return currentPage;
	}
    
	/**
	 * Tracks names apart from the enter/resume fields. Empty names are ignored, and the first call
	 * after construction or reset leaves previousPage unchanged.
	 */
	public void setCurrentPage(String page) {
		if (!StringUtils.isEmpty(page)) {
			if (hasPreviousRef) {
				previousPage = currentPage;
			} else {
				hasPreviousRef = true;
			}
			currentPage = page;
		}
	}
	
	public String getCurrentPageKey() {
		return currentPageKey;
	}
	
    /**
     * Created in onPageResume and read by getPageDuration; both times are 0 until the first
     * resume.
     */
    private class PageTiming {
        long firstEnterTime = 0;
        long lastEnterTime = 0;
    }

	/**
	 * Returns the time added by pauses since the last call and zeroes it, so each span is handed
	 * out once; totalDuration is untouched.
	 */
	public long consumePendingDuration() {
		long tempDuration = pendingDuration;
		pendingDuration = 0;
		return tempDuration;
	}
	
	/**
	 * Emits 29 fields, each followed by "||", with missing values shown as "-". The app key
	 * becomes "-" when the config store hides it, and two fields before the last are always "-".
	 */
	public synchronized String buildSummary() {
		ConfigStore uc = CoreContext.getConfigStore();
		DeviceInfo ui = CoreContext.getDeviceInfo();
		SdkSettings ua = CoreContext.getSettings();

		String statSDKVersion = nullToDash(uc.getSdkVersion());
		String statImei = nullToDash(ui.getImei());
		String statImsi = nullToDash(ui.getImsi());
		String statDeviceId = nullToDash(ui.getDeviceId());
		String statIccId = nullToDash(ui.getIccid());
		String statPlatform = nullToDash(ui.getOsName());
		String statOSVersion = nullToDash(ui.getOsVersion());
		String statDeviceModel = nullToDash(ui.getModel());
		String statCarrier = nullToDash(ui.getCarrier());
		String statResolution = nullToDash(ui.getResolution());
		String statAndroidId = nullToDash(ui.getAndroidId());
		String statChannel = nullToDash(ua.getChannel());
		String statAppVersion = nullToDash(ua.getAppVersion());
		String statPkgName = nullToDash(ui.getPackageName());
		String loginUserNick = nullToDash(getLoginUserNick());
		String userNick = nullToDash(getUserNick());
		String statUserAgent = "-";
		String statAccessType = nullToDash(ui.getAccess());
		String statAccess = nullToDash(ui.getAccessSubType());
		String statLocation = nullToDash(ui.getLocation());
        String statCountry = nullToDash(ui.getCountry());
		String statLanguage = nullToDash(uc.getLanguage());
		String statEncoding = nullToDash(uc.getEncoding());
		String statSession = nullToDash(getSessionId());
		String statUdid = nullToDash(ui.getUtdid());
		String statAppKey = CoreContext.getConfigStore().getAppKey();
		if (StringUtils.isEmpty(statAppKey) || CoreContext.getConfigStore().isAppKeyHidden()) {
			statAppKey = "-";
		} else {
			statAppKey = nullToDash(statAppKey);
		}

		String ext_kv = "-";
		// Mirrors the "_at" preference into the session properties: 1 adds "_at"="id" and anything
		// else removes the key.
		SharedPrefs sp = CoreContext.getStorage().getPreferences();
		if (sp != null) {
			if (1 == sp.getInt("_at")) {
				this.sessionProperties.put("_at", "id");
			} else {
				if (this.sessionProperties.containsKey("_at")) {
					this.sessionProperties.remove("_at");
				}
			}
		}
		// The last field is the copied properties' Hashtable text with braces stripped, so {k=v}
		// becomes "k=v". An empty set gives "" and therefore "-".
		if (this.sessionProperties != null) {
			Properties prop = PropertiesUtils.copy(this.sessionProperties);
			if (prop != null) {
				try {
					ext_kv = prop.toString().replaceAll("[{}]", "");
				} catch (Exception e) {
				}

			}
		}

		String result = String.format(
				"%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||",
				statSDKVersion, statImei, statImsi, statDeviceId, statIccId,
				statPlatform, statOSVersion, statDeviceModel, statCarrier,
				statResolution, statAndroidId, statChannel, statAppVersion,
				statPkgName, loginUserNick, userNick, statUserAgent, statAccessType,
				statAccess, statLocation, statCountry, statLanguage, statEncoding, statSession,
				statUdid, statAppKey, "-", "-", StringUtils.isEmpty(ext_kv) ? "-" : ext_kv);
		return result;
	}
	
	private String nullToDash(String input) {
		return StringUtils.isEmpty(input) ? "-" : input;
	}
	
	/**
	 * Clears page, timing, flag and table state and installs fresh tables. sessionId, both nicks,
	 * session properties and initialized survive, so a later init call still does nothing.
	 */
	public void reset() {
		paused = false;
		hasPreviousPage = false;
		hasPreviousRef = false;
		previousPage = currentPage = currentPageUrl = previousPageUrl = "-";
		totalDuration = pendingDuration = lastDuration = resumeTime = 0;
		previousPageKey = currentPageKey = lastPageKey = "";

		eventFlags = 0;
		if (null != kvMap) {
			kvMap.clear();
		}
		kvMap = new Hashtable<String, String>();
		if (null != groupMap) {
			groupMap.clear();
		}
		groupMap = new Hashtable<String, ArrayList<String>>();
		if (null != pageValues) {
			pageValues.clear();
		}
		pageValues = new Hashtable<String, String>();
		if (null != pageTimings) {
			pageTimings.clear();
		}
		pageTimings = new Hashtable<String, PageTiming>();
	}
}
