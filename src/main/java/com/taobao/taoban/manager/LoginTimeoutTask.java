/*
 * Timer task that performs a local logout when it fires, passing the current user's sid (or null
 * when there is no user) and three true flags to TaobanApplication.clearLoginState.
 */
package com.taobao.taoban.manager;

import com.taobao.taoban.TaobanApplication;
import com.taobao.taoban.util.Logger;

import java.util.TimerTask;

class LoginTimeoutTask extends TimerTask {
	
	final LoginManager owner;
	
	LoginTimeoutTask(LoginManager owner){
		this.owner = owner;
	}
	
	//ssoLoginListener到时还没有反应，则只做本地logout
	@Override
	public void run() {
		Logger.warn("LoginManager", "5s has pass, while ssoLoginListener does not reply. just do local logout");
		TaobanApplication.clearLoginState(TaobanApplication.getCurrentUser()!=null ? TaobanApplication.getCurrentUser().sid:null,
				true, true, true);
	}
	
}
