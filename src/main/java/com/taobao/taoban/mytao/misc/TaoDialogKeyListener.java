/*
 * Consumes repeat events while a key is held, so only the first press reaches the dialog's normal
 * key handling, such as back cancelling it.
 */
package com.taobao.taoban.mytao.misc;

import android.content.DialogInterface;
import android.view.KeyEvent;

class TaoDialogKeyListener implements DialogInterface.OnKeyListener {
	private final TaoDialog owner;

	TaoDialogKeyListener(TaoDialog owner) {
		super();
		this.owner = owner;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keycode, KeyEvent event) {
		// 按下一个键时调用一次，按住不放时，后面调用多次
		// 每次按键时，repeatCount递增
		if (event.getRepeatCount() > 0) {
			return true;
		}
		return false;
	}
}
