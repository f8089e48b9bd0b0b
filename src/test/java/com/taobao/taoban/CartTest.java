/*
 * Robolectric tests open the cart from my-tao and check its list, bottom totals, edits, moves,
 * invalid items and checkout against the StubServer. The tall-screen qualifier lays out more rows
 * at once, so the rows the tests look for exist as views. row finds a list row from any text
 * inside it, and tick and click press views and then wait briefly. entries reads user 10001's cart
 * entries at the server. The seeded cart has 7 entries, 2 of them invalid, and the counts asserted
 * after deletes and moves are based on that.
 */
package com.taobao.taoban;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.taoban.mytao.activity.MyTaoBaoActivity;
import com.taobao.taoban.mytao.cart.CartActivity;
import com.taobao.taoban.mytao.cart.InvalidCartActivity;
import com.taobao.taoban.mytao.favorite.GoodsActivity;
import com.taobao.taoban.stub.StubServer;
import com.taobao.taoban.ui.activity.HybridActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cart: list, quantity, delete, move to favourites, invalid items, checkout. */
@RunWith(StubRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h1400dp")
public class CartTest {

    private final Phone phone = new Phone();

    @Before
    public void signedIn() throws Exception {
        Phone.ranBefore();
        Phone.signIn();
    }

    /** Opens the cart from my-tao's cart entry. */
    private ListView open() {
        phone.launch(new Intent(RuntimeEnvironment.getApplication(), MyTaoBaoActivity.class));
        phone.current.findViewById(R.id.my_taobao_cart).performClick();
        phone.follow(3000);
        assertTrue(phone.current instanceof CartActivity);
        return (ListView) phone.current.findViewById(R.id.cart_list_view);
    }

    /** The row of the list that shows the text. */
    private static View row(ListView list, String text) {
        View view = Phone.withText(list, text);
        // Climbs from the matched view to the list's direct child, which is the whole row that
        // holds the check box and buttons.
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    private void tick(ListView list, String text) {
        row(list, text).findViewById(R.id.check).performClick();
        phone.follow(200);
    }

    private void click(int id) {
        phone.current.findViewById(id).performClick();
        phone.follow(200);
    }

    /** Taps the OK button of the dialog shown last. */
    private void ok() {
        // Confirms the dialog shown most recently, so it must be called after the action that
        // opens that dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.TBDialog_buttons_OK).performClick();
        phone.follow(2000);
    }

    /** The user's cart entries at the server. */
    private static JSONArray entries() {
        return StubServer.get().table("carts").getJSONObject("10001").getJSONArray("entries");
    }

    /** A text of the bottom bar. */
    private String bottom(int id) {
        // Looks inside bottom_view, so ids that may also occur in rows are taken from the bottom
        // bar.
        return ((TextView) phone.current.findViewById(R.id.bottom_view).findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheShopGroupsAndTheTotalFollowsTheSelection() {
        ListView list = open();
        String screen = phone.screenText();
        for (String shown : new String[] {"木子家居", "老街皮具", "实木餐椅", "颜色:原木色", "¥31.20", "x2", "皮质腰带",
                "x3", "购物车中有2个宝贝已失效"}) {
            assertTrue(shown + " in " + screen, screen.contains(shown));
        }
        // Ticking the shop header selects its items and the bottom bar sums them; each later tick
        // changes the sum again.
        tick(list, "老街皮具");
        assertEquals("¥226.00", bottom(R.id.price));
        assertEquals("(共2件)", bottom(R.id.selected_count));
        tick(list, "皮质腰带");
        assertEquals("¥49.00", bottom(R.id.price));
    }

    @Test
    public void selectAllTicksEveryValidItemAndUntickingClears() {
        open();
        // Select-all covers the 5 valid items only; the 2 invalid entries are never counted.
        // Checkout is enabled only while something is selected.
        click(R.id.check_all);
        assertEquals("(共5件)", bottom(R.id.selected_count));
        assertEquals("¥490.80", bottom(R.id.price));
        assertTrue(phone.current.findViewById(R.id.btn_charge).isEnabled());
        click(R.id.check_all);
        assertEquals("(共0件)", bottom(R.id.selected_count));
        assertEquals("¥0.00", bottom(R.id.price));
        assertFalse(phone.current.findViewById(R.id.btn_charge).isEnabled());
    }

    @Test
    public void aNewQuantityShowsOnTheNextLoad() {
        ListView list = open();
        row(list, "实木餐椅").findViewById(R.id.btn_num).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_num)).setText("4");
        ok();
        assertEquals("修改数量成功", ShadowToast.getTextOfLatestToast());
        // The first server entry is the chair's, so the new quantity is checked at the server
        // before the list reloads.
        assertEquals(4, entries().getJSONObject(0).getIntValue("quantity"));
        list = open();
        assertEquals("x4", ((TextView) row(list, "实木餐椅").findViewById(R.id.btn_num)).getText().toString());
    }

    /** Max 5: 9 is cut to 5, 0 goes back to the stored count; neither reaches the server. */
    @Test
    public void aQuantityOutOfRangeIsRefused() {
        ListView list = open();
        row(list, "实木餐椅").findViewById(R.id.btn_num).performClick();
        EditText edit = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_num);
        edit.setText("9");
        // The checks happen as the text changes, with no OK press. Text over the limit is replaced
        // by the limit, and 0 is replaced by the stored quantity, 2.
        assertEquals("购买数量超出库存", ShadowToast.getTextOfLatestToast());
        assertEquals("5", edit.getText().toString());
        edit.setText("0");
        assertEquals("购买数量不正确", ShadowToast.getTextOfLatestToast());
        assertEquals("2", edit.getText().toString());
        assertFalse(StubServer.get().requests.toString().contains("updateBagCount"));
    }

    @Test
    public void deletedItemsAreGoneOnTheNextLoad() {
        ListView list = open();
        // Delete and move-to-favourites are reached only in edit mode.
        click(R.id.cart_edit_btn);
        tick(list, "牛皮钱包");
        tick(list, "实木餐椅");
        click(R.id.btn_delete);
        assertTrue(phone.screenText().contains("提示\n确定删除这2个宝贝吗？"));
        ok();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Two of the seeded 7 entries are deleted, leaving 5.
        assertEquals(5, entries().size());
        open();
        assertFalse(phone.screenText().contains("牛皮钱包"));
        assertFalse(phone.screenText().contains("实木餐椅"));
        assertTrue(phone.screenText().contains("老街皮具"));
    }

    /** A long-press opens the row's own buttons; its delete removes that item only. */
    @Test
    public void aLongPressedRowDeletesItsItem() {
        ListView list = open();
        View goods = row(list, "牛皮钱包");
        goods.performLongClick();
        phone.follow(200);
        // The row is looked up again after the long press, because the press may rebuild the row's
        // view.
        row(list, "牛皮钱包").findViewById(R.id.goods_item_delete_btn).performClick();
        phone.follow(2000);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Only the pressed item is removed, leaving 6 of 7.
        assertEquals(6, entries().size());
        assertFalse(phone.screenText().contains("牛皮钱包"));
    }

    @Test
    public void aMovedItemLeavesTheCartForTheGoodsFavourites() {
        ListView list = open();
        click(R.id.cart_edit_btn);
        tick(list, "橡木茶几");
        click(R.id.btn_favorite);
        ok();
        assertEquals("已加入收藏夹", ShadowToast.getTextOfLatestToast());
        open();
        assertFalse(phone.screenText().contains("橡木茶几"));
        phone.launch(new Intent(RuntimeEnvironment.getApplication(), GoodsActivity.class));
        assertTrue(phone.screenText(), phone.screenText().contains("橡木茶几"));
    }

    @Test
    public void anItemAlreadyInTheFavouritesStaysInTheCart() {
        ListView list = open();
        click(R.id.cart_edit_btn);
        tick(list, "铁艺衣架");
        click(R.id.btn_favorite);
        ok();
        // An item already in the favourites is refused, and the cart keeps all 7 entries.
        assertEquals("该宝贝已在收藏夹中", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.screenText().contains("铁艺衣架"));
        assertEquals(7, entries().size());
    }

    @Test
    public void invalidItemsOpenClearAndComeBack() {
        ListView list = open();
        Activity cart = phone.current;
        View invalid = row(list, "购物车中有2个宝贝已失效");
        int position = list.getPositionForView(invalid);
        // Clicking the invalid-items header row starts the invalid list for a result, with request
        // code 101.
        list.performItemClick(invalid, position, position);
        ShadowActivity.IntentForResult request = shadowOf(cart).getNextStartedActivityForResult();
        assertEquals(101, request.requestCode);
        phone.follow(1000);
        assertTrue(phone.current instanceof InvalidCartActivity);
        assertTrue(phone.screenText().contains("亚麻抱枕"));
        assertTrue(phone.screenText().contains("藤编收纳筐"));
        click(R.id.btn_delete);
        ok();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Both invalid entries are deleted, leaving the 5 valid ones.
        assertEquals(5, entries().size());
        click(R.id.cart_back_btn);
        Activity invalidScreen = phone.current;
        // The result of the closed screen is handed to the cart by hand, and the cart is made
        // current again, because the test runs without the system delivering results.
        shadowOf(cart).receiveResult(request.intent, shadowOf(invalidScreen).getResultCode(),
                shadowOf(invalidScreen).getResultIntent());
        phone.current = cart;
        phone.follow(500);
        // The returned result makes the cart show zero invalid items at once; a fresh load then
        // shows no invalid header.
        assertTrue(phone.screenText().contains("购物车中有0个宝贝已失效"));
        open();
        assertFalse(phone.screenText().contains("已失效"));
    }

    /** The picked item goes; the other two stay unpicked, so the next pick deletes only itself. */
    @Test
    public void deletingOnePickedInvalidItemLeavesTheOthersToDeleteOneByOne() {
        // A third invalid entry is added to the server cart before it opens, so the header reads
        // 3.
        entries().add(JSONObject.parseObject(
                "{\"cartId\":\"60008\",\"itemId\":\"730105\",\"quantity\":1,\"maxQuantity\":0,\"invalid\":\"宝贝已下架\"}"));
        ListView list = open();
        View invalid = row(list, "购物车中有3个宝贝已失效");
        int position = list.getPositionForView(invalid);
        list.performItemClick(invalid, position, position);
        phone.follow(1000);
        ListView invalids = (ListView) phone.current.findViewById(R.id.list_view);
        row(invalids, "亚麻抱枕").findViewById(R.id.check_part).performClick();
        click(R.id.btn_delete);
        ok();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(phone.screenText().contains("亚麻抱枕"));
        assertTrue(phone.screenText(), phone.screenText().contains("藤编收纳筐"));
        // After the delete, the delete button stays enabled for the items that remain, and each
        // one is deleted on its own when picked.
        assertTrue(phone.current.findViewById(R.id.btn_delete).isEnabled());
        row(invalids, "藤编收纳筐").findViewById(R.id.check_part).performClick();
        click(R.id.btn_delete);
        ok();
        assertFalse(phone.screenText().contains("藤编收纳筐"));
        assertTrue(phone.screenText(), phone.screenText().contains("陶瓷花瓶"));
    }

    @Test
    public void checkoutOpensTheOrderPageWithTheSelectedCartIds() {
        ListView list = open();
        tick(list, "老街皮具");
        phone.current.findViewById(R.id.btn_charge).performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HybridActivity.class.getName(), page.getComponent().getClassName());
        // The order page URL lists the cart ids of the ticked shop's items, joined by commas.
        assertTrue(page.getStringExtra("URL"), page.getStringExtra("URL").contains("/h5/cartOrder.htm?cartIds=60003,60005"));
    }

    @Test
    public void checkoutPastTheOrderLimitIsTurnedOff() {
        // With an order limit of 1 stored at the server, the second tick is refused with a toast
        // and checkout turns off.
        StubServer.get().table("carts").getJSONObject("10001").put("orderLimit", 1);
        ListView list = open();
        tick(list, "牛皮钱包");
        assertTrue(phone.current.findViewById(R.id.btn_charge).isEnabled());
        tick(list, "皮质腰带");
        assertEquals("一次最多只能结算1个宝贝", ShadowToast.getTextOfLatestToast());
        assertFalse(phone.current.findViewById(R.id.btn_charge).isEnabled());
    }

    @Test
    public void anEmptyCartSaysSo() {
        // Clearing the server entries before opening shows the empty-cart text.
        entries().clear();
        open();
        assertTrue(phone.screenText(), phone.screenText().contains("购物车还是空的"));
    }
}
