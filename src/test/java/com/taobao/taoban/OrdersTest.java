/*
 * Drives the app's order screens on a simulated phone against the stub server's data, checking
 * what the lists, the detail page and the order buttons show and where they lead. Each test starts
 * signed in with the first-run guide already passed, then opens my-tao through Phone and taps one
 * of its entries. The helpers look up the list on the current activity every time, because taps
 * and follow() can replace Phone.current. Tests that change orders edit the stub server's database
 * directly, and counts() relaunches my-tao to read the four badge numbers after a change.
 */
package com.taobao.taoban;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshStickyListView;
import com.taobao.taoban.mytao.activity.MyTaoBaoActivity;
import com.taobao.taoban.mytao.order.OrderListDO;
import com.taobao.taoban.mytao.order.activity.OrderDetailActivity;
import com.taobao.taoban.ui.activity.HybridActivity;
import com.taobao.taoban.ui.activity.LogisticsDetailActivity;
import com.taobao.taoban.stub.StubServer;
import com.taobao.taoban.util.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order lists (filters, search, history), an order's detail and its operations. */
@RunWith(StubRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrdersTest {

    /**
     * One Phone per test instance; its constructor pauses the choreographer, so frames come only
     * as follow() advances the clock.
     */
    private final Phone phone = new Phone();

    /**
     * ranBefore must run before the first launch so the start skips the guide, and signIn stores a
     * user with an open session for the order pages.
     */
    @Before
    public void signedIn() throws Exception {
        Phone.ranBefore();
        Phone.signIn();
    }

    /** Opens my-tao and taps one of its order entries. */
    private Activity open(int entry) {
        // Each call starts a fresh my-tao activity, so a test can call open again to reload a list
        // after an action.
        phone.launch(new Intent(RuntimeEnvironment.getApplication(), MyTaoBaoActivity.class));
        phone.current.findViewById(entry).performClick();
        // Four seconds of phone clock let the list load; the answer is the activity the click
        // started, which is also phone.current.
        return phone.follow(4000);
    }

    private ListView list() {
        // Read from phone.current on every call, so it always gives the screen showing now, not
        // one from before a tap.
        return (ListView) ((PullToRefreshStickyListView) phone.current.findViewById(R.id.pull_refresh_list))
                .getRefreshableView();
    }

    /** The titles of the goods the list holds, an order's goods after one another. */
    private List<String> titles() {
        List<String> titles = new ArrayList<String>();
        // Rows that are not goods are skipped, so an order holding two goods adds two titles and
        // its other rows add none.
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            Object row = list().getAdapter().getItem(i);
            if (row instanceof OrderListDO.GoodsDO) {
                titles.add(((OrderListDO.GoodsDO) row).getBoughtItemObject().getTitle());
            }
        }
        return titles;
    }

    /** Scrolls to the list's end and flicks it a little, as a user does for the next page. */
    private void nextPage() {
        ListView list = list();
        // Selecting the last row puts the list at its end before the pull that asks for more.
        list.setSelection(list.getAdapter().getCount() - 1);
        phone.follow(300);
        // Ten pixels a step over four steps: moves at y 210, 220, 230 and 240, lifted at 240, each
        // step 100 ms of clock apart.
        phone.drag(list, 100, 200, 0, 40, 4);
        // Three seconds for the next page to arrive and be appended to the adapter.
        phone.follow(3000);
    }

    /** Taps a button of the first order in the list that shows it; answers the page it opened. */
    private String tap(View root, int button) {
        // Compared by identity below: an unchanged current means the tap started no activity, and
        // the answer is null, as for a button that only shows a toast.
        Activity before = phone.current;
        root.findViewById(button).performClick();
        phone.follow(2000);
        // Joins the new activity's class name and its "URL" extra, so a test checks screen and
        // target in one string.
        return phone.current == before ? null
                : phone.current.getClass().getName() + " " + phone.current.getIntent().getStringExtra("URL");
    }

    private Activity openDetail(int entry) {
        open(entry);
        // Clicks the first visible row as the list would, which opens that order's detail.
        list().performItemClick(list().getChildAt(0), 0, 0);
        return phone.follow(4000);
    }

    private String counts() {
        Activity home = phone.launch(new Intent(RuntimeEnvironment.getApplication(), MyTaoBaoActivity.class));
        // Badges read in a fixed order, to pay, to deliver, to confirm, to rate, and printed as a
        // list: "[2, 1, 3, 99+]" means two to pay, one to deliver, three to confirm.
        return Arrays.asList(R.id.to_pay, R.id.to_delivery, R.id.to_confirm, R.id.to_rate).stream()
                .map(id -> ((TextView) home.findViewById(id)).getText().toString()).toList().toString();
    }

    @Test
    public void eachEntryListsItsOrdersAPageAtATime() {
        open(R.id.l_to_pay);
        assertEquals(Arrays.asList("布艺抱枕 1 号", "梨木相框"), titles());
        assertEquals(View.VISIBLE, list().findViewById(R.id.btn_pay).getVisibility());
        open(R.id.l_to_delivery);
        assertEquals(Arrays.asList("石材杯垫", "柚木鞋架"), titles());
        open(R.id.l_to_confirm);
        assertEquals(Arrays.asList("玻璃水杯", "羊毛地毯", "藤编收纳筐"), titles());
        open(R.id.l_to_rate);
        // The to-rate entry holds more than one page: the first shows 15 goods and one nextPage
        // brings the list to 30.
        assertEquals(15, titles().size());
        assertEquals("藤编坐垫", titles().get(0));
        nextPage();
        assertEquals(30, titles().size());
    }

    @Test
    public void aSearchFindsOrdersThenTheHistoryOnesFollowByPage() {
        open(R.id.my_taobao_orders);
        phone.current.findViewById(R.id.image_nav_search).performClick();
        phone.follow(1000);
        ((EditText) phone.current.findViewById(R.id.search_edit)).setText("布艺抱枕");
        phone.current.findViewById(R.id.search_button).performClick();
        phone.follow(3000);
        // the order to pay, then the first 15 of the 18 archived ones
        assertEquals(16, titles().size());
        assertEquals("布艺抱枕 1 号", titles().get(0));
        assertEquals("布艺抱枕 8 号", titles().get(1));
        nextPage();
        assertEquals(19, titles().size());
        // After the second page the list holds 19 titles: the order to pay, 15 archived, then the
        // last 3 archived.
        assertEquals("布艺抱枕 1 号", titles().get(18));
        nextPage();
        // A third pull finds no more archived orders, so the count stays at 19.
        assertEquals(19, titles().size());
    }

    @Test
    public void aRowOpensItsOrdersDetailWhereTheSellerCanBeCalled() {
        openDetail(R.id.l_to_rate);
        assertTrue(phone.current instanceof OrderDetailActivity);
        String screen = phone.screenText();
        for (String shown : new String[] {"交易成功", "藤编坐垫", "688.40", "91300023", "王小淘", "0571-88886666"}) {
            assertTrue(screen, screen.contains(shown));
        }
        phone.current.findViewById(R.id.ll_seller_phone).performClick();
        // The dial intent names no component, so it is read straight from the started-activity
        // queue rather than followed as a screen.
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("tel:0571-88886666", call.getDataString());
        // The sid parameter comes from the session signIn opened, so it is cut off before
        // comparing.
        assertEquals(HybridActivity.class.getName() + " " + Constant.H5_HOST + "/h5/rate.htm?orderId=91300023",
                tap(phone.current.getWindow().getDecorView(), R.id.btn_rate).replaceAll("&sid=.*", ""));
    }

    @Test
    public void payOpensTheCashierStandInAndTheOrderStaysUnpaid() {
        open(R.id.l_to_pay);
        // The list is given as root, so tap finds the first order's pay button.
        String page = tap(list(), R.id.btn_pay);
        assertEquals(HybridActivity.class.getName() + " " + System.getProperty("taoban.host")
                + "/pay/cashier.htm?orderIds=8891300125&type=pay", page);
        open(R.id.l_to_pay);
        assertTrue(tap(list(), R.id.btn_help_pay).endsWith("?orderIds=8891300125&type=helpPay"));
        // Opening the cashier page pays nothing, so the counts stay as seeded, two orders to pay.
        assertEquals("[2, 1, 3, 99+]", counts());
    }

    @Test
    public void confirmingReceiptMovesTheOrderToBeRated() {
        open(R.id.l_to_confirm);
        assertTrue(tap(list(), R.id.btn_logistic).startsWith(LogisticsDetailActivity.class.getName()));
        open(R.id.l_to_confirm);
        assertTrue(tap(list(), R.id.btn_confirmGood).endsWith("/pay/confirm.htm?orderIds=8891300012&type=confirmGood"));
        // The third count drops from 3 to 2 once receipt is confirmed, and the order then shows
        // under to-rate.
        assertEquals("[2, 1, 2, 99+]", counts());
        open(R.id.l_to_rate);
        assertTrue(titles().contains("玻璃水杯"));
    }

    @Test
    public void remindingTheSellerAnswersOnce() {
        open(R.id.l_to_delivery);
        // The reminder opens no page, so tap answers null here and only the toast tells the
        // outcome.
        tap(list(), R.id.btn_notifyDelivery);
        assertEquals("提醒成功！", ShadowToast.getTextOfLatestToast());
        open(R.id.l_to_delivery);
        // Reloading the list shows the reminder button hidden for that order.
        assertEquals(View.GONE, list().findViewById(R.id.btn_notifyDelivery).getVisibility());
    }

    @Test
    public void cancelOpensItsPageForTheOrder() {
        openDetail(R.id.l_to_pay);
        assertTrue(tap(phone.current.getWindow().getDecorView(), R.id.btn_cancle_order)
                .contains("/h5/cancelOrder.htm?orderId=91300125&orderType=fixed"));
    }

    @Test
    public void backFromItsDetailARowShowsTheOrdersNewStatus() {
        Activity orders = open(R.id.my_taobao_orders);
        assertEquals("等待付款", ((TextView) list().findViewById(R.id.btn_orderStatus)).getText().toString());
        // Pausing by hand puts the list activity in the state it has under another screen, so the
        // resume below is a real return to it.
        new Instrumentation().callActivityOnPause(orders);
        // Opens the detail from this same list without a new launch, so the paused activity is the
        // one to come back to.
        list().performItemClick(list().getChildAt(0), 0, 0);
        phone.follow(4000);
        // a friend pays the order while its detail is open, then the user taps cancel
        StubServer.get().db.getJSONArray("orders").stream().map(o -> (JSONObject) o)
                .filter(o -> "91300125".equals(o.getString("orderId"))).forEach(o -> o.put("statusId", 6));
        // The cancel tap meets the order after its status changed; what it opens is not checked
        // here.
        tap(phone.current.getWindow().getDecorView(), R.id.btn_cancle_order);
        // Phone.current is set back by hand, as coming back from the detail would leave it, and
        // the resume then lets the list read the orders again.
        phone.current = orders;
        new Instrumentation().callActivityOnResume(orders);
        phone.follow(3000);
        // The row now reflects statusId 6: no pay button and the paid status text.
        assertEquals(View.GONE, list().findViewById(R.id.btn_pay).getVisibility());
        assertEquals("已付款", ((TextView) list().findViewById(R.id.btn_orderStatus)).getText().toString());
    }

    @Test
    public void aFilterWithoutOrdersSaysSo() {
        // Every order with statusId 6 is removed from the stub database before any screen loads
        // the orders.
        StubServer.get().db.getJSONArray("orders").removeIf(o -> ((JSONObject) o).getIntValue("statusId") == 6);
        open(R.id.l_to_delivery);
        assertTrue(phone.screenText().contains("没有相关订单"));
        // Only the second count changes, from 1 to 0, matching the removed orders.
        assertEquals("[2, 0, 3, 99+]", counts());
    }

    @Test
    public void anUnknownOrderSaysSo() {
        // An order id missing from the stub data leads the detail page to its error text and a
        // reload button.
        phone.launch(new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra("bizOrderId", "1"));
        String screen = phone.screenText();
        assertTrue(screen, screen.contains("订单不存在") && screen.contains("重新加载"));
    }
}
