/*
 * Binds a RotaryTableView to a handler that forwards rotation messages to its adapter.
 */
package com.taobao.taoban.ui.activity.reward;

import android.os.Handler;

class RotaryViewListener implements BaseRotaryTableView.RotaryListener {
	final RotaryTableView rotaryTable;
	RotaryViewListener(RotaryTableView rotaryTable){
		this.rotaryTable = rotaryTable;
	}
	Handler handler = new RotaryMessageHandler(this);
}
