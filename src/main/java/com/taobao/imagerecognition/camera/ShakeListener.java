/*
 * Relays shake state from the shake detector into the owner's shaking flag, which decides whether
 * the next preview frame goes out as a shake message.
 */
package com.taobao.imagerecognition.camera;

import android.content.Context;
import android.util.Log;

import com.taobao.imagerecognition.shake.ShakeDetector;

class ShakeListener implements ShakeDetector.OnShakeListener {
	final PreviewCallbackHandler owner;

	ShakeListener(PreviewCallbackHandler owner) {
		this.owner = owner;
	}

	@Override
	public void onShake(Context context, boolean isShake) {
		Log.e(PreviewCallbackHandler.TAG, "isShake:" + isShake);
		this.owner.shaking = isShake;
	}
}
