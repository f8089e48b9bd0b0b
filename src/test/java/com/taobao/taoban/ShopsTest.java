/*
 * Walks the discover-shops tab. discover() starts the app from SplashActivity and taps the tab by
 * its label; tests then move through two ViewPagers, one of categories and one of shop cards, by
 * setting the current item directly. Follows and unfollows are checked both on screen and in
 * StubServer's follows table for the user returned by the @Before sign-in, whose userId and sid
 * the checks use. Expected totals come from the stub's shops data via inCategory, so they follow
 * that data rather than fixed numbers.
 */
package com.taobao.taoban;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.taobao.taoban.aitao.ui.activity.AitaoShopDetailActivity;
import com.taobao.taoban.aitao.ui.activity.ShopSubscribeManagementActivity;
import com.taobao.taoban.model.FindShopItem;
import com.taobao.taoban.model.User;
import com.taobao.taoban.mytao.search.SearchActivity;
import com.taobao.taoban.stub.StubServer;
import com.taobao.taoban.ui.activity.FindGoodShopActivity;
import com.taobao.taoban.ui.activity.MySubscribeListActivity;
import com.taobao.taoban.ui.activity.SplashActivity;
import com.taobao.taoban.ui.pager.ShopItemAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Discover shops by category, follow them, the followed list, similar shops. */
@RunWith(StubRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopsTest {

    private final Phone phone = new Phone();
    /**
     * Set by each test's sign-in and used for the user's server rows and the sid sent with
     * requests.
     */
    private User user;

    @Before
    public void signedIn() throws Exception {
        Phone.ranBefore();
        user = Phone.signIn();
    }

    /** Starts the app and moves to the discover tab. */
    private Activity discover() {
        phone.launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        clickText(phone.current.getWindow().getDecorView(), "发现店铺");
        // Returns the activity that follow(3000) gives back once the tab has loaded.
        return phone.follow(3000);
    }

    private ViewPager pager(int id) {
        return (ViewPager) phone.current.findViewById(id);
    }

    private void select(int pagerId, int page) {
        pager(pagerId).setCurrentItem(page);
        phone.follow(2000);
    }

    @Test
    public void browsesCategoriesAndPagesOfGoodShops() throws Exception {
        discover();
        assertTrue(phone.screenText(), phone.screenText().contains("木语家居"));
        select(R.id.find_shop_cat_viewpager, 2);
        assertTrue(phone.screenText().contains("素月女装"));
        // The first page holds 6 cards; moving to card 4 loads a second page, giving 12.
        assertEquals(6, pager(R.id.find_shop_item_viewpager).getAdapter().getCount());
        select(R.id.find_shop_item_viewpager, 4);
        assertEquals(12, pager(R.id.find_shop_item_viewpager).getAdapter().getCount());
        // the third page is the last (14 shops); at its end nothing more is asked for
        select(R.id.find_shop_item_viewpager, 10);
        select(R.id.find_shop_item_viewpager, 12);
        // After cards 10 and 12, the third and last page has loaded, so the adapter holds every
        // shop of category 1 (14 in all).
        assertEquals(inCategory(1), pager(R.id.find_shop_item_viewpager).getAdapter().getCount());
        int asked = 0;
        for (String request : StubServer.get().requests) {
            // Counts only category requests that carry this user's sid and category=1, so 3 means
            // one per page and none once the end was reached.
            asked += request.contains("getGoodShopsByCategory") && request.contains(user.sid)
                    && request.contains("category=1") ? 1 : 0;
        }
        assertEquals(3, asked);
    }

    @Test
    public void noBoughtShopsMovesOnToCollectedAndAnEmptyCategoryShowsAHint() throws Exception {
        JSONObject bought = StubServer.get().table("boughtShops");
        // put returns the old value, and the finally block restores it even if an assertion fails.
        // With no bought shops, the category pager opens at index 1 instead of 0.
        Object had = bought.put(user.userId, new JSONArray());
        try {
            discover();
            assertEquals(1, pager(R.id.find_shop_cat_viewpager).getCurrentItem());
            assertTrue(phone.screenText().contains("安然寝具"));
            select(R.id.find_shop_cat_viewpager, 4);
            assertTrue(phone.screenText().contains("明天再来看看"));
        } finally {
            bought.put(user.userId, had);
        }
    }

    private static int inCategory(int category) {
        int count = 0;
        for (Object shop : StubServer.get().db.getJSONArray("shops")) {
            // getIntValue gives 0 for a missing field, so shops without a category count toward
            // category 0.
            count += ((JSONObject) shop).getIntValue("category") == category ? 1 : 0;
        }
        return count;
    }

    /** The user's follows as the server keeps them. */
    private JSONArray followed() {
        return StubServer.get().db.getJSONObject("follows").getJSONArray(user.userId);
    }

    /** Clicks a view of the shop card that shows the given name. */
    private void clickOnCard(String shopName, int id) {
        View card = Phone.withText(phone.current.getWindow().getDecorView(), shopName);
        // findViewById also matches the view itself. Walking up from the name stops at the first
        // ancestor that contains the id, which is the name's own card, not a neighbour's button.
        while (card.findViewById(id) == null) {
            card = (View) card.getParent();
        }
        card.findViewById(id).performClick();
        phone.follow(2000);
    }

    @Test
    public void followedShopIsListedAndUnfollowedThereIsGone() throws Exception {
        discover();
        clickOnCard("木语家居", R.id.sub_button);
        // The server keeps followed seller ids as strings; 7115 is the id of the shop clicked.
        assertTrue(followed().contains("7115"));
        phone.current.findViewById(R.id.my_subscribe_list).performClick();
        assertEquals(MySubscribeListActivity.class, phone.follow(3000).getClass());
        assertEquals("木语家居", firstListed(phone.current.findViewById(R.id.refreshableView)));

        phone.launch(new Intent(RuntimeEnvironment.getApplication(), ShopSubscribeManagementActivity.class));
        // The unfollow button on the management screen removes the follow on the server. The list
        // is then pulled to refresh, so the screen must drop the shop while other follows stay
        // listed.
        clickOnCard("木语家居", R.id.unsub_button);
        assertFalse(followed().contains("7115"));
        clickText(phone.current.findViewById(R.id.indicator), "我的关注");
        PullToRefreshBase<?> refresh = (PullToRefreshBase<?>) phone.current.findViewById(R.id.refreshableView);
        pullDown(refresh);
        assertNull(Phone.withText(refresh, "木语家居"));
        assertNotNull(firstListed(refresh));
    }

    @Test
    public void similarShopsOfAShop() throws Exception {
        discover();
        select(R.id.find_shop_cat_viewpager, 3);
        clickOnCard("木语家居", R.id.find_shop_similar_button);
        phone.follow(2000);
        // the other shops of its category, itself left out
        List<FindShopItem> similar = ((ShopItemAdapter) pager(R.id.find_shop_item_viewpager).getAdapter()).getItems();
        // The shop clicked is in category 2; similar shops are the rest of that category, one
        // fewer than its total, and none has id 7115.
        assertEquals(inCategory(2) - 1, similar.size());
        for (FindShopItem shop : similar) {
            assertNotEquals(7115L, shop.sellerId);
        }

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FindGoodShopActivity.class)
                .putExtra("sellerId", 7117L).putExtra("shopName", "窗外灯饰").putExtra("shopIcon", "");
        phone.launch(intent);
        assertTrue(phone.screenText().contains("木语家居"));
        // a shop of no category has none
        phone.launch(intent.putExtra("sellerId", 7001L));
        assertTrue(phone.screenText().contains("没有找到相似的店铺"));
    }

    @Test
    public void searchEntryAndShopOpenTheirScreens() throws Exception {
        discover();
        phone.current.findViewById(R.id.shop_subscribe_search).performClick();
        // follow returns the activity now on top, which must be the search screen.
        assertEquals(SearchActivity.class, phone.follow(1000).getClass());
        discover();
        clickOnCard("木语家居", R.id.find_shop_item_largelayout);
        assertEquals(AitaoShopDetailActivity.class, phone.current.getClass());
    }

    /** The name of the first shop of the followed list. */
    private static String firstListed(View list) {
        TextView first = (TextView) list.findViewById(R.id.tvShopName1);
        // Returns the first tvShopName1 found in the list's view tree, or null when it shows no
        // shop.
        return first == null ? null : first.getText().toString();
    }

    /** A finger pulling the view down from its top. */
    private void pullDown(View view) {
        phone.drag(view, 100, 10, 0, 400, 20);
        // The pull is followed by follow(3000) so the refresh it starts is requested and shown
        // before the next check.
        phone.follow(3000);
    }


    private void clickText(View root, String text) {
        View view = Phone.withText(root, text);
        // Tab labels and similar text views may not be clickable themselves, so the click goes to
        // the nearest clickable ancestor. withText returns null for missing text, which throws
        // here.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
