/*
 * Builds the load-more footer row and switches it between hidden, loading and failed states,
 * chosen by an integer code; PagedListAdapter sends the codes as its page loads start and fail.
 */
package com.taobao.taoban.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.taoban.R;

public class LoadMoreViewHelper {
    /**
     * Inflates without attaching, so parent only supplies layout parameters; StickyHeadList passes
     * a null parent.
     */
    public View inflateLoadMore(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.row_load_more, parent, false);
    }

    /**
     * Codes: 0 hides the row, 1 shows the spinner, 2 shows the failed view; any other value leaves
     * the row unchanged.
     */
    public void updateLoadMoreState(Context context, View loadMoreView, int loadState) {
        switch (loadState) {
            // hidden
            case 0: {
                loadMoreView.setVisibility(View.GONE);
            }
                break;

            // loading
            case 1: {
                loadMoreView.findViewById(R.id.row_load_failed).setVisibility(View.INVISIBLE);
                RotateAnimationView spinner = (RotateAnimationView) loadMoreView
                        .findViewById(R.id.row_spinner_load_more);
                spinner.setVisibility(View.VISIBLE);
                spinner.startSpinning();

                loadMoreView.setVisibility(View.VISIBLE);
            }
                break;

            // load failed
            case 2: {
                // The row's own visibility is not touched here, so it stays as the loading state
                // left it.
                loadMoreView.findViewById(R.id.row_load_failed).setVisibility(View.VISIBLE);
                RotateAnimationView spinner = (RotateAnimationView) loadMoreView
                        .findViewById(R.id.row_spinner_load_more);
                spinner.setVisibility(View.INVISIBLE);
                spinner.stopSpinning();
            }
                break;
        }
    }
}
