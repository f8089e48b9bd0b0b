/*
 * Shows one feed's detail (a banner or a photo gallery, linked text, and the publisher's avatar,
 * name and badge) together with a comment-list fragment and a comment input box. The feed arrives
 * either as a serializable extra or through FeedLoadTask, which fetches it by the "feedId" URI
 * parameter. bindFeed fills the views and sets feedLoaded. onGlobalLayout does nothing until
 * feedLoaded is set; on its first pass after that, it adds FeedCommentFragment and records layout
 * baselines (rootBottom, scrollThreshold, wrapBottom). Later passes compare commentWrap's bottom
 * with its baseline to switch the input hint between the reply text and the default text. The
 * comment count lives in feedInfo and the count view, and the fragment callbacks and
 * CommentSendTask's result keep it up to date.
 */
package com.taobao.taoban.aitao.ui.activity;

import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

import com.taobao.taoban.R;
import com.taobao.taoban.TaobanApplication;
import com.taobao.taoban.aitao.manager.CommentApi;
import com.taobao.taoban.aitao.manager.FeedApi;
import com.taobao.taoban.aitao.model.CommentOpResult;
import com.taobao.taoban.aitao.model.FeedComment;
import com.taobao.taoban.aitao.model.FeedInfo;
import com.taobao.taoban.aitao.model.PhotoLink;
import com.taobao.taoban.aitao.ui.adapter.FeedCommentAdapter;
import com.taobao.taoban.aitao.ui.adapter.PhotoLinkAdapter;
import com.taobao.taoban.aitao.ui.dynamic.FeedCommentFragment;
import com.taobao.taoban.aitao.ui.state.LoadingStateView;
import com.taobao.taoban.aitao.ui.view.AdapterView;
import com.taobao.taoban.aitao.ui.view.Gallery;
import com.taobao.taoban.aitao.ui.view.LinkedTextView;
import com.taobao.taoban.aitao.helper.AitaoViewUtil;
import com.taobao.taoban.ui.activity.BaseFragmentActivity;
import com.taobao.taoban.util.DisplayUtil;
import com.taobao.taoban.util.ImageSizeUtil;
import com.taobao.taoban.util.InputMethodHelper;
import com.taobao.taoban.util.StringUtil;
import com.taobao.taoban.util.ViewUtil;

/**
 * 动态详情
 *
 */
public class FeedDetailActivity extends BaseFragmentActivity
        implements ViewTreeObserver.OnGlobalLayoutListener, FeedCommentAdapter.CommentReplyListener
                        , FeedCommentFragment.CommentCallback {

    final String TAG = FeedDetailActivity.class.getSimpleName();

    private ScrollView scrollView;
    /**
     * Set on the first layout after the feed loads: the top of the visible window frame plus the
     * title bar's measured height.
     */
    private int scrollThreshold;
    /**
     * The root view's bottom at that same first layout; scrollToCommentIfNeeded uses it to tell
     * whether the scroll view still has its full height.
     */
    private int rootBottom;

    private View commentTitleView;
    private View titleView;
    private TextView commentCountView;

    FeedInfo feedInfo;
    private boolean feedLoaded;

    private View commentWrap;

    EditText commentInput;
    private TextView publishButton;
    private TextView textCountView;
    private View exceedCountView;
    /**
     * The length limit before any reply offset; updateCommentCountHint adds replyOffset on top of
     * it.
     */
    private final int maxCommentLength = 140;
    FeedCommentFragment feedFragment;

    private View rootView;
    /**
     * commentWrap's bottom at the first layout after loading; onGlobalLayout treats any later
     * difference as the input area having moved.
     */
    private int wrapBottom;

    private ImageView logoView;
    private ImageView logoTypeView;
    private TextView titleNameView;
    /**
     * onReply sets these three fields, and the listener objects given this activity can read them
     * because they are package-private.
     */
    boolean replying;
    String replyHint;
    FeedComment replyTarget;
    private View shareView;

    private View.OnTouchListener inputTouchListener = new FeedDetailTouchListener(this);

    private View.OnClickListener bannerClickListener = new FeedDetailH5Listener(this);

    private LoadingStateView emptyStateView;

    /**
     * Stays true from onCreate until the first global layout that happens after the feed is bound.
     */
    private boolean firstLayout;

    private AdapterView.AdapterItemClickListener itemClickListener = new FeedDetailItemClickListener(this);

    private View.OnClickListener shareClickListener = new FeedDetailShareListener(this);

    /**
     * Fetches the feed on a worker thread through FeedApi and handles the result on the UI thread.
     * Sharing stays hidden until a successful result arrives.
     */
    class FeedLoadTask extends AsyncTask<String, Void, FeedInfo> {
        final FeedDetailActivity activity = FeedDetailActivity.this;


        String feedIdArg;

        @Override
        protected FeedInfo doInBackground(String... params) {
            return fetchFeed(params);
        }

        @Override
        protected void onPostExecute(FeedInfo info) {
            onFeedFetched(info);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            shareView.setVisibility(View.GONE);
        }

        protected FeedInfo fetchFeed(String... params) {
            feedIdArg = params[0];
            return FeedApi.getInstance().fetchFeedDetail(feedIdArg);
        }

        protected void onFeedFetched(FeedInfo info) {
            super.onPostExecute(info);

            emptyStateView.hide();

            // A non-zero status shows a failure page: -96 gets its own page with an exit button,
            // and every other code gets the network-error page with a retry listener.
            if (info.status != 0) {
                if (-96 == info.status) {
                    emptyStateView.showFailure(new ExitClickListener(this),
                            "内容出错", "返回上一页", R.drawable.icon_empty);
                } else {
                    emptyStateView.showNetworkError(new SubmitClickListener(this));
                }
            } else {
                // A zero status with feed id 0 shows the deleted-content page, yet execution
                // continues: sharing becomes visible and bindFeed still runs.
                if (info.getFeedId() == 0) {
                    emptyStateView.showFailure(new CloseClickListener(this),
                            "内容已删除", "返回上一页", R.drawable.icon_empty);
                }
                shareView.setVisibility(View.VISIBLE);
                // bindFeed reads feedInfo, so this assignment must come first.
                feedInfo = info;
                bindFeed();
            }
        }

    }

    /*
     * 评论标题低于标题栏且滚动区域未被键盘压缩时，滚动到底部
     */
    final void scrollToCommentIfNeeded() {
        // location[1] is the comment title's y position in the window. The second test holds only
        // while the scroll view's bottom sits exactly 44dp above the root bottom recorded at the
        // first layout.
        int[] location = new int[2];

        commentTitleView.getLocationInWindow(location);

        int bottom = scrollView.getBottom();
        if (location[1] > scrollThreshold && bottom == rootBottom - ImageSizeUtil.dpToPx(44.0F)) {
            scrollView.fullScroll(View.FOCUS_DOWN);
        }

    }

    /*
     * 更新评论字数提示
     */
    void updateCommentCountHint(Editable s) {
        if (s != null) {
            // The allowed length grows by replyOffset. With a 3-character display name,
            // replyOffset is 3 + 4 = 7, so 150 characters give 150 - 140 - 7 = 3: the text "3"
            // appears and the publish button is hidden.
            int len = s.length() - maxCommentLength - replyOffset;
            if (len > 0) {
                exceedCountView.setVisibility(View.VISIBLE);
                textCountView.setText("" + len);

                publishButton.setVisibility(View.GONE);
            } else {
                // Within the limit, an empty box hides both the button and the counter, and any
                // text shows the button.
                if (s.length() == 0) {
                    publishButton.setVisibility(View.GONE);
                    exceedCountView.setVisibility(View.GONE);
                } else {
                    exceedCountView.setVisibility(View.GONE);
                    publishButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private TextWatcher commentWatcher = new FeedDetailCommentTextWatcher(this);





    private View.OnClickListener publishClickListener = new FeedDetailCommentSendListener(this);

    /**
     * Publishes one comment through CommentApi on a worker thread and keeps it in pendingComment
     * so the result can update that same object.
     */
    class CommentSendTask extends AsyncTask<FeedComment, Void, CommentOpResult> {

        FeedComment pendingComment;

        @Override
        protected CommentOpResult doInBackground(FeedComment... comments) {
            return sendComment(comments);
        }

        @Override
        protected void onPostExecute(CommentOpResult result) {
            onCommentSent(result);
        }

        protected CommentOpResult sendComment(FeedComment... comments) {
            pendingComment = comments[0];
            return CommentApi.getInstance().publishComment(pendingComment);
        }



        protected void onCommentSent(CommentOpResult result) {
            super.onPostExecute(result);

            // On success the comment gets its server id and the count goes up by one through
            // onRefreshed. On failure it is marked local and failed, and the toast shows the first
            // non-empty value of errorMsg, then msg, then a fixed text.
            if (result.bizOpStatus == true) {
                pendingComment.isLocal = false;
                pendingComment.commentId = result.commentId;

                onRefreshed();

            } else {
                pendingComment.isLocal = true;
                pendingComment.isLocalFailed = true;
                if (StringUtil.isEmpty(result.errorMsg) == false) {
                    ViewUtil.showToast(getActivity(), result.errorMsg);
                } else if (StringUtil.isEmpty(result.msg) == false) {
                    ViewUtil.showToast(getActivity(), result.msg);
                } else {
                    ViewUtil.showToast(getActivity(), "发送失败");
                }
            }

            // Both outcomes refresh the comment fragment so that the list shows the comment's new
            // state.
            feedFragment.refresh();

            return;

        }


    }

    /**
     * Stays 0 until onReply sets it; it is added to the 140-character limit.
     */
    int replyOffset = 0;

    @Override
    public void onReply(FeedComment info) {
        // Clears the input and builds a hint of the "回复：" prefix followed by the target's display
        // name; replyOffset becomes that name's length plus 4, for example 9 for a 5-character
        // name.
        commentInput.getEditableText().clear();

        StringBuilder sb = new StringBuilder();
        sb.append("回复：").append(info.fromDisplayName);
        replyHint = sb.toString();

        replyTarget = info;

        replyOffset = replyTarget.fromDisplayName.length() + 4;

        replying = true;

        commentInput.requestFocus();
        InputMethodHelper.showSoftInput(commentInput);

        scrollToCommentIfNeeded();
        // Showing the keyboard triggers a new layout, and this flag makes that pass request focus
        // for the input again.
        pendingFocus = true;

    }

    private View.OnClickListener backClickListener = new FeedDetailBackListener(this) ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view is inflated by hand so that the global-layout listener is registered before
        // setContentView. firstLayout makes the first layout after loading run the one-time setup.
        rootView = getLayoutInflater().inflate(R.layout.aitao_feed_detail, null);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        firstLayout = true;
        setContentView(rootView);

        scrollView = (ScrollView) findViewById(R.id.scroll_view);

        // The extra's key is FeedInfo's simple class name.
        feedInfo = (FeedInfo) getIntent().getSerializableExtra(FeedInfo.class.getSimpleName());

        emptyStateView = new LoadingStateView(this);

        findViewById(R.id.back).setOnClickListener(backClickListener);

        shareView = findViewById(R.id.share);

        // Without an extra, the feed id comes from the data URI: a missing or empty id shows a
        // failure page and hides sharing, and any other id starts an async load. With an extra the
        // feed is bound at once.
        if (feedInfo == null) {
            String feedId = null;
            Uri uri = getIntent().getData();
            if (uri != null) {
                feedId = uri.getQueryParameter("feedId");
            }
            if (StringUtil.isEmpty(feedId)) {
                emptyStateView.showFailure(new FinishClickListener(this),
                        "内容不存在", "返回上一页", R.drawable.icon_empty);
                shareView.setVisibility(View.GONE);

            } else {
                new FeedLoadTask().execute(feedId);
            }
        } else {
            bindFeed();
        }

    }

    /**
     * feedInfo must be non-null here. feedLoaded is set first so the next layout pass can attach
     * the comment fragment.
     */
    private void bindFeed() {
        feedLoaded = true;
        Gallery photos = (Gallery) findViewById(R.id.feed_photos);

        View bannerView = findViewById(R.id.feed_banner);

        if (feedInfo.isBanner()) {
            bannerView.setVisibility(View.VISIBLE);
            photos.setVisibility(View.GONE);

            List<PhotoLink> pics = feedInfo.getPicList();

            // A banner uses only the first picture, so a banner feed must have at least one.
            PhotoLink bannerInfo = pics.get(0);
            ImageView bannerImage = (ImageView) findViewById(R.id.feed_banner_pic);
            mImageManager.loadImage(bannerInfo.getPicUrl(),
                    bannerImage, getImageSuffixForDensity());
            if (StringUtil.isEmpty(bannerInfo.getPicLink()) == false) {
                // The link travels as the view's tag to bannerClickListener; without a link the
                // pic_tag marker is hidden.
                bannerView.setTag(bannerInfo.getPicLink());
                bannerView.setOnClickListener(bannerClickListener);
            } else {
                View v = findViewById(R.id.pic_tag);
                v.setVisibility(View.INVISIBLE);
            }

        } else {
            bannerView.setVisibility(View.GONE);
            photos.setVisibility(View.VISIBLE);

            PhotoLinkAdapter photoAdapter = new PhotoLinkAdapter(this, feedInfo.getPicList());
            photos.setAdapter(photoAdapter);

             photos.setOnItemClickListener(itemClickListener);
        }
        LinkedTextView textView = (LinkedTextView) findViewById(R.id.feed_content);
        textView.setLineSpacingEnable(true);
        textView.setTextOrign(feedInfo.getContent());

        commentInput = (EditText) findViewById(R.id.publish_comment);
        commentInput.setOnTouchListener(inputTouchListener);
        commentInput.addTextChangedListener(commentWatcher);
        publishButton = (TextView) findViewById(R.id.publish_button);
        exceedCountView = findViewById(R.id.exceedCount);
        textCountView = (TextView) findViewById(R.id.textCount);



        commentTitleView = findViewById(R.id.comment_title);
        titleView = findViewById(R.id.title);

        commentCountView = (TextView) findViewById(R.id.comment_count);
        commentCountView.setText("" + feedInfo.getCommentCount());



        publishButton.setOnClickListener(publishClickListener);

        commentWrap = findViewById(R.id.comment_wrap);

        logoView = (ImageView) findViewById(R.id.title_logo);
        logoTypeView = (ImageView) findViewById(R.id.title_logo_type);
        titleNameView = (TextView) findViewById(R.id.title_name);



        mImageManager.loadImageWithErrorResource(feedInfo.getPubUserIconUrl(), logoView, -1,
                    R.drawable.default_store, getAvatarSuffix(), new boolean[] {false, true});
        titleNameView.setText(feedInfo.getPubUserName());

    	AitaoViewUtil.setBadgeImage(getActivity(),logoTypeView,feedInfo.getPubUserRoleType()) ;
        // The tag gives shareClickListener the feed to share.
        shareView.setTag(feedInfo);
        shareView.setOnClickListener(shareClickListener);
    }

    /**
     * A scaled density up to 1.5 gives "_60x60.jpg", and anything above gives "_120x120.jpg"; for
     * example, 2.0 yields the 120 size. The method is static, so it reads the application context
     * rather than an activity.
     */
    public static String getAvatarSuffix() {
        Resources res = TaobanApplication.getContext().getResources();
        float scale = res.getDisplayMetrics().scaledDensity;
        String suffix;
        if (scale <= 1) {
            suffix = "_60x60.jpg";
        } else if (scale > 1 && scale <= 1.5) {
            suffix = "_60x60.jpg";
        } else {
            suffix = "_120x120.jpg";
        }
        return suffix;
    }

    /**
     * Density thresholds: up to 1 gives the 290 width, above 1 up to 1.5 gives 450, and above 1.5
     * gives 620; for example, 1.5 yields "_450x10000.jpg".
     */
    private String getImageSuffixForDensity() {
        Resources res = getActivity().getResources();
        float scale = res.getDisplayMetrics().scaledDensity;
        String suffix;
        if (scale <= 1) {
            suffix = "_290x10000.jpg";
        } else if (scale > 1 && scale <= 1.5) {
            suffix = "_450x10000.jpg";
        } else {
            suffix = "_620x10000.jpg";
        }
        return suffix;
    }

    private boolean pendingFocus;

    @Override
    public void onGlobalLayout() {
        // Layout passes before bindFeed are ignored, so the fragment is only created once feedInfo
        // exists.
        if (feedLoaded) {
            if (firstLayout) {
                firstLayout = false;

                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                // The fragment receives the feed id and the scroll, comment-title and title views;
                // it is added with an empty tag.
                feedFragment = new FeedCommentFragment(feedInfo.getFeedId(), scrollView, commentTitleView, titleView);
                ft.add(R.id.container , feedFragment, "");
                ft.commit();

                // These baselines are measured only once, on this first pass, and every later pass
                // compares against them.
                rootBottom = rootView.getBottom();

                Rect backies = new Rect();
                getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(backies);

                scrollThreshold = backies.top + titleView.getMeasuredHeight();

                wrapBottom = commentWrap.getBottom();
            }


            currentHint = commentInput.getHint();
            // When the wrap's bottom differs from its baseline, a pending reply hint replaces the
            // current hint and the counter is recomputed. When the wrap is back at its baseline
            // and the box is empty, the default hint returns and both the counter and the publish
            // button are hidden.
            if (commentWrap.getBottom() != wrapBottom) {
                if (replyHint != null && !replyHint.equals(currentHint)) {
                    commentInput.setHint(replyHint);
                    updateCommentCountHint(commentInput.getEditableText());
                }

            } else {
                if (!defaultHint.equals(currentHint)) {
                    if (commentInput.getEditableText().length() == 0) {
                        exceedCountView.setVisibility(View.GONE);
                        publishButton.setVisibility(View.GONE);
                        commentInput.setHint(defaultHint);
                    }

                }
            }

            // This consumes the request that onReply set, so focus is requested only once per
            // reply.
            if (pendingFocus) {
                commentInput.requestFocus();
                pendingFocus = false;
            }

        }

    }

    String defaultHint = "点击进行评论";
    private CharSequence currentHint;

    /**
     * The fragment reports an absolute count, which replaces the stored one.
     */
    @Override
    public void onCountChanged(int count) {
        feedInfo.setCommentCount(count);
        commentCountView.setText("" + count);
    }

    /**
     * This adds one to the count; CommentSendTask also calls it after a successful publish.
     */
    @Override
    public void onRefreshed() {
        feedInfo.setCommentCount(feedInfo.getCommentCount() + 1);
        commentCountView.setText("" + feedInfo.getCommentCount());
    }

    /**
     * This subtracts one from the stored count and shows the new value.
     */
    @Override
    public void onLoadingStarted() {
        feedInfo.setCommentCount(feedInfo.getCommentCount() - 1);
        commentCountView.setText("" + feedInfo.getCommentCount());

    }
}
