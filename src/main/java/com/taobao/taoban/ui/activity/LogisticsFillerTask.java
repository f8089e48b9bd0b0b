/*
 * Pads the logistics list with a filler view so that the list reaches at least the height of its
 * scroll view. The background step does nothing; the task only defers the height check to
 * onPostExecute on the UI thread.
 */
package com.taobao.taoban.ui.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taobao.taoban.R;
import com.taobao.taoban.task.AsyncLoadTask;

class LogisticsFillerTask extends AsyncLoadTask<Void, Void, Void>{

    final LogisticsDetailActivity activity;

    LogisticsFillerTask(LogisticsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Compared with the scroll view's height. For example, a list of 800 px in a 1200 px
        // scroll view needs 400 px of filler.
        int currentHeight = activity.logisticsList.getHeight();
        int scrollViewHeight = activity.findViewById(R.id.logistics_scrollview).getHeight();
        // When the list is as tall as the scroll view or taller, nothing is added.
        if(currentHeight <scrollViewHeight){
            // Inflated with a null parent, so the view may come back without layout params; the
            // null check below covers that case.
            View filler = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.logistics_detail_filler, null);
            LinearLayout.LayoutParams fillerParams = (LinearLayout.LayoutParams) filler.getLayoutParams();
            if(fillerParams == null){
                // Fallback params: full width, with a height that is overwritten right after.
                fillerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // The filler takes exactly the missing height, so list and filler together match the
            // scroll view.
            fillerParams.height = scrollViewHeight - currentHeight;
            filler.setLayoutParams(fillerParams);
            activity.logisticsList.addView(filler);
        }
        return;
    }
}
