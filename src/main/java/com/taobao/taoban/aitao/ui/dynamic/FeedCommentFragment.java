/*
 * Shows a feed's comments as a paged list. onCreate builds the adapter, footer and bottom-scroll
 * listener, and onCreateView wires them to the list and a LoadingStateView. The first onResume
 * starts the initial load. Each LoadCommentsTask fetches the page after
 * commentAdapter.currentPage, appends the results and updates hasMore and the footer. It reports
 * the total count to the host activity when that activity implements CommentCallback, and shows a
 * fixed message in the state view when the list is empty.
 */
package com.taobao.taoban.aitao.ui.dynamic;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

import com.taobao.taoban.R;
import com.taobao.taoban.aitao.manager.CommentApi;
import com.taobao.taoban.aitao.model.FeedComment;
import com.taobao.taoban.aitao.model.FeedCommentList;
import com.taobao.taoban.aitao.ui.adapter.FeedCommentAdapter;
import com.taobao.taoban.aitao.ui.scroll.BottomScrollListener;
import com.taobao.taoban.aitao.ui.state.LoadingStateView;

public class FeedCommentFragment extends AbstractListFragment
{
    /**
     * The host activity implements this to hear about comments; onCountChanged receives the count
     * field of each successful response.
     */
    public static interface CommentCallback
    {
        public abstract void onCountChanged(int count);

        public abstract void onLoadingStarted();

        public abstract void onRefreshed();
    }

    /**
     * Loads the next page when the list reaches its bottom, but only while the adapter says more
     * pages exist; false means there is no reset to page 1.
     */
    class ScrollLoadListener extends BottomScrollListener
    {
        public void onReachBottom()
        {
            if(commentAdapter.hasMore)
                (new LoadCommentsTask()).execute(new Boolean[] {
                    Boolean.valueOf(false)
                });
        }

        public ScrollLoadListener(View view)
        {
            super(view);
        }
    }

    /**
     * Fetches one page off the UI thread and applies it on the UI thread; its single Boolean
     * argument says whether to restart at page 1.
     */
    class LoadCommentsTask extends AsyncTask
    {

        private boolean firstLoad;

        protected FeedCommentList loadComments(Boolean params[])
        {
            scrollListener.loading = true;
            firstLoad = params[0].booleanValue();
            // Resetting currentPage to 0 makes the request below ask for page 1.
            if(firstLoad)
                commentAdapter.currentPage = 0;
            CommentApi commentapi = CommentApi.getInstance();
            // commentAdapter.currentPage holds the last loaded page number, so this requests the
            // next one, e.g. 2 after page 1.
            return commentapi.fetchComments(1 + commentAdapter.currentPage, pageSize, feedId);
        }

        protected void applyResult(FeedCommentList feedcommentlist)
        {
            super.onPostExecute(feedcommentlist);
            // Hidden first, so the empty-list message below appears only when no comments are
            // held.
            stateView.hide();
            // Only status 0 updates the paging state and appends comments; any other status leaves
            // the adapter unchanged.
            if(feedcommentlist.status== 0)
            {
                commentAdapter.hasMore = feedcommentlist.hasMore;
                commentAdapter.currentPage = feedcommentlist.currentPage;
                commentAdapter.addComments(feedcommentlist.feedCommentList);
                // INVISIBLE rather than GONE keeps the footer's space in the list when no more
                // pages remain.
                if(commentAdapter.hasMore)
                    footerView.setVisibility(View.VISIBLE);
                else
                    footerView.setVisibility(View.INVISIBLE);
                if(callback != null)
                    callback.onCountChanged(feedcommentlist.count);
                // The same fixed prompt shows when the list is empty, whether this fetch returned
                // nothing or failed.
                if(commentAdapter.getCommentCount() == 0)
                    stateView.showMessage("\u8D76\u5FEB\u8BC4\u8BBA  \u62A2\u6C99\u53D1\u5427");
            } else
            {
                footerView.setVisibility(View.INVISIBLE);
                if(commentAdapter.getCommentCount() == 0)
                    stateView.showMessage("\u8D76\u5FEB\u8BC4\u8BBA  \u62A2\u6C99\u53D1\u5427");
            }
            scrollListener.loading = false;
        }

        protected void onPreExecute()
        {
            super.onPreExecute();
            footerView.setVisibility(View.VISIBLE);
            // Clearing autoLoad here means later onResume calls start no further initial load.
            if(autoLoad)
                autoLoad = false;
        }

        /**
         * Raw AsyncTask signature: callers must pass a Boolean array with at least one element, or
         * the cast or params[0] fails.
         */
        protected Object doInBackground(Object params[])
        {
            return loadComments((Boolean[])params);
        }

        protected void onPostExecute(Object obj)
        {
            applyResult((FeedCommentList)obj);
        }

        LoadCommentsTask()
        {
            firstLoad = false;
        }

    }


    /**
     * Fragments need a public no-argument constructor so the system can recreate them; this one
     * leaves feedId at 0.
     */
    public FeedCommentFragment()
    {
        pageSize = 20;
        reloadListener = new LoadCommentsClickListener(this);
        autoLoad = true;
    }

    /**
     * Passes the scroll view and the top and bottom views up to AbstractListFragment, and records
     * which feed's comments to load.
     */
    public FeedCommentFragment(long feedId, ScrollView scrollview, View top, View bottom)
    {
        super(scrollview, top, bottom);
        pageSize = 20;
        reloadListener = new LoadCommentsClickListener(this);
        autoLoad = true;
        this.feedId = feedId;
    }

    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // Hosts that don't implement CommentCallback leave callback null, so count updates are
        // skipped.
        if(getActivity() instanceof CommentCallback)
            callback = (CommentCallback)getActivity();
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.refresh_bottom_item, null);
        // Must run before the scroll listener and views use commentAdapter.
        commentAdapter = createCommentAdapter();
        footerView.setVisibility(View.INVISIBLE);
        scrollListener = new ScrollLoadListener(footerView);
    }

    public View createContentView(LayoutInflater layoutinflater, ViewGroup viewgroup)
    {
        return layoutinflater.inflate(R.layout.aitao_feed_detail_list, viewgroup, false);
    }

    public ListAdapter createAdapter()
    {
        return createCommentAdapter();
    }

    public void setupList(ListView listview)
    {
    }

    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        // Requires onCreate to have built scrollListener and commentAdapter first.
        contentView = super.onCreateView(layoutinflater, viewgroup, bundle);
        listView.setOnScrollListener(scrollListener);
        commentAdapter.listView = listView;
        // Built on contentView, so the loading and failure views are looked up inside this
        // fragment's layout.
        stateView = new LoadingStateView(contentView);
        return contentView;
    }

    public void onResume()
    {
        super.onResume();
        if(autoLoad)
            (new LoadCommentsTask()).execute(new Boolean[] {
                Boolean.valueOf(true)
            });
    }

    /**
     * Reuses the inherited adapter field when it is set, casting it to FeedCommentAdapter;
     * otherwise builds a new one for the activity.
     */
    public FeedCommentAdapter createCommentAdapter()
    {
        if(adapter != null)
            return (FeedCommentAdapter)adapter;
        else
            return new FeedCommentAdapter(getActivity(), null, getActivity());
    }

    public void addComment(FeedComment feedcomment)
    {
        commentAdapter.addComment(feedcomment);
    }

    public void refresh()
    {
        commentAdapter.notifyDataSetChanged();
    }

    private CommentCallback callback;
    private FeedCommentAdapter commentAdapter;
    private View contentView;
    private ScrollLoadListener scrollListener;
    public LoadingStateView stateView;
    private final int pageSize;
    private long feedId;
    private View.OnClickListener reloadListener;
    private boolean autoLoad;
}
