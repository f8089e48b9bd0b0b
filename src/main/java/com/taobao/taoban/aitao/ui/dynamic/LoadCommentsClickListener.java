/*
 * Click handler that reloads comments from the first page by starting a LoadCommentsTask with true
 * as its first-load flag.
 */
package com.taobao.taoban.aitao.ui.dynamic;

import android.view.View;

class LoadCommentsClickListener implements View.OnClickListener
{
    final FeedCommentFragment outer;

    LoadCommentsClickListener(FeedCommentFragment feedcommentfragment)
    {
        outer = feedcommentfragment;
    }

    public void onClick(View view)
    {
        (outer.new LoadCommentsTask()).execute(new Boolean[] {
            Boolean.valueOf(true)
        });
    }
}
