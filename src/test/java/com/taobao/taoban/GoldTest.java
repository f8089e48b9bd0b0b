/*
 * Exercises the gold coin screen through its entry in my-tao, checking balance and claim messages
 * against the stub's coins and checkCodes tables. A claim takes two steps: tapping the circle
 * opens a popup with a check-code image, and typing the code into it sends the claim. The stub
 * keeps the expected code per session, so tests read the right answer from there. Other tests
 * pre-set the day's claim in the stub, follow the lottery links into the hybrid view, or enter
 * from a push link with no screens open.
 */
package com.taobao.taoban;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taobao.taoban.data.UrlBuilder;
import com.taobao.taoban.model.User;
import com.taobao.taoban.mytao.activity.MyTaoBaoActivity;
import com.taobao.taoban.stub.StubServer;
import com.taobao.taoban.ui.activity.HybridActivity;
import com.taobao.taoban.ui.activity.PortalActivity;
import com.taobao.taoban.ui.activity.reward.GoldReceiveActivity;
import com.taobao.taoban.util.Constant;
import com.taobao.taoban.util.ViewJumpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The gold coins screen: the balance, the daily claim behind a check code, the lottery pages. */
@RunWith(StubRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GoldTest {

    private final Phone phone = new Phone();
    /**
     * Kept from the sign-in because checkCode looks up the expected code by this user's sid.
     */
    private User user;

    @Before
    public void signedIn() throws Exception {
        Phone.ranBefore();
        user = Phone.signIn();
    }

    /** The gold screen as my-tao's gold entry opens it. */
    private Activity open() {
        phone.launch(new Intent(RuntimeEnvironment.getApplication(), MyTaoBaoActivity.class));
        phone.current.findViewById(R.id.my_taobao_gold).performClick();
        // follow returns the activity in front after the click, here the gold screen.
        return phone.follow(3000);
    }

    private String text(int id) {
        return ((TextView) phone.current.findViewById(id)).getText().toString();
    }

    /** Types the code into the check-code popup and confirms it. */
    private void type(String code) {
        // The app's latest popup window is taken to be the check-code popup; the assert fails if
        // it has already closed.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ((EditText) popup.getContentView().findViewById(R.id.checkCodeText)).setText(code);
        popup.getContentView().findViewById(R.id.ok_btn).performClick();
        phone.follow(2000);
    }

    private String checkCode() {
        return StubServer.get().table("checkCodes").getJSONObject(user.sid).getString("code");
    }

    @Test
    public void theRightCheckCodeClaimsTodaysCoins() throws Exception {
        open();
        assertTrue(phone.current instanceof GoldReceiveActivity);
        // Seeded balance of 320 and a daily claim of 15.
        assertEquals("320", text(R.id.user_glod));
        assertEquals("今天可领15个淘金币", text(R.id.rt_bottomTextView));
        phone.current.findViewById(R.id.circle_linear).performClick();
        phone.follow(2000);
        View image = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.checkCodeUrl);
        // The popup's code image has loaded into a bitmap 68 pixels wide.
        assertEquals(68, ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap().getWidth());
        type(checkCode());
        assertEquals("领取成功，获得15个淘金币", ShadowToast.getTextOfLatestToast());
        // 320 plus the 15 claimed gives 335; the next day's claim is 20.
        assertEquals("335", text(R.id.user_glod));
        assertEquals("今日已领取", text(R.id.rt_ReceiveButton));
        assertEquals("明天可领20个淘金币", text(R.id.rt_bottomTextView));
        phone.screenshot("gold");
        phone.launch(new Intent(RuntimeEnvironment.getApplication(), MyTaoBaoActivity.class));
        // My-tao's gold entry shows the same next-day message after the claim.
        assertEquals("明天可领20个淘金币", text(R.id.my_taobao_gold_count));
    }

    @Test
    public void anEmptyOrWrongCodeIsRefused() {
        open();
        phone.current.findViewById(R.id.circle_linear).performClick();
        phone.follow(2000);
        String first = checkCode();
        // Spaces only count as empty: refused, and the stub's code stays the same, so no new code
        // was issued.
        type("  ");
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        assertEquals(first, checkCode());
        // Picks a code certain to differ from the real one: "1111" when the real code is "0000",
        // otherwise "0000".
        type(first.equals("0000") ? "1111" : "0000");
        assertEquals("验证码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        // A wrong code makes the stub issue a fresh code while the popup stays open for another
        // try, and the balance is untouched.
        assertFalse(first.equals(checkCode()));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals("320", text(R.id.user_glod));
    }

    @Test
    public void aSecondClaimOfTheDayIsRefused() {
        open();
        // Marks today as claimed in the stub after the screen has loaded, so the screen still
        // offers the claim and only the server refuses it.
        StubServer.get().table("coins").getJSONObject("10001").put("claimedOn", LocalDate.now().toString());
        phone.current.findViewById(R.id.circle_linear).performClick();
        phone.follow(2000);
        assertEquals("领取失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertEquals("明天可领20个淘金币", text(R.id.rt_bottomTextView));
        // Reopening loads the claimed state: the button reads claimed and the circle is disabled.
        open();
        assertEquals("今日已领取", text(R.id.rt_ReceiveButton));
        assertFalse(phone.current.findViewById(R.id.circle_linear).isEnabled());
    }

    @Test
    public void theLotteryAndLadyPagesOpenInTheHybridView() {
        StubServer.get().table("coins").getJSONObject("10001").put("claimedOn", LocalDate.now().toString());
        Activity gold = open();
        int[] entries = {R.id.gold_coin, R.id.gold_gril};
        String[] urls = {UrlBuilder.getLuckyDrawUrl(), UrlBuilder.getLadyUrl()};
        for (int i = 0; i < entries.length; i++) {
            gold.findViewById(entries[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each loop pass sees only
            // its own click's launch.
            Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(HybridActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(urls[i], page.getStringExtra("URL"));
            // Both pages are served from the H5 host's /vip/ path.
            assertTrue(urls[i], urls[i].startsWith(Constant.H5_HOST + "/vip/"));
        }
    }

    @Test
    public void aPushLinkOpensTheGoldScreenAndItsBackGoesToThePortal() {
        // With no activity left, the gold screen is the only one open; its back button must then
        // start the portal rather than just close.
        AppActivityManager.getInstance().finishAllActivities(); // the app is closed when the push comes
        Intent link = ViewJumpUtil.buildJumpIntent("goldReceive", null);
        // Resolves the jump intent through the package manager, so the test also checks that
        // "goldReceive" reaches the gold screen.
        link.setComponent(link.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
        phone.launch(link);
        assertTrue(phone.current instanceof GoldReceiveActivity);
        assertEquals("320", text(R.id.user_glod));
        phone.current.findViewById(R.id.back_btn).performClick();
        assertTrue(phone.current.isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PortalActivity.class.getName(), next.getComponent().getClassName());
    }
}
