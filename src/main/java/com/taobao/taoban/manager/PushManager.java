package com.taobao.taoban.manager;

import android.content.Context;

import com.taobao.agoo.TaobaoRegister;
import com.taobao.taoban.TaobanApplication;
import com.taobao.taoban.util.Constant;

import org.android.agoo.client.AgooSettings;

/**
 * 推送管理类 该类主要负责管理推送相关的业务，统一管理推送初始化、推送注册、推送环境设置。
 *
 */
public class PushManager {
	/**
	 * Lazily created with no locking, so the first getInstance call builds it; two threads calling
	 * at once could each construct one and run configureAgoo twice.
	 */
	private static PushManager instance = null;

	private PushManager() {
		configureAgoo();
	}

	public static PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}

		return instance;
	}

	/**
	 * Runs once per instance, on construction, so the push mode, log flags and available time are
	 * set before register or bindUser can be called through this instance. TaobanMessageService
	 * applies them again once registration or binding succeeds.
	 */
	public void configureAgoo() {
		final Context context = TaobanApplication.getInstance().getApplicationContext();
		// 获取应用的运行模式，用于设置推送环境。可选值有 Mode.RELEASE
		// Mode.TEST，Mode.PREVIEW。
		AgooSettings.Mode mode = getAgooMode();
		// 设置推送环境。
		AgooSettings.setAgooMode(context, mode);

		// 设置agoo运行Log
		AgooSettings.setLog(context, true, false);
		//设置通道可用时段
		AgooSettings.setAvailableTime(
				context, 8, 0,
				22, 0);
	}

	/**
	 * 为当前APP注册推送。
	 */
	public void register() {
		// The check below keeps repeated register calls from registering again once the app is
		// already registered.
		final Context context = TaobanApplication.getInstance().getApplicationContext();
		// 为当前APP注册ID，已注册时不再重复注册。
		if (!TaobaoRegister.isRegistered(context)) {
			// Key, secret and ttid come from Constant; changing any of them has no effect on a
			// device that is already registered, because this call is skipped there.
			TaobaoRegister.register(context, Constant.getKey(),
					Constant.getSecret(),
					Constant.getMtopTtid());
		}
	}

	/**
	 * 绑定用户
	 *
	 * @param at_token
	 *            - 用于标识用户的唯一身份标识
	 *
	 * @see TaobaoRegister
	 */
	public void bindUser(String at_token) {

		TaobaoRegister.bindUser(TaobanApplication.getInstance().getApplicationContext(),
				at_token);
	}

	/**
	 * 解除用户绑定
	 *
	 * @see TaobaoRegister
	 */
	public void unbindUser() {
		TaobaoRegister
				.unBindUser(TaobanApplication.getInstance().getApplicationContext());
	}

	// ////////////////////////////////////////private
	// methods/////////////////////////////////////////////////

	private AgooSettings.Mode getAgooMode() {
		// curMode is fixed to RELEASE, so only the first branch is taken and the method always
		// returns Mode.RELEASE.
		final int RELEASE = 3;
		final int TEST = 1;
		final int PREVIEW = 2;
		// 当前运行模式固定为发布环境
		final int curMode = RELEASE;

		if (curMode == RELEASE) {
			return AgooSettings.Mode.RELEASE;
		} else if (curMode == PREVIEW) {
			return AgooSettings.Mode.PREVIEW;
		} else if (curMode == TEST) {
			return AgooSettings.Mode.TEST;
		} else {
			return AgooSettings.Mode.RELEASE;
		}
	}

}
