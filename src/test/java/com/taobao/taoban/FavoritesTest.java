/*
 * Opens the goods and shop favourites screens directly and checks their first page of 20 and the
 * next pages that scrolling to the end asks for. It also deletes, taps and empties entries against
 * the server tables of the signed-in user. Rows are counted without the list's header and footer.
 * Taps and long-presses use the adapter position, header included, both as the item position and
 * as the child index, which match while the list has not scrolled. Deletes are checked in the
 * server table and again after a fresh open().
 */
package com.taobao.taoban;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.taobao.taoban.aitao.ui.activity.AitaoShopDetailActivity;
import com.taobao.taoban.aitao.ui.activity.ItemDetailActivity;
import com.taobao.taoban.aitao.ui.activity.ShopSubscribeManagementActivity;
import com.taobao.taoban.model.User;
import com.taobao.taoban.mytao.favorite.GoodsActivity;
import com.taobao.taoban.mytao.favorite.ShopsActivity;
import com.taobao.taoban.stub.StubServer;
import com.taobao.taoban.ui.widget.StickyHeadList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Goods and shop favourites: the lists, deleting, opening an item or a shop. */
@RunWith(StubRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FavoritesTest {

    private final Phone phone = new Phone();
    private User user;

    @Before
    public void signedIn() throws Exception {
        Phone.ranBefore();
        user = Phone.signIn();
    }

    /** Opens a favourites screen as My Taobao's entries do. */
    private ListView open(Class<? extends Activity> screen) {
        phone.launch(new Intent(RuntimeEnvironment.getApplication(), screen));
        // The screens hold a StickyHeadList, and the ListView inside it carries the rows, header
        // and footer.
        return ((StickyHeadList) phone.current.findViewById(android.R.id.list)).getListView();
    }

    /** The rows of favourites the list holds (without its header and footer). */
    private static int rows(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Taps the favourite at a row, as a user does. */
    private void tap(ListView list, int row) {
        int position = list.getHeaderViewsCount() + row;
        list.performItemClick(list.getChildAt(position), position, position);
        phone.follow(2000);
    }

    /** Scrolls to the last row, so the list asks for its next page. */
    private void scrollToEnd(ListView list) {
        list.setSelection(list.getAdapter().getCount() - 1);
        phone.follow(2000);
    }

    /** Long-presses the first row and taps its delete button, as a user deletes a favourite. */
    private void deleteFirst(ListView list) {
        int position = list.getHeaderViewsCount();
        // The long-click listener is called directly with the first row's view; that row's delete
        // button must then be visible before it is clicked.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
        phone.follow(500);
        View delete = list.getChildAt(position).findViewById(R.id.delete_button);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        phone.follow(2000);
    }

    private JSONArray collectedShops() {
        return StubServer.get().table("collectedShops").getJSONArray(user.userId);
    }

    @Test
    public void goodsFavouritesShowNewestFirstAndPage() {
        ListView list = open(GoodsActivity.class);
        assertTrue(phone.screenText(), phone.screenText().contains("柚木鞋架"));
        // The first page holds 20 favourites, and the next page adds one more.
        assertEquals(20, rows(list));
        scrollToEnd(list);
        assertEquals(21, rows(list));
        assertTrue(phone.screenText().contains("棉麻桌布"));
    }

    @Test
    public void deletedGoodsFavouriteIsGoneOnReload() {
        deleteFirst(open(GoodsActivity.class));
        // The first row is the newest favourite, item 730126. After the delete the server no
        // longer holds it, and the next one shows first on reload.
        assertFalse(StubServer.get().db.getJSONObject("favoriteItems").getJSONArray(user.userId).contains("730126"));
        assertFalse(phone.screenText().contains("柚木鞋架"));
        open(GoodsActivity.class);
        assertFalse(phone.screenText().contains("柚木鞋架"));
        assertTrue(phone.screenText().contains("石材杯垫"));
    }

    @Test
    public void aGoodsFavouriteOpensItsItem() {
        ListView list = open(GoodsActivity.class);
        // Row 1 is item 730125, and the item screen receives that id as its itemId extra.
        tap(list, 1);
        assertTrue(phone.current instanceof ItemDetailActivity);
        assertEquals("730125", phone.current.getIntent().getStringExtra("itemId"));
    }

    @Test
    public void shopFavouritesShowNewestFirstAndPageUntilAnEmptyPage() {
        ListView list = open(ShopsActivity.class);
        assertTrue(phone.screenText(), phone.screenText().contains("老街皮具"));
        assertEquals(20, rows(list));
        scrollToEnd(list);
        // Page 2 brings the last 2 shops, making 22. Page 3 comes back empty, and no page after it
        // is asked for.
        scrollToEnd(list);
        assertEquals(22, rows(list));
        assertTrue(phone.screenText().contains("安然寝具"));
        StringBuilder asked = new StringBuilder();
        for (String request : StubServer.get().requests) {
            // The greedy pattern reduces each getCollects request to its page number and a space;
            // other requests add nothing, so three pages give "1 2 3 ".
            asked.append(request.contains("getCollects") ? request.replaceAll(".*\"page\":\"(\\d+).*", "$1 ") : "");
        }
        assertEquals("1 2 3 ", asked.toString());
    }

    @Test
    public void deletedShopFavouriteIsGoneOnReload() {
        deleteFirst(open(ShopsActivity.class));
        // Shop 7005 is the first row; deleting it removes it from the user's collected shops.
        assertFalse(collectedShops().contains("7005"));
        open(ShopsActivity.class);
        assertFalse(phone.screenText().contains("老街皮具"));
        assertTrue(phone.screenText().contains("青柠童装"));
    }

    @Test
    public void aShopFavouriteOpensItsShop() {
        ListView list = open(ShopsActivity.class);
        tap(list, 0);
        assertTrue(phone.current instanceof AitaoShopDetailActivity);
        // The shop screen receives the seller id as a long extra.
        assertEquals(7005L, phone.current.getIntent().getLongExtra("sellerId", 0));
    }

    @Test
    public void noShopFavouritesOffersShopSubscriptions() {
        // With the user's collected shops cleared, the empty state's button leads to shop
        // subscriptions.
        collectedShops().clear();
        open(ShopsActivity.class);
        assertTrue(phone.screenText().contains("您还没有收藏店铺"));
        phone.current.findViewById(R.id.empty_btn).performClick();
        phone.follow(2000);
        assertTrue(phone.current instanceof ShopSubscribeManagementActivity);
    }

    /** A shop already removed elsewhere: the delete fails, the check finds it uncollected, so it stays gone. */
    @Test
    public void deletingAShopRemovedElsewhereCountsAsDone() {
        ListView list = open(ShopsActivity.class);
        // The shop is removed at the server after the list has loaded. The row still goes once the
        // check request runs, so 20 rows drop to 19 with no toast shown.
        collectedShops().remove("7005");
        deleteFirst(list);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(19, rows(list));
        assertTrue(StubServer.get().requests.toString().contains("checkUserCollect"));
    }
}
