/*
 * Leaves the splash screen by starting PortalActivity with a slide-in-from-right transition, then
 * finishing the splash so Back does not return to it.
 */
package com.taobao.taoban.ui.activity;

import android.content.Intent;

import com.taobao.taoban.R;

class GoToPortalRunnable implements Runnable {
    final SplashActivity activity;

    GoToPortalRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity, PortalActivity.class);

        activity.startActivity(intent);
        // overridePendingTransition has to follow startActivity for it to apply to this switch.
        activity.overridePendingTransition(R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);

        activity.finish();
    }

}
