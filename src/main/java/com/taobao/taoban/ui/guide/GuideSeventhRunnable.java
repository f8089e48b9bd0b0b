/*
 * Deferred step that advances the seventh guide page only if its shown flag is still set at the
 * moment it runs.
 */
package com.taobao.taoban.ui.guide;

class GuideSeventhRunnable implements Runnable {
	final GuideSeventhFragment fragment;

	GuideSeventhRunnable(GuideSeventhFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (fragment.shown) {
			fragment.slide(true);
		}
	}
}
