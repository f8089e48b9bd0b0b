/*
 * Fetches a script string on a background thread and stores it in Constant.JAVASCRIPT_FOR_HYBRID
 * on the UI thread.
 */
package com.taobao.taoban.util;

import android.os.AsyncTask;

import com.taobao.taoban.data.ApiResult2;
import com.taobao.taoban.data.HttpDownloader;
import com.taobao.taoban.data.UrlBuilder;

final class JavascriptLoadTask extends AsyncTask<Void, Void, String> {

    protected String loadJavascript(Void... param) {
        String result = null;
        try {
            ApiResult2 data = HttpDownloader.requestJsonWithLoginCheck(UrlBuilder.getJsInfoUrl());
            // Keeps the text only when a response exists, its status is 0 and its simpleString is
            // non-empty. Any other outcome, including an exception, yields null.
            if (data != null && data.status == 0 && !StringUtil.isNullOrEmptyText(data.simpleString)) {
                result = data.simpleString;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    protected void setJavascript(String res) {
        // Always assigns, so a failed load replaces an earlier value with null.
        Constant.JAVASCRIPT_FOR_HYBRID = res;
    }

    @Override
    protected String doInBackground(Void... params) {
        return loadJavascript(params);
    }

    @Override
    protected void onPostExecute(String result) {
        setJavascript(result);
    }

}
