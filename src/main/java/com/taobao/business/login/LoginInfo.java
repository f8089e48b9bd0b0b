/*
 * Keeps one login session's values in memory and mirrors them to the SharedPreferences file named
 * by USERINFO. The values include sid, cookies, nick, user id, ecode, topsession, the auto-login
 * token and the login time. Most values have a getter that takes a flag: true reads the field
 * under this object's lock, and false reads storage. In storage, sid, ecode, cookies, topsession
 * and the token are kept as Base64 text of DESede output keyed by the IMSI bytes. initLoginInfo
 * loads storage into memory, backupLoginInfo writes memory back, and updateLoginInfo copies
 * another instance. The storage paths need an instance built with the Context constructor, which
 * is the only constructor that sets mStorage.
 */
package com.taobao.business.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.taobao.util.Base64;
import android.taobao.util.DESede;
import android.taobao.util.PhoneInfo;
import android.taobao.util.TaoLog;

import com.taobao.taoban.TaobanApplication;

import java.io.UnsupportedEncodingException;
import java.util.Date;

public class LoginInfo implements Cloneable {

	/**
	 * auto_check starts as "" and serves as the fallback when AUTO_CHECK is not stored; the other
	 * strings start as null.
	 */
	String sid = null, token = null, auto_check = "", topsession=null, errCode=null, errinfo=null, ecode = null, cookies=null, nick=null;
	String username = null;
	String userid = null;
	String checkCodeId = null;
	String checkCodeUrl = null;
	String ssoToken = null;
	/**
	 * Login time in seconds since the epoch. It is 0 when never set, which makes isLoginTimeout
	 * report a timeout for any present-day clock.
	 */
	int time = 0;
	public Context mContext;
	private SharedPreferences mStorage;

    public static final String TOPSESSION = "topSession";
    public static final String SSO_TOKEN = "ssoToken";
    public static final String ECODE = "ecode";
    public static final String SID = "sid";
    public static final String COOKIES = "cookies";
    public static final String NICK = "nick";
    public static final String LOGIN_TIME = "logintime";
    public static final String AUTO_CHECK = "auto_check";
    public static final String USERID = "userId";
    public static final String USERNAME = "username";
    public static final String AUTO_LOGIN_STR = "auto_login";
    public static final String USERINFO = "logininfo";
	/**
	 * 604800 seconds is seven days.
	 */
	public static final Integer SID_VALID_TIME = 604800;//s为单位的失效时间

	public LoginInfo(){
	}
	
	/**
	 * A null context falls back to the application context, and mode 0 opens the preferences file
	 * privately.
	 */
	public LoginInfo(Context context) {
		
		if(context==null){
			context = TaobanApplication.getContext();
		}
		
		mContext = context;
		mStorage = mContext.getSharedPreferences(
				USERINFO, 0);

	}

	/**
	 * Leaves mContext and mStorage null, so most methods that read or write storage can't be used
	 * on this instance; username and auto_check keep their defaults.
	 */
	public LoginInfo(String sid, String token, int time, String nick, String userid,
			String topsession,String ecode, String checkCodeId,
			String checkCodeUrl, String errCode,String errinfo,String cookies, String ssoToken) {
		this.sid = sid;
		this.token = token;
		this.time = time;
		this.nick = nick;
		this.userid = userid;
		this.topsession = topsession;
		this.ecode = ecode;
		this.checkCodeId = checkCodeId;
		this.checkCodeUrl = checkCodeUrl;
		this.errCode = errCode;
		this.errinfo = errinfo;
		this.cookies = cookies;
		
		this.ssoToken = ssoToken;
	}

	@Override
	public Object clone() {
		LoginInfo object=null;
		try{
			object = (LoginInfo)super.clone();
		}
		catch(CloneNotSupportedException exc){
			exc.printStackTrace();
		}
		return object;
	}
	
	public String getErrInfo(){
		return errinfo;
	}

	public String getErrCode(){
		return errCode;
	}
	/**
	 * Catches Throwable, so a bad Base64 string, a failed decryption or a missing IMSI all give
	 * null, as does an absent key.
	 */
	String getEcode() {
		String rtn=null;
		String strEncryptyedEcode = mStorage.getString(ECODE, null);
		if( strEncryptyedEcode !=null ){
			try
			{
				byte[] byEcode = Base64.decodeBase64(strEncryptyedEcode.getBytes("ISO-8859-1"));
				byEcode=DESede.decryptMode(PhoneInfo.getImsi(mContext).getBytes(), byEcode);
				rtn= new String(byEcode,"ISO-8859-1");
			}
			catch (Throwable a){
				rtn=null;
			}
			
		}
		return rtn;
	}
	/**
	 * true returns the in-memory ecode, which can differ from the stored one until initLoginInfo
	 * or backupLoginInfo brings them in line.
	 */
	public String getEcode(Boolean prdEcode) {

		if (prdEcode) {
			String rtn;
			synchronized(this){
				rtn = ecode;
			}
			return rtn;
		} else {
			return getEcode();
		}
	}

	void setEcode(String ecode) {
		
			synchronized(this){
				this.ecode = ecode;
			}
				
	}
	
	
	void clearECode(Boolean updateMem) {
		/**
		 * updateMem为true时清理内存中的登录信息，否则清理存储中的
		 */
		if (updateMem) {
			synchronized(this){
				this.ecode = null;
			}
			return; 
		}


		SharedPreferences.Editor editor = mStorage.edit();
		editor.remove(ECODE);
		editor.commit();
	}
	
	/**
	 * No timeout check is made here, unlike in getSid(Boolean); decode and decrypt failures give
	 * null.
	 */
	private String getSid()
	{
		String rtn=null;
		try{
			String strEncryptyedSid = mStorage.getString(SID, null);
			if( strEncryptyedSid !=null ){

				byte[] bySid = Base64.decodeBase64(strEncryptyedSid.getBytes("ISO-8859-1"));
				bySid=DESede.decryptMode(PhoneInfo.getImsi(mContext).getBytes(), bySid);
				rtn= new String(bySid,"ISO-8859-1");
			} 
		}catch(Throwable t){
		}
		return rtn;
	}
	/**
	 * Encrypts with the IMSI key and Base64-encodes the result. If that fails, the input comes
	 * back unchanged, so a null input returns null and putString with it drops the key.
	 */
	private String getEncrypSid(String sid){
		String rtn=sid;
		try{
			byte[] by= DESede.encryptMode(PhoneInfo.getImsi(mContext).getBytes(), sid.getBytes("ISO-8859-1"));
			byte[] byEncode= Base64.encodeBase64(by);
			String bySid=new String(byEncode,"ISO-8859-1");
			rtn=bySid;
		}catch(Exception e){
		}
		return rtn;
	}
	
	/**
	 * The timeout check runs before either branch and uses the in-memory login time, so even the
	 * stored sid is hidden once the session has expired. Example: time 1000 and now 605771 give
	 * 604771 > 604770, so null is returned and the in-memory sid is cleared.
	 */
	public String getSid(Boolean prdSid) {
		
		Integer nowTime = (int) (new Date().getTime()/1000);
		if(isLoginTimeout(nowTime))
			return null;
		
		if (prdSid) {
			String rtn;
			synchronized(this){
				rtn = sid;
			}
			return rtn;
		} else {
			return getSid();
		}
	}

	void setSid(String sid) {
		synchronized(this){
			this.sid = sid;
		}

	}
	
	/**
	 * Only UnsupportedEncodingException is caught here, so other exceptions from decoding or
	 * decryption reach the caller.
	 */
	private String getCookies()
	{
		String rtn=null;
		String strEncryptyedCookies = mStorage.getString(COOKIES, null);
		if( strEncryptyedCookies !=null ){
			try
			{
				byte[] byCookies = Base64.decodeBase64(strEncryptyedCookies.getBytes("ISO-8859-1"));
				byCookies=DESede.decryptMode(PhoneInfo.getImsi(mContext).getBytes(), byCookies);
				rtn= new String(byCookies,"ISO-8859-1");
			}
			catch (UnsupportedEncodingException e){
				rtn=null;
				e.printStackTrace();
			}
		}
		return rtn;
	}
	
	
	public String getCookies(boolean prdCookies) {

		if (prdCookies) {
			String rtn;
			synchronized(this){
				rtn = cookies;
			}
			return rtn;
		} else {
			return getCookies();
		}
	}

	public void setCookies(String cookies) {
		synchronized(this){
			this.cookies = cookies;
		}
	}
	
	/**
	 * An absent key yields "" rather than null; getNick and getSsoToken follow the same rule.
	 */
	private String getUserId()
	{
		String rtn;
		rtn = mStorage.getString(USERID, null);

		if (rtn == null) {
			rtn = "";
		}
		return rtn;
	}

	public String getUserId(Boolean prdUserId)
	{
		if (prdUserId) {
			String rtn;
			synchronized(this){
				rtn = userid;
			}
			return rtn;
		} else {
			return getUserId();
		}
	}
	
	void setUserId(String userid)
	{
		synchronized(this){
			this.userid = userid;
		}
	}	 
	
	
	void clearSid(Boolean updateMem) {
		/**
		 * updateMem为true时清理内存中的登录信息，否则清理存储中的
		 */
		if (updateMem) {
			synchronized(this){
				sid = null;
			}
			
			return;
			 
		}
		

		SharedPreferences.Editor editor = mStorage.edit();
		editor.remove(SID);
		editor.commit();
	}
	
	private String getNick(){
		String rtn;
		rtn =  mStorage.getString(NICK, null);

		if (rtn == null) {
			rtn = "";
		}
		return rtn;
	}
	
	public String getNick(Boolean prdNick){
		if (prdNick) {
			String rtn;
			synchronized(this){
				rtn = nick;
			}
			return rtn;
		} else {
			return getNick();
		}
	}
	
	void setNick(String nick) {
		synchronized(this){
			this.nick = nick;
		}
	}
	
	private String getTopsession()
	{
		String rtn=null;
		String strEncryptyedTopSession = mStorage.getString(TOPSESSION, null);
		if( strEncryptyedTopSession !=null ){
			try
			{
				byte[] byTopSession = Base64.decodeBase64(strEncryptyedTopSession.getBytes("ISO-8859-1"));
				byTopSession=DESede.decryptMode(PhoneInfo.getImsi(mContext).getBytes(), byTopSession);
				rtn= new String(byTopSession,"ISO-8859-1");
			}
			catch (Throwable e){
				rtn=null;
			}
			
		}
		return rtn;
	}
	
	public String getTopsession(Boolean prdTopsession) {

		if (prdTopsession) {
			String rtn;
			synchronized(this){
				rtn = topsession;

			}
			return rtn;
		} else {
			return getTopsession();
		}
	}
	
	void setTopsession(String topsession){
		synchronized(this){
			this.topsession = topsession;
		}
	}

	/**
	 * Returns null when mStorage is null, when the key is absent or when decryption returns null.
	 */
	private String getDecodeAutoLoginStr()
	{
		String rtn=null;
		if( mStorage !=null )
		{
			String strEncryptyedToken = mStorage.getString(AUTO_LOGIN_STR, null);				
			if( strEncryptyedToken !=null ){
				try
				{
					byte[] byToken = Base64.decodeBase64(strEncryptyedToken.getBytes("ISO-8859-1"));
					byToken=DESede.decryptMode(PhoneInfo.getImsi(mContext).getBytes(), byToken);

					if( byToken !=null )
					{
						rtn= new String(byToken,"ISO-8859-1");

					}
				}
				catch (UnsupportedEncodingException e){
					rtn=null;
					e.printStackTrace();
				}
			}
		}
		return rtn;
	}
	
	/**
	 * true returns the token last set by setAutoLogin(token, true); false decodes the stored one.
	 */
	public String getAutoLoginToken(Boolean prdToken) {

		if (prdToken) {
			
			return token;
		} else {
			return getDecodeAutoLoginStr();
		}
	}

	/**
	 * true only replaces the in-memory token, while false only writes storage and leaves the field
	 * untouched.
	 */
	void setAutoLogin(String token , Boolean prdToken) {


		if (prdToken) {
			synchronized(this){
				this.token = token;
			}
			return; 
		}

		String strEncryptyedToken;
		
		try{
			// On the storage path the token is encrypted the same way as sid and written under
			// AUTO_LOGIN_STR. If encryption fails, null is written, which removes the stored entry.
			byte[] by= DESede.encryptMode(PhoneInfo.getImsi(mContext).getBytes(), token.getBytes("ISO-8859-1"));
			byte[] byEncode= Base64.encodeBase64(by);
			String byToken=new String(byEncode,"ISO-8859-1");
			strEncryptyedToken=byToken;
		} catch(Exception e){
			strEncryptyedToken=null;
		}
		
		SharedPreferences.Editor editorToken = mStorage.edit();
        editorToken.putString(AUTO_LOGIN_STR, strEncryptyedToken);
        editorToken.commit();
        
	}

	void clearAutoLoginStr(Boolean updateMem) {
		/**
		 * updateMem为true时清理内存中的登录信息，否则清理存储中的
		 */
		if (updateMem) {
			synchronized(this){
				this.token = null;
			}
			return;
			 
		}
		

		// Removing the stored token also records AUTO_CHECK as "uncheck" in the same commit.
		SharedPreferences.Editor editor = mStorage.edit();
		editor.remove(AUTO_LOGIN_STR);
		editor.putString(AUTO_CHECK, "uncheck");
		editor.commit();
	}
	
	/**
	 * Returns null if mStorage is null and "" if the key is absent.
	 */
	private String getUserName()
	{
		String rtn = null;
		
		if( mStorage!=null )
		{
			rtn = mStorage.getString(USERNAME, null);

			if (rtn == null) {
				rtn = "";
			}
		}
		return rtn;
	}
	
	public String getUserName(Boolean prdUserName)
	{
		if (prdUserName) {
			String rtn;

			synchronized(this){
				rtn = username;
			}
			return rtn;
		} else {
			return getUserName();
		}
	}
	
	void setUserName(String userName)
	{
	
		synchronized(this){
			this.username = userName;
		}
	
	}

									  
	/**
	 * The field is always updated. Unlike in the clear methods, updateMem true here means the
	 * state is also committed to storage, and a failed commit is only logged.
	 */
	public void setAutoChKState(Boolean updateMem, String state)
	{

		synchronized(this){
			this.auto_check = state;
		}
		if(updateMem)
		{
			// 自动登录记住选中状态
			SharedPreferences.Editor editor_check = mStorage.edit();
			editor_check.putString(AUTO_CHECK, state);
			boolean success = editor_check.commit();
			if(!success)
			{
				TaoLog.Logd("WINSUN", "setAutoChkState fail");
			}
			
			 
		}
		
		
	}
	/**
	 * Falls back to the in-memory auto_check when AUTO_CHECK is not stored.
	 */
	public String getAutoChkState(){
		return mStorage.getString(AUTO_CHECK, auto_check);
	}
	
	public String getAutoChkState(Boolean prdState) {

		if (prdState) {
			String rtn;
			synchronized(this){
				rtn = auto_check;

			}
			return rtn;
		} else {
			return getAutoChkState();
		}
	}
	
	public String getCheckCodeId(){
		
		return checkCodeId;
	}
	public String getCheckCodeUrl(){
		
		return checkCodeUrl;
	}
	
	/**
	 * Returns 0 when there is no storage or no stored time.
	 */
	private int getLoginTime()
	{
		if(mStorage != null)
			return  mStorage.getInt(LOGIN_TIME, 0);
		else 
			return 0;
		
	}
	
	int getLoginTime(Boolean prdLoginTime) 
	{

			if( prdLoginTime )
			{
				int rtn;
				synchronized(this){
					rtn = time;
				}
				return rtn;
			} else {
				return getLoginTime();
			}
	}
	
	void setLoginTime(int time)
	{
		synchronized(this){
			this.time = time;
		}

	}
	
	
	/**
	 * Reports a timeout when more than SID_VALID_TIME minus a 30-second margin (604770 s) has
	 * passed since the in-memory login time. A timeout also clears the in-memory sid as a side
	 * effect.
	 */
	Boolean isLoginTimeout(int nowTime)
	{
		Boolean rtn = false;
		
		if((nowTime-getLoginTime(true))>SID_VALID_TIME-30)
		{
			rtn = true;
			setSid(null);
		}
		return rtn;
	}
	
	
	private String getSsoToken(){
		String rtn;
		rtn =  mStorage.getString(SSO_TOKEN, null);

		if (rtn == null) {
			rtn = "";
		}
		return rtn;
	}
	public String getSsoToken(Boolean prdSso){
		if (prdSso) {
			String rtn;
			synchronized(this){
				rtn = ssoToken;
			}
			return rtn;
		} else {
			return getSsoToken();
		}
	}
	
	void setSsoToken(String ssoToken) {
		synchronized(this){
			this.ssoToken = ssoToken;
		}
	}
	
	/**
	 * Each step reads a stored value and places it in memory. The auto-check state goes through
	 * setAutoChKState with false, so it is not written back.
	 */
	Boolean initLoginInfo()
	{

		if( mStorage==null )
		{
			return false;
		}
		
		setSid(getSid());
		setCookies(getCookies());
		setNick(getNick());
		setUserId(getUserId());
		setUserName(getUserName());
		setEcode(getEcode());
		setTopsession(getTopsession());
		// With false, setAutoLogin does not set the in-memory token. Instead it re-encrypts the
		// decoded token and writes it back to AUTO_LOGIN_STR, and a null token removes that entry.
		setAutoLogin(getDecodeAutoLoginStr(), false);
		setLoginTime(getLoginTime());
		setAutoChKState(false, getAutoChkState(false));
		setSsoToken(getSsoToken());
		
		return true;
	}
	
	/**
	 * Writes the in-memory values in one commit, with sid, ecode and topsession encrypted through
	 * getEncrypSid. Cookies and the auto-login token are not written here, and null values remove
	 * their keys.
	 */
	Boolean backupLoginInfo(){
		
		if( mStorage==null ) return false;
		
		SharedPreferences.Editor editor = mStorage.edit();
		// getSid(true) applies the timeout check, so an expired session leaves no stored sid.
		editor.putString( SID, getEncrypSid(getSid(true)) );
		editor.putString( USERNAME, getUserName(true) );		
		editor.putString( ECODE, getEncrypSid(getEcode(true)) );		
		editor.putString( NICK, getNick(true) );	
		editor.putString( AUTO_CHECK, auto_check );	
		editor.putString( USERID, getUserId( true ) );		
		editor.putString( TOPSESSION, getEncrypSid(getTopsession(true)) );
		editor.putInt( LOGIN_TIME, getLoginTime(true) );
		editor.putString( SSO_TOKEN, getSsoToken(true) );
		editor.commit();
		return true;
	}
	
	
	/**
	 * Copies the session fields of info into this instance. token, checkCodeId, checkCodeUrl,
	 * errCode and errinfo are not copied, and nothing is written to storage.
	 */
	void updateLoginInfo(LoginInfo info)
	{
		this.setSid( info.sid );
		this.setUserName( info.username );
		this.setCookies(info.cookies );		
		this.setEcode( info.ecode );		
		this.setNick( info.nick );
		this.auto_check= info.auto_check;
		this.setUserId(info.userid);
		this.setTopsession(info.topsession);
		this.setLoginTime(info.time);
		this.setSsoToken(info.ssoToken);
	}

}
