/*
 * Robolectric tests open the logistics list from my-tao and check its rows, paging, unread marks
 * and the parcel trace screen against the StubServer. rows returns the container inside the
 * pull-to-refresh scroll view, whose children are the parcel rows. pullUp scrolls to the end and
 * drags upward to ask for the next page. Trace tests open LogisticsDetailActivity either from a
 * row, from a jump intent, or directly with a params bundle naming seller and trade.
 */
package com.taobao.taoban;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.taobao.taoban.mytao.activity.MyTaoBaoActivity;
import com.taobao.taoban.mytao.order.activity.OrderDetailActivity;
import com.taobao.taoban.stub.StubServer;
import com.taobao.taoban.ui.activity.LogisticsDetailActivity;
import com.taobao.taoban.ui.activity.LogisticsNotifyActivity;
import com.taobao.taoban.util.ViewJumpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The logistics list (paged, unread marks) and a parcel's trace. */
@RunWith(StubRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LogisticsTest {

    private final Phone phone = new Phone();

    @Before
    public void signedIn() throws Exception {
        Phone.ranBefore();
        Phone.signIn();
    }

    /** The list as my-tao's logistics entry opens it. */
    private Activity openList() {
        phone.launch(new Intent(RuntimeEnvironment.getApplication(), MyTaoBaoActivity.class));
        phone.current.findViewById(R.id.my_taobao_logistics).performClick();
        // follow returns the activity current after the wait, so callers can use the screen the
        // click opened.
        return phone.follow(3000);
    }

    private ViewGroup rows() {
        ScrollView scroll = ((PullToRefreshScrollView) phone.current.findViewById(R.id.logistics_notify_list_view))
                .getRefreshableView();
        // The scroll view's only child holds all parcel rows, so its child count is the number of
        // parcels loaded.
        return (ViewGroup) scroll.getChildAt(0);
    }

    /** Scrolls to the list's end and drags it on up, as a user does for the next page. */
    private void pullUp() {
        PullToRefreshScrollView view = (PullToRefreshScrollView) phone.current.findViewById(R.id.logistics_notify_list_view);
        // The drag only loads more once the list sits at its bottom, so the view is scrolled to
        // the end first.
        view.getRefreshableView().scrollTo(0, rows().getHeight());
        phone.follow(300);
        // Starts 10 px above the bottom edge and moves 400 px up in 20 steps, which is the pull-up
        // gesture.
        phone.drag(view, 100, view.getHeight() - 10, 0, -400, 20);
        phone.follow(3000);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsParcelsNewestFirstWithANextPage() {
        openList();
        assertTrue(phone.current instanceof LogisticsNotifyActivity);
        // The first page holds 20 parcels, newest first. The first row is unread and the fifth is
        // read.
        assertEquals(20, rows().getChildCount());
        View first = rows().getChildAt(0);
        assertEquals("实木餐椅", text(first, R.id.logistics_item_title));
        assertEquals("运单编号：YT880000000100", text(first, R.id.logistics_item_number));
        assertEquals(View.VISIBLE, first.findViewById(R.id.logistics_item_new).getVisibility());
        assertEquals(View.GONE, rows().getChildAt(4).findViewById(R.id.logistics_item_new).getVisibility());
        pullUp();
        // The second page adds 3 parcels. A third pull adds none and shows the no-more-data toast.
        assertEquals(23, rows().getChildCount());
        assertEquals("羊绒毯", text(rows().getChildAt(20), R.id.logistics_item_title));
        pullUp();
        assertEquals(23, rows().getChildCount());
        assertEquals(phone.current.getString(R.string.no_more_data), ShadowToast.getTextOfLatestToast());
    }

    /** A next page that failed offline ends the pull, and the next pull asks for that page again. */
    @Test
    public void aPullThatFailedOfflineEndsAndTheNextPullLoadsItsPage() {
        openList();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Removing the active network makes the next pull fail offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        pullUp();
        // The failed pull must end its refresh state; otherwise the next pull could not start.
        assertFalse(((PullToRefreshScrollView) phone.current.findViewById(R.id.logistics_notify_list_view)).isRefreshing());
        assertEquals(20, rows().getChildCount());
        shadowOf(cm).setActiveNetworkInfo(online);
        pullUp();
        // Once online again, the next pull loads page 2, which begins with the same parcel as in
        // the first test.
        assertEquals(23, rows().getChildCount());
        assertEquals("羊绒毯", text(rows().getChildAt(20), R.id.logistics_item_title));
    }

    @Test
    public void aParcelShowsItsTraceAndItsOrder() {
        openList();
        rows().getChildAt(0).performClick();
        // The unread mark disappears as soon as the row is tapped, before the trace screen loads.
        assertEquals(View.GONE, rows().getChildAt(0).findViewById(R.id.logistics_item_new).getVisibility());
        phone.follow(3000);
        assertTrue(phone.current instanceof LogisticsDetailActivity);
        String screen = phone.screenText();
        assertTrue(screen, screen.contains("圆通速递") && screen.contains("运单编号：YT880000000100"));
        ViewGroup steps = (ViewGroup) phone.current.findViewById(R.id.logistics_list);
        // Trace steps are listed newest first: signed for at the top and shipped at the fifth
        // step.
        assertEquals("已签收，签收人：本人", text(steps.getChildAt(0), R.id.logistics_status));
        assertEquals("卖家已发货，快递已揽收", text(steps.getChildAt(4), R.id.logistics_status));
        phone.current.findViewById(R.id.button_order_info).performClick();
        // peek leaves the started intent in place and only reads the order id passed to the order
        // screen.
        Intent order = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("91300001", order.getStringExtra("bizOrderId"));
    }

    @Test
    public void readingATraceClearsItsParcelsUnreadSteps() {
        openList();
        rows().getChildAt(1).performClick();
        phone.follow(3000);
        phone.current.onBackPressed();
        Activity myTao = phone.launch(new Intent(RuntimeEnvironment.getApplication(), MyTaoBaoActivity.class));
        // Reading parcel 1's trace brings the my-tao count down to 3. On reload, only row 1 has
        // lost its unread mark.
        assertEquals("3个包裹有新物流", text(myTao.getWindow().getDecorView(), R.id.my_taobao_logistics_count));
        myTao.findViewById(R.id.my_taobao_logistics).performClick();
        phone.follow(3000);
        assertEquals(View.VISIBLE, rows().getChildAt(0).findViewById(R.id.logistics_item_new).getVisibility());
        assertEquals(View.GONE, rows().getChildAt(1).findViewById(R.id.logistics_item_new).getVisibility());
        assertEquals(View.VISIBLE, rows().getChildAt(2).findViewById(R.id.logistics_item_new).getVisibility());
    }

    @Test
    public void aPushLinkOpensTheTraceOfItsParcel() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sellerId", "7301");
        params.put("tradeId", "91300004");
        Intent link = ViewJumpUtil.buildJumpIntent("logisticsDetail", params);
        // buildJumpIntent names no class, so the intent is resolved through the package manager to
        // find the activity that handles the link.
        link.setComponent(link.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
        phone.launch(link);
        assertTrue(phone.current instanceof LogisticsDetailActivity);
        ViewGroup steps = (ViewGroup) phone.current.findViewById(R.id.logistics_list);
        assertEquals("卖家已发货，快递已揽收", text(steps.getChildAt(0), R.id.logistics_status));
    }

    @Test
    public void anUnknownOrderShowsNoSteps() {
        Bundle params = new Bundle();
        params.putString("sellerId", "7301");
        params.putString("tradeId", "1");
        phone.launch(new Intent(RuntimeEnvironment.getApplication(), LogisticsDetailActivity.class)
                .putExtra("params", params));
        ViewGroup steps = (ViewGroup) phone.current.findViewById(R.id.logistics_list);
        // An unknown trade id lays out no step rows with a status, yet the screen still shows the
        // waybill label.
        for (int i = 0; i < steps.getChildCount(); i++) {
            assertNull(steps.getChildAt(i).findViewById(R.id.logistics_status));
        }
        assertTrue(phone.screenText().contains("运单编号："));
    }

    @Test
    public void aParcelWithNoStepsYetShowsItsCompanyNumberAndItem() {
        // Clears the trace of the fourth seeded logistics record. Trade 91300004's page then still
        // shows the courier, waybill number and item with no steps.
        StubServer.get().db.getJSONArray("logistics").getJSONObject(3).getJSONArray("trace").clear();
        Bundle params = new Bundle();
        params.putString("sellerId", "7301");
        params.putString("tradeId", "91300004");
        phone.launch(new Intent(RuntimeEnvironment.getApplication(), LogisticsDetailActivity.class)
                .putExtra("params", params));
        String screen = phone.screenText();
        assertTrue(screen, screen.contains("顺丰速运") && screen.contains("运单编号：SF880000000103")
                && screen.contains("藤编收纳筐"));
    }
}
