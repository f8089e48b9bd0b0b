/*
 * Opens shop and item detail screens with the extras they read. It then checks what the stub
 * server served and what the user can do from there: paging each shop tab, flipping the price
 * sort, and opening pictures, reviews and the viewer. It also covers collecting items, following
 * shops, and the closed, missing, sold-out and not-started states. Server effects are checked in
 * two ways: through the server's stored tables, and through its request log. requestsSince slices
 * that log from a size taken just before an action, so earlier loads are ignored. Both find
 * helpers walk the view tree depth first and return only shown views.
 */
package com.taobao.taoban;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taobao.taoban.aitao.ui.activity.AitaoShopDetailActivity;
import com.taobao.taoban.aitao.ui.activity.ItemDetailActivity;
import com.taobao.taoban.aitao.ui.activity.ItemPicsActivity;
import com.taobao.taoban.aitao.ui.activity.RateActivity;
import com.taobao.taoban.aitao.ui.view.Gallery;
import com.taobao.taoban.model.User;
import com.taobao.taoban.stub.StubServer;
import com.taobao.taoban.ui.activity.ImageBrowserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shop detail, item detail, item pictures, reviews and the picture viewer. */
@RunWith(StubRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailTest {

    private final Phone phone = new Phone();
    /**
     * Set by signIn; its userId keys the favourite and follow tables the server keeps.
     */
    private User user;

    @Before
    public void signedIn() throws Exception {
        Phone.ranBefore();
        user = Phone.signIn();
    }

    private Activity shop(long sellerId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AitaoShopDetailActivity.class);
        // sellerId is put as a long; the header's shop name and picture URL also come from this
        // intent.
        intent.putExtra("sellerId", sellerId);
        intent.putExtra("shopName", "木子家居");
        intent.putExtra("shopPicUrl", StubServer.get().host() + "/img/shop/7301.jpg");
        return phone.launch(intent);
    }

    private Activity item(String itemId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemDetailActivity.class);
        intent.putExtra("itemId", itemId);
        return phone.launch(intent);
    }

    /** The first visible view under root showing the text, or null. */
    private static View find(View root, String text) {
        // isShown also needs every ancestor to be visible, so text in a hidden page is passed
        // over. contains allows a match inside a longer text.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text) && root.isShown()) {
            return root;
        }
        // The loop condition ends at once on a view that is not a group. Children are searched in
        // order and the first hit wins.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first shown view of a class under root, or null. */
    private static View find(View root, Class<?> cls) {
        if (cls.isInstance(root) && root.isShown()) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The requests the server got for a path since the given count. */
    private static String requestsSince(int from, String path) {
        StringBuilder seen = new StringBuilder();
        // Takes the log from index from to its end; from must be a size read earlier, or subList
        // throws.
        for (String request : StubServer.get().requests.subList(from, StubServer.get().requests.size())) {
            if (request.contains(path)) {
                seen.append(request).append('\n');
            }
        }
        return seen.toString();
    }

    /** The list of a tab: the pager's page laid out at that position. */
    private static ListView tabList(ViewPager pager, int tab) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Each kept page is laid out at its position times the pager width; with a width of
            // 480, tab 3 sits at left 1440. A page the pager has not kept is not a child, and the
            // loop falls through to the AssertionError.
            if (pager.getChildAt(i).getLeft() == tab * pager.getWidth()) {
                return (ListView) ((PullToRefreshListView) pager.getChildAt(i)).getRefreshableView();
            }
        }
        throw new AssertionError("no page " + tab);
    }

    /** Shows the end of a tab's list and clicks its "more" button. */
    private void clickMore(ListView list) {
        // Selecting the last row brings the footer's more-button on screen, which find needs
        // because it skips views that are not shown.
        list.setSelection(list.getCount() - 1);
        phone.follow(300);
        View more = find(list, "查看更多");
        assertTrue(more != null);
        more.performClick();
        phone.follow(2000);
    }

    @Test
    public void shopShowsHeaderAndPagesEachTab() throws Exception {
        Activity screen = shop(7301);
        String text = phone.screenText();
        assertTrue(text, text.contains("木子家居") && text.contains("浙江 杭州") && text.contains("粉丝数  120"));
        ViewPager pager = (ViewPager) screen.findViewById(R.id.detail_pageer);
        assertEquals(2, pager.getCurrentItem()); // opened without a tab: hot
        // Query parts that tell the tabs' lists apart, indexed by tab: tab 0 asks type=1, tab 1
        // type=2, tab 2 type=0, and tab 3 sorts by price ascending.
        String[] lists = {"type=1", "type=2", "type=0", "isDesc=false"};
        for (int tab : new int[] {2, 0, 1, 3}) {
            pager.setCurrentItem(tab);
            phone.follow(2000);
            // The log size is read after the tab's first page has loaded, so only the
            // more-button's request is checked. It must carry the tab's part and pageNo=2.
            int from = StubServer.get().requests.size();
            ListView list = tabList(pager, tab);
            int rows = list.getCount();
            clickMore(list);
            String asked = requestsSince(from, "/v1/shop/getAuctionList");
            assertTrue(asked, asked.contains(lists[tab]) && asked.contains("pageNo=2"));
            assertTrue(list.getCount() > rows);
        }
        phone.screenshot("detail-shop");
    }

    @Test
    public void priceTabReversesItsOrderOnEachRetap() throws Exception {
        Activity screen = shop(7301);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.indicator_tab)).getChildAt(0);
        ViewGroup price = (ViewGroup) tabs.getChildAt(3);
        for (boolean desc : new boolean[] {false, true, false, true}) {
            int from = StubServer.get().requests.size();
            // Each tap on the price tab flips the sort: ascending with a rising arrow, then
            // descending with a falling one, and so on.
            price.performClick();
            phone.follow(2000);
            assertTrue(requestsSince(from, "SortByPrice").contains("isDesc=" + desc));
            // Index 2 of getCompoundDrawables is the drawable at the end of the text; the resource
            // it was made from shows which arrow is set.
            int arrow = shadowOf(((TextView) price.getChildAt(0)).getCompoundDrawables()[2]).getCreatedFromResId();
            assertEquals(desc ? R.drawable.icon_drop : R.drawable.icon_rise, arrow);
        }
    }

    @Test
    public void everySimilarShopRowShowsItsNameAndItemPrices() throws Exception {
        Activity screen = shop(7116);
        // The hot tab of shop 7116 ends with similar shops; scrolling to its end brings their
        // names and item prices on screen.
        ListView list = tabList((ViewPager) screen.findViewById(R.id.detail_pageer), 2);
        list.setSelection(list.getCount() - 1);
        phone.follow(300);
        String text = phone.screenText();
        assertTrue(text, text.contains("木语家居") && text.contains("窗外灯饰") && text.contains("¥79.0"));
    }

    @Test
    public void itemShowsPriceAndRecommendations() throws Exception {
        Activity screen = item("730103");
        String text = phone.screenText();
        assertTrue(text, text.contains("亚麻抱枕") && text.contains("59.2") && text.contains("木子家居"));
        assertTrue(screen.findViewById(R.id.guess_you_like_title).isShown());
        ListView list = (ListView) screen.findViewById(R.id.list);
        // 8 recommendations paired two per row make 4 rows, and the header brings the adapter
        // count to 5.
        assertEquals(1 + 8 / 2, list.getAdapter().getCount()); // header, rows of two
        phone.screenshot("detail-item");
        screen.findViewById(R.id.shop_entry).performClick();
        // follow returns the screen the shop entry started, which must be the shop detail.
        assertEquals(AitaoShopDetailActivity.class, phone.follow(2000).getClass());
    }

    @Test
    public void picturesReviewsAndViewer() throws Exception {
        Activity screen = item("730101");
        screen.findViewById(R.id.item_detail_entry).performClick();
        Activity pics = phone.follow(2000);
        assertEquals(ItemPicsActivity.class, pics.getClass());
        ListView picList = (ListView) pics.findViewById(R.id.list_view);
        assertEquals(1 + 2 + 1, picList.getAdapter().getCount()); // spacer, the two cdn pictures, web cell

        screen.findViewById(R.id.rate_entry).performClick();
        Activity rates = phone.follow(2000);
        assertEquals(RateActivity.class, rates.getClass());
        ListView rateList = (ListView) rates.findViewById(R.id.list_view);
        // The first review page holds 20 rows between a leading and a trailing row. Selecting the
        // last row loads 3 more, making 25.
        assertEquals(1 + 20 + 1, rateList.getAdapter().getCount());
        rateList.setSelection(rateList.getCount() - 1);
        phone.follow(2000);
        assertEquals(1 + 23 + 1, rateList.getAdapter().getCount());

        rateList.setSelection(5); // the newest review with pictures
        phone.follow(300);
        Gallery gallery = (Gallery) find(rateList, Gallery.class);
        // Clicking gallery position 1 must open the viewer on page 1, so the tapped picture's
        // index carries through.
        gallery.performItemClick(gallery.getChildAt(0), 1, 1);
        Activity viewer = phone.follow(1000);
        assertEquals(ImageBrowserActivity.class, viewer.getClass());
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void collectingPutsItemInGoodsFavourites() throws Exception {
        Activity screen = item("730105");
        screen.findViewById(R.id.favorite_wrap).performClick();
        phone.follow(2000);
        // The user's favourite table at the server must now hold the item id, and the button shows
        // the item as collected.
        assertTrue(StubServer.get().db.getJSONObject("favoriteItems").getJSONArray(user.userId).contains("730105"));
        assertTrue(phone.screenText().contains("已收藏"));
        screen.findViewById(R.id.favorite_wrap).performClick();
        phone.follow(2000);
        assertEquals("宝贝已在收藏夹中", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouriteButtonTakesASecondTapAfterAFailedCollect() throws Exception {
        View favorite = item("730105").findViewById(R.id.favorite_wrap);
        JSONArray favourites = StubServer.get().db.getJSONObject("favoriteItems").getJSONArray(user.userId);
        favourites.add("730105"); // collected meanwhile elsewhere, so this collect fails
        // The press goes through phone.drag at the button's centre rather than through
        // performClick.
        phone.drag(favorite, favorite.getWidth() / 2, favorite.getHeight() / 2, 0, 0, 1);
        phone.follow(2000);
        assertEquals("宝贝已在收藏夹中", ShadowToast.getTextOfLatestToast());
        assertFalse(phone.screenText().contains("已收藏"));
        // Once the server no longer holds the item, a second press must send collectItem.do again,
        // so the refused first press has not left the button dead.
        favourites.remove("730105");
        int from = StubServer.get().requests.size();
        phone.drag(favorite, favorite.getWidth() / 2, favorite.getHeight() / 2, 0, 0, 1);
        phone.follow(2000);
        assertTrue(requestsSince(from, "/v1/favorite/").contains("collectItem.do"));
        assertTrue(favourites.contains("730105"));
        assertTrue(phone.screenText().contains("已收藏"));
    }

    @Test
    public void followsShopFromItsDetail() throws Exception {
        Activity screen = shop(7301);
        // Following adds the seller id, as a string, to the user's follows and raises the fan
        // count from 120 to 121.
        screen.findViewById(R.id.subscribe_button).findViewById(R.id.sub_button).performClick();
        phone.follow(2000);
        assertTrue(StubServer.get().db.getJSONObject("follows").getJSONArray(user.userId).contains("7301"));
        assertTrue(phone.screenText(), phone.screenText().contains("121"));
        screen.findViewById(R.id.subscribe_button).findViewById(R.id.unsub_button).performClick();
        phone.follow(2000);
        // Unfollowing removes the id again and the count goes back to 120.
        assertFalse(StubServer.get().db.getJSONObject("follows").getJSONArray(user.userId).contains("7301"));
        assertTrue(phone.screenText(), phone.screenText().contains("120"));
    }

    @Test
    public void closedShopAndMissingItemShowTheirStates() throws Exception {
        Activity screen = shop(7302);
        assertTrue(phone.screenText().contains("已关闭的小店"));
        // A closed shop shows its notice and never builds the tab pager.
        assertTrue(screen.findViewById(R.id.detail_pageer) == null);
        // An item id the server does not know shows the invalid-item state.
        item("999999");
        assertTrue(phone.screenText(), phone.screenText().contains("宝贝已失效"));
    }

    @Test
    public void soldOutAndNotYetStartedItemsCannotBeBought() throws Exception {
        TextView buy = (TextView) item("730104").findViewById(R.id.buy);
        assertEquals("已下架", buy.getText().toString());
        // With no click listener the buy button does nothing, whatever its text says.
        assertFalse(buy.hasOnClickListeners());
        buy = (TextView) item("730107").findViewById(R.id.buy);
        assertEquals("即将开始", buy.getText().toString());
        assertFalse(buy.hasOnClickListeners());
    }

    @Test
    public void rateEntryFallsBackToAllReviewsWhenNoneHavePictures() throws Exception {
        Activity screen = item("730102");
        // Item 730102 has no reviews with pictures, so the rate entry shows a plain review and the
        // count of all reviews, 1, never 0.
        assertTrue(phone.screenText(), phone.screenText().contains("茶几很稳") && phone.screenText().contains("(1)"));
        assertFalse(phone.screenText().contains("(0)"));
    }
}
