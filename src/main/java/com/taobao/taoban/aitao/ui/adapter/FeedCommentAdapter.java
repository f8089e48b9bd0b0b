/*
 * Backs a comment ListView with a Vector of FeedComment: addComment puts one comment at the front,
 * and addComments appends a batch at the end. getView binds each row and shares three click
 * listeners across all rows. Those listeners find the row's comment through view tags or the
 * holder, and they start CommentDeleteTask or CommentSendTask. Each task calls CommentApi on a
 * background thread, then updates the same vector or the comment's flags on the UI thread and
 * refreshes the list. The callback and the reply listener are taken from owner and context only
 * when those implement the interfaces, so each may stay null and every use checks for null.
 */
package com.taobao.taoban.aitao.ui.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.taoban.R;
import com.taobao.taoban.TaobanApplication;
import com.taobao.taoban.aitao.manager.CommentApi;
import com.taobao.taoban.aitao.model.CommentOpResult;
import com.taobao.taoban.aitao.model.FeedComment;
import com.taobao.taoban.aitao.ui.dynamic.FeedCommentFragment;
import com.taobao.taoban.manager.ImageManager;
import com.taobao.taoban.model.User;
import com.taobao.taoban.util.ImageSizeUtil;
import com.taobao.taoban.util.Logger;
import com.taobao.taoban.util.StringUtil;
import com.taobao.taoban.util.ViewUtil;

import java.util.List;
import java.util.Vector;

public class FeedCommentAdapter extends BaseAdapter {

	/**
	 * These package-private fields are read directly by the click listeners in this package.
	 */
	Context context;
	Vector<FeedComment> comments;
	CommentReplyListener replyListener;
	/**
	 * Set by the caller; CommentRowClickListener scrolls it, so it must be assigned before a row
	 * can be tapped.
	 */
	public ListView listView;
	
	private ImageManager imageLoader;
	private LayoutInflater inflater;
	private FeedCommentFragment.CommentCallback callback;
	private User currentUser;
	public boolean hasMore;
	public int currentPage;
	
	/**
	 * One instance of each listener serves every row; they tell rows apart by the tag or holder
	 * that getView sets on the clicked view.
	 */
	private View.OnClickListener deleteListener = new DeleteClickListener(FeedCommentAdapter.this); 
	private View.OnClickListener itemClickListener = new CommentRowClickListener(FeedCommentAdapter.this); 
	private View.OnClickListener resendListener = new ResendClickListener(FeedCommentAdapter.this); 
	
	public FeedCommentAdapter(Context context, Vector<FeedComment> comments, Object owner) {
		this.context = context;
        if ( owner instanceof FeedCommentFragment.CommentCallback) {
            this.callback = (FeedCommentFragment.CommentCallback)owner;
        }
		if ( context instanceof CommentReplyListener) {
			this.replyListener = (CommentReplyListener)context;
		}
		// A non-null vector is kept by reference, so the caller and the adapter share one list;
		// null becomes an empty vector.
		this.comments = comments == null ? new Vector<FeedComment>() 
				: comments;
		inflater = LayoutInflater.from(this.context);
		imageLoader = ImageManager.getInstance(context.toString());
		// The user is read once here and compared with each comment's author in getView, so a
		// later change of user is not seen by this adapter.
		currentUser = TaobanApplication.getCurrentUser();
	}
	
	public int getCount() {
		return comments.size();
	}

	public FeedComment getComment(int position) {
		return comments.get(position);
	}
	
    public Object getItem(int position) {
        return getComment(position);
    }

    @Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final FeedComment comment = getComment(position);
		View v = convertView;
		// Views and listeners are wired only when a row is inflated; recycled rows reuse the
		// holder from the tag and are rebound below.
		if (v == null) {
			v = inflater.inflate(R.layout.aitao_feed_detail_comment, null);
			CommentViewHolder holder = new CommentViewHolder();
            holder.headPic = (ImageView) v.findViewById(R.id.head_pic);
			holder.userName = (TextView) v.findViewById(R.id.user_name);
			holder.content = (TextView) v.findViewById(R.id.content);
			holder.time = (TextView) v.findViewById(R.id.time);
			holder.failedView = v.findViewById(R.id.failed);
            holder.failedResend = v.findViewById(R.id.failed_resend);
            holder.deleteView = v.findViewById(R.id.delete);
            holder.deleteView.setOnClickListener(deleteListener);
            holder.failedResend.setOnClickListener(resendListener);
            v.setOnClickListener(itemClickListener);
			v.setTag(holder);
		}
		
		CommentViewHolder holder = (CommentViewHolder) v.getTag();
		// The holder's comment and the button tags are reset on every call, so a recycled row acts
		// on the comment it now shows, not the one it showed before.
		holder.comment = comment;
        
        // set delete tag
        holder.deleteView.setTag(comment);
        // set resend tag
        holder.failedResend.setTag(comment);
		
		// Loads the author icon as a circle sized at 32dp converted to pixels.
		imageLoader.loadCircleImage(comment.fromUserIconUrl, holder.headPic, -1, null,
                ImageSizeUtil.dpToPx(32.0F), new boolean[]{true});
        Logger.debug("header", comment.fromUserIconUrl + "");
		
		// set user name
		holder.userName.setText(comment.fromDisplayName);
		holder.content.setText(comment.content);
		holder.time.setText(comment.timeStr);
		
		// show failed view for failed local comments,
		// show delete button when current user is its author and not local
        String curUserId = currentUser.userId;
		// There are four cases. An own local comment that failed shows only the failure view. An
		// own local comment still sending hides the failure view, delete and time. An own sent
		// comment shows delete and time, and anyone else's shows only time. Each branch sets all
		// three views because rows are recycled. fromUserId is compared as text, so 123 matches
		// userId "123".
		if (curUserId.equals(String.valueOf(comment.fromUserId))) {
			// local user's comment
            if (comment.isLocal) {
                if (comment.isLocalFailed) {
                    holder.failedView.setVisibility(View.VISIBLE);
                    holder.deleteView.setVisibility(View.GONE);
                    holder.time.setVisibility(View.GONE);
                } else {
                    holder.failedView.setVisibility(View.GONE);
                    holder.deleteView.setVisibility(View.GONE);
                    holder.time.setVisibility(View.GONE);
                }
            } else {
                holder.failedView.setVisibility(View.GONE);
                holder.deleteView.setVisibility(View.VISIBLE);
                holder.time.setVisibility(View.VISIBLE);
            }
		} else {
			holder.failedView.setVisibility(View.GONE);
            holder.deleteView.setVisibility(View.GONE);
            holder.time.setVisibility(View.VISIBLE);
		}
		return v;
	}
	
	public void addComments(List<FeedComment> items) {
		if (items == null) {
			return;
		}
		// Appends a page at the end and refreshes; a null list is ignored without a refresh.
		comments.addAll(items);
		this.notifyDataSetChanged();
	}
	
	public void addComment(FeedComment comment) {
		if (comment == null) {
			return;
		}
        int pos = 0;
        // A single comment goes to index 0, ahead of all earlier ones.
        comments.add(pos, comment);
        this.notifyDataSetChanged();
	}

    public int getCommentCount() {
        return comments == null ? 0 : comments.size();
    }
    
	/**
	 * Stored as the tag of each inflated row; comment is the row's current comment, read by
	 * CommentRowClickListener.
	 */
	class CommentViewHolder {
		TextView userName;
		TextView content;
		TextView time;
		View failedView;
        View failedResend;
        View deleteView;
        ImageView headPic;
        FeedComment comment;
	}

    /**
     * Raw AsyncTask: execute receives a FeedComment array, doInBackground returns a
     * CommentOpResult, and onPostExecute runs on the UI thread, so both casts depend on
     * DeleteConfirmListener passing a FeedComment array.
     */
    class CommentDeleteTask extends AsyncTask {
        FeedComment comment;
        
        @Override
        @SuppressWarnings("unchecked")
        protected Object doInBackground(Object[] params) {
            return deleteComment((FeedComment[])params);
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void onPostExecute(Object result) {
            onDeleteResult((CommentOpResult)result);
        }

        protected CommentOpResult deleteComment(FeedComment... comments) {
            // Only the first element is used; it is kept in the field so onDeleteResult, on the UI
            // thread, can remove that same comment afterwards.
            comment = comments[0];
            CommentApi api = CommentApi.getInstance();
            return api.deleteComment(comment.feedId, comment.commentId);
        }

        protected void onDeleteResult(CommentOpResult result) {
            super.onPostExecute(result);
            // On success callback.onLoadingStarted runs first when a callback exists; the comment
            // is then taken out of the shared vector with Vector.remove, which matches by equals,
            // and the list is refreshed.
            if (result.bizOpStatus) {
                if (callback != null) {
                    callback.onLoadingStarted();
                }
                ViewUtil.showToast(context, "删除成功！");
                comments.remove(comment);
                notifyDataSetChanged();
            } else {
                // The failure message is chosen in order: errorMsg, then msg, then a fixed text
                // when both are empty.
                if (!StringUtil.isEmpty(result.errorMsg)) {
                    ViewUtil.showToast(context, result.errorMsg);
                } else if (!StringUtil.isEmpty(result.msg)) {
                    ViewUtil.showToast(context, result.msg);
                } else {
                    ViewUtil.showToast(context, "删除失败");
                }
            }
        }
    }
    
    class CommentSendTask extends AsyncTask {
        FeedComment comment;
        
        @Override
        @SuppressWarnings("unchecked")
        protected Object doInBackground(Object[] params) {
            return sendComment((FeedComment[])params);
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void onPostExecute(Object result) {
            onSendResult((CommentOpResult)result);
        }

        protected CommentOpResult sendComment(FeedComment... comments) {
            comment = comments[0];
            CommentApi api = CommentApi.getInstance();
            return api.publishComment(comment);
        }

        protected void onSendResult(CommentOpResult result) {
            super.onPostExecute(result);
            // Success turns the comment into a sent one with the server's commentId; isLocalFailed
            // is left as it was, and getView only reads it while isLocal is true.
            if (result.bizOpStatus) {
                comment.isLocal = false;
                comment.commentId = result.commentId;
                if (callback != null) {
                    callback.onRefreshed();
                }
            } else {
                // Failure marks the comment local and failed, so getView shows the failure view
                // with its resend button on that row.
                comment.isLocal = true;
                comment.isLocalFailed = true;
                if (!StringUtil.isEmpty(result.errorMsg)) {
                    ViewUtil.showToast(context, result.errorMsg);
                } else if (!StringUtil.isEmpty(result.msg)) {
                    ViewUtil.showToast(context, result.msg);
                } else {
                    ViewUtil.showToast(context, "发送失败");
                }
            }
            // Refreshes in both branches, since the comment's flags change either way.
            FeedCommentAdapter.this.notifyDataSetChanged();
        }
    }
    
    /**
     * Implemented by the context passed to the constructor, which then receives the tapped
     * comments for replying.
     */
    public interface CommentReplyListener {
        public void onReply(FeedComment comment);
    }
}
