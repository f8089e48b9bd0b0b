/*
 * Gives the ecode of the current stored user on request, reading it on each call through
 * TaobanApplication.getCurrentUser().
 */
package com.taobao.taoban;

import android.taobao.apirequest.IEcodeProvider;

/**
 * Ecode属性提供
 */
class EcodeProvider implements IEcodeProvider {
	final TaobanApplication app;

	EcodeProvider(TaobanApplication app) {
		this.app = app;
	}

	@Override
	public String getEcode() {
		return TaobanApplication.getCurrentUser().ecode;
	}

}
