/*
 * Drives the feed home and feed-detail screens against the stub server, checking what a user would
 * see and what the stub's data holds afterwards. Each test starts from the @Before sign-in. It
 * opens a screen either by intent (home with tab type 4) or by a feed link carrying a feedId, then
 * reads list rows, screen text and toasts. Several tests edit the stub's JSON tables before
 * launching, so the screen loads the altered data. The row counts assume pages of ten for the feed
 * tabs and twenty for comments.
 */
package com.taobao.taoban;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taobao.taoban.aitao.ui.activity.AitaoHomeActivity;
import com.taobao.taoban.aitao.ui.activity.FeedDetailActivity;
import com.taobao.taoban.stub.StubServer;
import com.viewpagerindicator.TaobanTabPageIndicator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The aitao home's three tabs, a feed's detail with its comments, posting and deleting one. */
@RunWith(StubRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedsTest {

    /**
     * The simulated device; the helpers read whatever activity is current on it.
     */
    private final Phone phone = new Phone();

    @Before
    public void signedIn() throws Exception {
        Phone.ranBefore();
        // as the app's sign-in leaves the user (LoginManager)
        Phone.signIn();
    }

    /**
     * The tabType extra picks the home's starting tab; every test here passes 4 and then reads
     * pager position 0 as the list of all followed shops' posts.
     */
    private Activity openHome(int tabType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AitaoHomeActivity.class);
        return phone.launch(intent.putExtra("tabType", tabType));
    }

    private Activity openFeedLink(String feedId) {
        // Goes through the same URI a link would carry, so the detail screen reads feedId from the
        // data URI; setClass pins the target, so no intent resolution is needed.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("snstaoban://app.view/feeddetail.do?feedId=" + feedId));
        return phone.launch(intent.setClass(RuntimeEnvironment.getApplication(), FeedDetailActivity.class));
    }

    /** The list of a home tab (pager position). */
    private ListView tabList(Activity home, int position) {
        ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
        // The tag follows the fragment pager adapter's "android:switcher:<pagerId>:<position>"
        // naming; the fragment for that position must already exist (the current page or one
        // beside it), or findFragmentByTag returns null and getView fails.
        View page = ((FragmentActivity) home).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":" + position).getView();
        return ((PullToRefreshListView) page.findViewById(R.id.refreshableView)).getRefreshableView();
    }

    /** Scrolls a list to its last row and drags it on up, as a user does, and lets the next page come. */
    private int scrollToEnd(ListView list) {
        // The adapter count includes header and footer rows, so this selects the very last adapter
        // position, which can be the footer rather than the last data row.
        list.setSelection(list.getAdapter().getCount() - 1);
        phone.follow(500);
        // Drags from the list's centre 150 pixels upward in 5 steps, the pull-up gesture that asks
        // for the next page.
        phone.drag(list, list.getWidth() / 2, list.getHeight() / 2, 0, -150, 5);
        phone.follow(2000);
        // Returns data rows only, so the result compares directly with page sizes.
        return rows(list);
    }

    /**
     * Strips header and footer rows from the adapter count; for example, 12 adapter rows with one
     * header and one footer give 10.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private ListView commentList() {
        return (ListView) phone.current.findViewById(R.id.list_view);
    }

    @Test
    public void homeShowsThreeTabsWithRowsAndNextPages() {
        Activity home = openHome(4);
        assertTrue(phone.screenText().contains("一针一线第2条动态：本周新品已上架"));
        assertEquals(10, rows(tabList(home, 0)));
        // Pages of ten: the first load gives 10 rows and one scroll gives 20; the next scroll
        // brings the last 4, for 24.
        assertEquals(20, scrollToEnd(tabList(home, 0)));
        // 24 posts of the 12 followed shops; the unfollowed shop's post is not among them
        assertEquals(24, scrollToEnd(tabList(home, 0)));

        // Positions 1 and 2 are the other two tabs, with 12 posts each, so one scroll past the
        // first 10 loads the last 2; switching first makes the tab's fragment exist before tabList
        // looks it up.
        for (int tab = 1; tab <= 2; tab++) {
            ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(tab);
            phone.follow(2000);
            assertTrue(phone.screenText().contains(tab == 1 ? "[上新]" : "[促销]"));
            assertEquals(10, rows(tabList(home, tab)));
            assertEquals(12, scrollToEnd(tabList(home, tab)));
        }
    }

    @Test
    public void postWithoutTextStillListsTheFeedsRows() {
        // Takes the content field off feed 24 in the stub's data before home loads, so the first
        // page is served with one post that has no text.
        JSONArray feeds = StubServer.get().db.getJSONArray("feeds");
        for (int i = 0; i < feeds.size(); i++) {
            if (feeds.getJSONObject(i).getIntValue("feedId") == 24) {
                feeds.getJSONObject(i).remove("content");
            }
        }
        Activity home = openHome(4);
        assertEquals(10, rows(tabList(home, 0)));
        String text = phone.screenText();
        // The text is the failure message; a shop name and another shop's post must still appear,
        // showing the textless post did not break the rows around it.
        assertTrue(text, text.contains("一针一线") && text.contains("南窗陶器第2条动态：本周新品已上架"));
    }

    @Test
    public void tabHintsCountWhatCameSinceEachTabWasSeen() {
        // Clearing user 10001's read marks makes every tab count all its posts as unseen: 30 for
        // tab 1 and 18 for tab 2, as seeded.
        StubServer.get().table("feedReads").remove("10001");
        TaobanTabPageIndicator tabs = (TaobanTabPageIndicator) openHome(4).findViewById(R.id.indicator);
        assertEquals("30", tabs.getTabText(1));
        assertEquals("18", tabs.getTabText(2));
        ((ViewPager) phone.current.findViewById(R.id.pager)).setCurrentItem(1);
        // Viewing tab 1 records it as seen; reopened home must then show its hint empty, while tab
        // 2, never shown, keeps 18.
        phone.follow(2000);
        tabs = (TaobanTabPageIndicator) openHome(4).findViewById(R.id.indicator);
        assertEquals("", tabs.getTabText(1));
        assertEquals("18", tabs.getTabText(2));
    }

    @Test
    public void feedOpensFromItsRowWithCommentsAndNextPage() {
        ListView feeds = tabList(openHome(4), 0);
        // Child views are indexed from the first visible row, so the first data row (adapter
        // position headerCount) is child headerCount minus firstVisiblePosition; with one header
        // and nothing scrolled, that is child 1.
        feeds.getChildAt(feeds.getHeaderViewsCount() - feeds.getFirstVisiblePosition())
                .findViewById(R.id.tvComment).performClick();
        phone.follow(3000);
        assertEquals(FeedDetailActivity.class, phone.current.getClass());
        String text = phone.screenText();
        // The detail shows the feed's text, with its newest comment, comment 25, on the first
        // page.
        assertTrue(text, text.contains("一针一线第2条动态") && text.contains("第25条评论"));
        assertEquals(20, rows(commentList()));
        // 25 comments arrive as a page of 20 and, after one scroll, the last 5.
        assertEquals(25, scrollToEnd(commentList()));
    }

    /**
     * Fills the comment box and taps publish, then lets the app run so the caller sees the result.
     */
    private void send(String text) {
        ((EditText) phone.current.findViewById(R.id.publish_comment)).setText(text);
        phone.current.findViewById(R.id.publish_button).performClick();
        phone.follow(2000);
    }

    private JSONObject lastComment() {
        // Relies on the stub appending new comments, so the last entry is the one just posted.
        JSONArray comments = StubServer.get().db.getJSONArray("comments");
        return comments.getJSONObject(comments.size() - 1);
    }

    @Test
    public void commentIsPostedListedThenDeleted() {
        openFeedLink("13");
        send("颜色很正，已下单");
        JSONObject posted = lastComment();
        assertEquals("颜色很正，已下单", posted.getString("content"));
        // The count goes from 0 to 1 here and back to 0 after the delete below.
        assertEquals("1", ((TextView) phone.current.findViewById(R.id.comment_count)).getText().toString());

        // Reopening reloads the comment list from the stub, so the post shows as the first data
        // row.
        openFeedLink("13");
        assertTrue(phone.screenText().contains("颜色很正，已下单"));
        View row = commentList().getChildAt(commentList().getHeaderViewsCount());
        // The delete control shows on the signed-in user's own comment; the next test shows it
        // hidden on others'.
        assertEquals(View.VISIBLE, row.findViewById(R.id.delete).getVisibility());
        row.findViewById(R.id.delete).performClick();
        // R.id.right is the delete dialog's confirm button.
        ShadowDialog.getLatestDialog().findViewById(R.id.right).performClick();
        phone.follow(2000);
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("0", ((TextView) phone.current.findViewById(R.id.comment_count)).getText().toString());
        // contains uses equals, so this fails if the stub still holds a comment with the same
        // content as the posted one.
        assertFalse(StubServer.get().db.getJSONArray("comments").contains(posted));
        // A further reopen shows the delete held on the server, not only in the shown list.
        openFeedLink("13");
        assertFalse(phone.screenText().contains("颜色很正，已下单"));
    }

    @Test
    public void replyGoesToTheTappedCommentsAuthor() {
        openFeedLink("24");
        // others' comments offer no delete
        View row = commentList().getChildAt(commentList().getHeaderViewsCount());
        assertEquals(View.GONE, row.findViewById(R.id.delete).getVisibility());
        // Tapping the row itself, not its delete, makes the next send a reply to that row's
        // author, seen in the prefixed content and the reply fields.
        row.performClick();
        send("谢谢推荐");
        JSONObject reply = lastComment();
        assertEquals("回复@买家0:谢谢推荐", reply.getString("content"));
        // Comment 25 is the feed's newest, so it is the first row tapped.
        assertEquals(25, reply.getIntValue("replyToCommentId"));
        assertEquals("买家0", reply.getString("toDisplayName"));
        StubServer.get().db.getJSONArray("comments").remove(reply);
    }

    @Test
    public void blankCommentIsRefusedWithTheAppsMessage() {
        openFeedLink("13");
        // Counts the requests made so far, so the loop below checks only those caused by the blank
        // send.
        int asked = StubServer.get().requests.size();
        // Spaces only: the send must be refused with a toast and no pubComment request.
        send("   ");
        assertEquals("亲，说点什么吧", ShadowToast.getTextOfLatestToast());
        for (String request : StubServer.get().requests.subList(asked, StubServer.get().requests.size())) {
            assertFalse(request, request.contains("pubComment"));
        }
    }

    @Test
    public void feedLinkToAGoneFeedShowsItDeleted() {
        // 999 matches no feed in the stub, so the detail shows its deleted-content text.
        openFeedLink("999");
        assertTrue(phone.screenText().contains("内容已删除"));
    }
}
