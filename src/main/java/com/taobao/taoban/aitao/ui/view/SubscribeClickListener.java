/*
 * Click handler shared by the subscribe and unsubscribe buttons: it records the current state as
 * the request, switches to loading, redraws the buttons and starts a SubscribeTask.
 */
package com.taobao.taoban.aitao.ui.view;

import android.view.View;

class SubscribeClickListener implements View.OnClickListener {

    final SubscribeView subscribeView;

    SubscribeClickListener(SubscribeView subscribeView) {
        this.subscribeView = subscribeView;
    }

    @Override
    public void onClick(View view) {
        // requestState must be saved before state is overwritten, since refreshButtons and the
        // task read it to pick the loading view and the action.
        subscribeView.requestState = subscribeView.state;
        subscribeView.state = SubscribeView.STATE_LOADING;
        subscribeView.refreshButtons();
        subscribeView.new SubscribeTask().execute(subscribeView.requestState);
    }

}
