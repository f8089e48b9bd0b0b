/*
 * Robolectric tests under StubRunner drive the buyer-show screens with simulated touches and
 * clicks and check both the screens and the StubServer's state. Before each test, a signed-in user
 * is set up with Phone.ranBefore and Phone.signIn. liked reads that user's liked-show list at the
 * server, and requests counts logged request URLs, so each test can assert on server effects.
 * topCard and swipe act on the card stack, openCards reaches it from the splash screen, and
 * openLiked seeds liked shows and opens the detail pager.
 */
package com.taobao.taoban;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taobao.taoban.aitao.ui.activity.ItemDetailActivity;
import com.taobao.taoban.model.PortalStreetShopInfoBuyershow;
import com.taobao.taoban.stub.StubServer;
import com.taobao.taoban.ui.activity.BuyerShowActivity;
import com.taobao.taoban.ui.activity.BuyerShowDetailActivity;
import com.taobao.taoban.ui.activity.FavoriteBuyerShowActivity;
import com.taobao.taoban.ui.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Buyer shows: swiping cards to like or pass, the liked shows, a show's detail. */
@RunWith(StubRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BuyerShowTest {

    private final Phone phone = new Phone();

    @Before
    public void signedIn() throws Exception {
        Phone.ranBefore();
        Phone.signIn();
    }

    private static JSONArray liked() {
        // The liked list is keyed by user id 10001. If the row is missing, an empty one is created
        // and stored, so tests can add to it before any screen loads.
        return (JSONArray) StubServer.get().table("likedBuyerShows").computeIfAbsent("10001", k -> new JSONArray());
    }

    private static int requests(String part) {
        int n = 0;
        for (String request : StubServer.get().requests) {
            // Counts every logged request whose URL contains the fragment, so a repeated request
            // counts again.
            n += request.contains(part) ? 1 : 0;
        }
        return n;
    }

    /** Where a finger takes the top card: its middle, a quarter of the way down. */
    private float[] topCard() {
        ViewGroup cards = (ViewGroup) phone.current.findViewById(R.id.buyer_show_list);
        // The last child is the card drawn on top, which is the one a swipe acts on.
        View card = cards.getChildAt(cards.getChildCount() - 1);
        int[] at = new int[2];
        card.getLocationOnScreen(at);
        // For example, a card at (0, 200) that is 720 by 1000 is taken at (360, 450).
        return new float[] {at[0] + card.getWidth() / 2, at[1] + card.getHeight() / 4};
    }

    /** A finger drags the top card dx pixels sideways and lets go, as a user swipes it. */
    private void swipe(int dx) {
        float[] at = topCard();
        // The drag goes to the decor view, so the touch reaches the card through normal dispatch.
        // A positive dx drags right and a negative dx drags left, in five moves.
        phone.drag(phone.current.getWindow().getDecorView(), at[0], at[1], dx, 0, 5);
        phone.follow(3000);
    }

    /** From the start: the street's buyer-show strip opens the cards. */
    private void openCards() {
        phone.launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        // The street list is searched for the first buyer-show item; if there is none, nothing is
        // clicked and the activity assertion below fails.
        ListView street = ((PullToRefreshListView) phone.current.findViewById(R.id.refreshableView)).getRefreshableView();
        for (int i = 0; i < street.getAdapter().getCount(); i++) {
            if (street.getAdapter().getItem(i) instanceof PortalStreetShopInfoBuyershow) {
                street.setSelection(i);
                phone.follow(500);
                // ListView children are only the rows on screen, so the adapter position is
                // shifted by the first visible position to find the row's view.
                street.getChildAt(i - street.getFirstVisiblePosition()).performClick();
                break;
            }
        }
        phone.follow(2000);
        assertEquals(BuyerShowActivity.class, phone.current.getClass());
    }

    @Test
    public void stripOpensCardsSwipesLikeAndPassThenLikedListShowsTheLiked() throws Exception {
        openCards();
        phone.screenshot("buyershow-cards");
        // Two right swipes like the top two cards and the left swipe passes the third, so the list
        // holds exactly two ids, in the order liked.
        swipe(300);
        swipe(300);
        swipe(-300);
        assertEquals(Arrays.asList("909", "908"), liked());
        phone.current.findViewById(R.id.buyer_show_box).performClick();
        phone.follow(2000);
        assertEquals(FavoriteBuyerShowActivity.class, phone.current.getClass());
        assertEquals(2, ((PullToRefreshGridView) phone.current.findViewById(R.id.favorite_buyer_show))
                .getRefreshableView().getAdapter().getCount());
    }

    /** A drag the screen takes back (a cancel) lets go of the card, so the next swipe still likes it. */
    @Test
    public void aCancelledDragLeavesTheCardToTheNextSwipe() throws Exception {
        openCards();
        float[] at = topCard();
        View screen = phone.current.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        // The card is moved 20 px and then the gesture is cancelled. A single swipe afterwards
        // liking "909" shows that the cancel left the top card in place.
        screen.dispatchTouchEvent(MotionEvent.obtain(down, down + 16, MotionEvent.ACTION_MOVE, at[0] + 20, at[1], 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(down, down + 32, MotionEvent.ACTION_CANCEL, at[0] + 20, at[1], 0));
        phone.follow(3000);
        swipe(300);
        assertEquals(Arrays.asList("909"), liked());
    }

    @Test
    public void theLastFourCardsLoadTheNextCards() throws Exception {
        openCards();
        // Opening the cards loads one page. After four likes a second getBuyershow request is
        // expected, one per four like requests.
        assertEquals(1, requests("getBuyershow.htm"));
        for (int i = 0; i < 4; i++) {
            phone.current.findViewById(R.id.buyer_show_good).performClick();
            phone.follow(1000);
        }
        assertEquals(4, requests("likeBuyershow.htm"));
        assertEquals(2, requests("getBuyershow.htm"));
    }

    @Test
    public void withoutAListCardsLoadAShortDragKeepsTheCardThePassButtonLikesNothing() throws Exception {
        // Launched directly, without a street list to come from, the screen still loads its own
        // cards, topped by show 10.
        phone.launch(new Intent(RuntimeEnvironment.getApplication(), BuyerShowActivity.class));
        assertTrue(phone.screenText(), phone.screenText().contains("第10条买家秀"));
        // A 40 px drag is too short to count as a swipe: no like request is sent and show 10 stays
        // on top.
        swipe(40);
        assertEquals(0, requests("likeBuyershow.htm"));
        assertTrue(phone.screenText(), phone.screenText().contains("第10条买家秀"));
        phone.current.findViewById(R.id.buyer_show_bad).performClick();
        phone.follow(3000);
        // The pass button still sends a likeBuyershow request, yet the server adds nothing to the
        // liked list, and show 9 comes up next.
        assertEquals(1, requests("likeBuyershow.htm"));
        assertTrue(liked().isEmpty());
        assertTrue(phone.screenText(), phone.screenText().contains("第9条买家秀"));
    }

    private GridView likedGrid() {
        phone.launch(new Intent(RuntimeEnvironment.getApplication(), FavoriteBuyerShowActivity.class));
        return ((PullToRefreshGridView) phone.current.findViewById(R.id.favorite_buyer_show)).getRefreshableView();
    }

    /** The liked shows as the cards screen's box opens them; taps one open at its place. */
    private ViewPager openLiked(String... ids) {
        // The ids are seeded at the server before the grid launches, so the grid's first load
        // already holds them.
        liked().addAll(Arrays.asList(ids));
        GridView grid = likedGrid();
        assertEquals(ids.length, grid.getAdapter().getCount());
        // Taps the first grid cell; the detail pager opens at that show.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        phone.follow(2000);
        assertEquals(BuyerShowDetailActivity.class, phone.current.getClass());
        return (ViewPager) phone.current.findViewById(R.id.buyer_shower_detail_viewpager);
    }

    private void delete() {
        phone.current.findViewById(R.id.buyer_show_detail_delete).performClick();
        // The confirm dialog's right button accepts the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.right).performClick();
        phone.follow(2000);
    }

    @Test
    public void detailDeletesTheShownLikeAndTheLikedListKeepsTheOther() throws Exception {
        // Shows 903 and 905 are liked. The first cell opens 905, as the delete of the shown page
        // leaves only 903.
        ViewPager pager = openLiked("903", "905");
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(phone.screenText(), phone.screenText().contains("第6条买家秀"));
        phone.screenshot("buyershow-detail");
        delete();
        assertEquals(Arrays.asList("903"), liked());
        assertEquals(1, pager.getAdapter().getCount());
        phone.current.findViewById(R.id.nav_bar_back).performClick();
        // Back finishes the detail screen, and a fresh grid then loads the one remaining like.
        assertTrue(phone.current.isFinishing());
        assertEquals(1, likedGrid().getAdapter().getCount());
    }

    @Test
    public void noLikedShowsSays() throws Exception {
        assertEquals(0, likedGrid().getAdapter().getCount());
        assertEquals("还没有喜欢的买家秀", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedDeleteKeepsTheShowAndSays() throws Exception {
        ViewPager pager = openLiked("903");
        // Emptying the server's list after the page opens leaves the delete nothing to remove, so
        // it is refused and the page stays.
        liked().clear();
        delete();
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("删除失败，请重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buyOnTheShownPictureOpensItsItem() throws Exception {
        openLiked("904");
        View picture = phone.current.findViewById(R.id.buyer_show_image);
        View tag = phone.current.findViewById(R.id.buyer_show_auction_tag);
        assertTrue(phone.screenText(), phone.screenText().contains("第5条买家秀") && picture.getHeight() > 0);
        // once the picture is loaded the tag lies on it, where the show places it; a finger taps it there
        int[] on = new int[2], at = new int[2];
        picture.getLocationOnScreen(on);
        tag.getLocationOnScreen(at);
        // The tag must lie vertically inside the picture, which happens only once the picture has
        // loaded and been given its height.
        assertTrue(tag.isShown() && at[1] > on[1] && at[1] + tag.getHeight() < on[1] + picture.getHeight());
        // A drag of zero distance in one step acts as a tap at the tag's centre.
        phone.drag(phone.current.getWindow().getDecorView(), at[0] + tag.getWidth() / 2, at[1] + tag.getHeight() / 2,
                0, 0, 1);
        phone.follow(3000);
        assertEquals(ItemDetailActivity.class, phone.current.getClass());
        assertEquals("700105", phone.current.getIntent().getStringExtra("itemId"));
        assertTrue(phone.screenText(), phone.screenText().contains("布艺抱枕 5 号"));
    }
}
