/*
 * Drives sign-in end to end through a Phone helper. Each test launches SplashActivity with an
 * intent, then fills in the login form or passes SSO extras. It lets the app run with
 * phone.follow, then checks who is signed in through TaobanApplication and the StubServer's
 * session table. The helpers are meant to be chained in order: start first, then submit or the
 * check-code helpers. The check-code test reads the digits back from the dialog's image by
 * sampling its pixels and matching them against DIGITS.
 */
package com.taobao.taoban;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.taoban.manager.LoginManager;
import com.taobao.taoban.model.User;
import com.taobao.taoban.stub.StubServer;
import com.taobao.taoban.ui.activity.SettingActivity;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Sign-in: password login, check code, SSO logins, auto login and logout, from the program's start. */
@RunWith(StubRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignInTest {

    /** The block digits of the server's check-code image (3x5 cells of 4 px, see the stub's Login). */
    private static final String[] DIGITS = {
            "####.##.##.####", ".#.##..#..#.###", "###..#####..###", "###..####..####", "#.##.####..#..#",
            "####..###..####", "####..####.####", "###..#..#..#..#", "####.#####.####", "####.####..####",
    };

    /**
     * Application context, used only as the package for the explicit intents built below.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * StubServer is one instance for the whole process; StubRunner resets it before every test, so
     * tables changed here do not leak into the next test.
     */
    private final StubServer server = StubServer.get();
    /**
     * Helpers read phone.current, the activity the phone last settled on, so they act on whatever
     * screen the previous step led to.
     */
    private final Phone phone = new Phone();

    @Before
    public void guideDone() {
        // Without this entry a login of user 10001 shows the guide instead of the tabs;
        // loginOfUserWhoseGuideIsNotDoneShowsTheGuide removes it to test exactly that.
        server.table("guideDone").put("10001", true);
    }

    /**
     * Marks the phone as having run before, so the first-run guide is skipped. setClass keeps the
     * caller's extras but always aims the intent at SplashActivity.
     */
    private Activity start(Intent intent) throws Exception {
        Phone.ranBefore();
        return phone.launch(intent.setClass(app, SplashActivity.class));
    }

    private void submit(String name, String password) {
        ((EditText) phone.current.findViewById(R.id.input_name)).setText(name);
        ((EditText) phone.current.findViewById(R.id.input_password)).setText(password);
        // The click only sends the form; follow gives the login request and the screen change 3000
        // ms before the caller asserts.
        phone.current.findViewById(R.id.button_login).performClick();
        phone.follow(3000);
    }

    /**
     * True only when the pager is shown and the login fragment is not, so a login form still lying
     * over the tabs counts as not signed in.
     */
    private boolean onTabs() {
        return phone.current.findViewById(R.id.main_content_view_pager).isShown()
                && !phone.current.findViewById(R.id.login_fragment).isShown();
    }

    /**
     * Besides the nick, asserts that the server still holds a session for the user's sid, so a
     * user whose session is gone fails here. A null user fails with a NullPointerException.
     */
    private static String signedInNick() {
        User user = TaobanApplication.getCurrentUser();
        assertNotNull(StubServer.get().sessionOf(user.sid));
        return user.userNick;
    }

    @Test
    public void passwordLoginOpensPortalTabs() throws Exception {
        start(new Intent());
        submit("taoban_buyer", "taoban123");
        assertEquals("taoban_buyer", signedInNick());
        assertTrue(onTabs());
    }

    @Test
    public void loginOfUserWhoseGuideIsNotDoneShowsTheGuide() throws Exception {
        // Undoes the @Before entry, so the server reports the guide as not done for this user.
        server.table("guideDone").remove("10001");
        start(new Intent());
        submit("taoban_buyer", "taoban123");
        assertTrue(phone.current.findViewById(R.id.guide_fragment).isShown());
    }

    @Test
    public void firstRunGuideStepOneSignsIn() throws Exception {
        // No Phone.ranBefore here, so the first-run guide shows first; its next button leads on to
        // the login form.
        phone.launch(new Intent(app, SplashActivity.class));
        phone.current.findViewById(R.id.guide_go_to_next).performClick();
        phone.follow(2000);
        submit("taoban_buyer", "taoban123");
        assertEquals("taoban_buyer", signedInNick());
        assertTrue(onTabs());
    }

    @Test
    public void wrongPasswordShowsServersMessage() throws Exception {
        start(new Intent());
        submit("taoban_buyer", "wrong");
        // A failed login leaves no current user; the toast text comes from the server's reply.
        assertEquals("您输入的密码和账户名不匹配", ShadowToast.getTextOfLatestToast());
        assertNull(TaobanApplication.getCurrentUser());
        // An unknown account name gets a different server message than a wrong password.
        submit("nobody", "taoban123");
        assertEquals("该账户名不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyNameIsRefusedWithTheAppsMessage() throws Exception {
        start(new Intent());
        EditText password = (EditText) phone.current.findViewById(R.id.input_password);
        password.setText("taoban123");
        // With an empty name the button stays disabled, so the keyboard's Done action is the only
        // way left to submit. The app answers with its own notice_loadfailed text and no login.
        assertFalse(phone.current.findViewById(R.id.button_login).isEnabled());
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        phone.follow(3000);
        assertEquals(app.getString(R.string.notice_loadfailed), ShadowToast.getTextOfLatestToast());
        assertNull(TaobanApplication.getCurrentUser());
    }

    @Test
    public void afterWrongPasswordACheckCodeIsAskedAndAccepted() throws Exception {
        start(new Intent());
        // One failed attempt makes the server demand a check code on the next login, even with the
        // right password.
        submit("taoban_buyer", "wrong");
        submit("taoban_buyer", "taoban123");
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // Picks a code sure to differ from the shown one: 1111 when the image shows 0000,
        // otherwise 0000.
        enterCheckCode("0000".equals(shownCheckCode()) ? "1111" : "0000");
        assertEquals("验证码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        enterCheckCode(shownCheckCode());
        assertEquals("taoban_buyer", signedInNick());
        assertTrue(onTabs());
    }

    /**
     * Reads the four digits from the latest dialog's image. Each digit is 3x5 cells of 4 px, with
     * a one-cell margin and a one-cell gap between digits, so digit d starts at cell column 1 +
     * 4d.
     */
    private String shownCheckCode() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Bitmap image = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.auth_code_image)).getDrawable())
                .getBitmap();
        StringBuilder code = new StringBuilder();
        for (int digit = 0; digit < 4; digit++) {
            StringBuilder glyph = new StringBuilder();
            for (int cell = 0; cell < 15; cell++) {
                // Samples the centre of each cell (+2 px). For digit 1, cell 4: column 4 % 3 = 1
                // and row 4 / 3 = 1, so x = 4*(1+4+1)+2 = 26 and y = 4*(1+1)+2 = 10. A red value
                // below 128 counts as dark.
                int pixel = image.getPixel(4 * (1 + 4 * digit + cell % 3) + 2, 4 * (1 + cell / 3) + 2);
                glyph.append(Color.red(pixel) < 128 ? '#' : '.');
            }
            // The digit is the pattern's index in DIGITS. A glyph matching no pattern appends -1,
            // which makes the code wrong and the login assertion fail.
            code.append(Arrays.asList(DIGITS).indexOf(glyph.toString()));
        }
        return code.toString();
    }

    /**
     * Always types into the most recently shown dialog, so it must be called while the check-code
     * dialog is the latest one.
     */
    private void enterCheckCode(String code) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.input_auth_code)).setText(code);
        dialog.findViewById(R.id.confirm).performClick();
        phone.follow(3000);
    }

    @Test
    public void alipaySsoFromSplashSignsIn() throws Exception {
        // SSO extras on the splash intent sign in without the form; the request log must show that
        // the autoLogin API was called.
        start(new Intent().putExtra("app_id", "2013062500000001").putExtra("auth_code", "ALIPAY-AUTH-10001"));
        assertEquals("taoban_buyer", signedInNick());
        assertTrue(onTabs());
        assertTrue(server.requests.toString().contains("com.taobao.client.sys.autoLogin"));
    }

    @Test
    public void unknownAlipayCodeEndsOnLoginForm() throws Exception {
        // An auth code the server never granted leaves nobody signed in, and the app falls back to
        // the form.
        start(new Intent().putExtra("app_id", "2013062500000001").putExtra("auth_code", "NOT-GRANTED"));
        assertNull(TaobanApplication.getCurrentUser());
        assertTrue(phone.current.findViewById(R.id.input_name).isShown());
    }

    @Test
    public void loginFormFirstTriesTheSharedSsoAccount() throws Exception {
        start(new Intent());
        submit("taoban_buyer", "taoban123");
        // Clears only the app's own login state. The SSO account shared at sign-in survives, so
        // the second start signs in through ssoLogin without the form.
        LoginManager.getInstance().clearLoginState();
        start(new Intent());
        assertTrue(server.requests.toString().contains("com.taobao.wireless.sys.ssoLogin"));
        assertEquals("taoban_buyer", signedInNick());
        assertTrue(onTabs());
    }

    @Test
    public void expiredSessionIsRenewedByAutoLogin() throws Exception {
        start(new Intent());
        submit("taoban_buyer", "taoban123");
        String expired = TaobanApplication.getCurrentUser().sid;
        // Deleting the session on the server makes the stored sid invalid. The next start must
        // renew it by auto login and get a new sid.
        server.table("sessions").remove(expired);
        start(new Intent());
        phone.follow(3000);
        assertNotEquals(expired, TaobanApplication.getCurrentUser().sid);
        assertEquals("taoban_buyer", signedInNick());
        assertTrue(onTabs());
    }

    @Test
    public void logoutReturnsToLoginForm() throws Exception {
        start(new Intent());
        submit("taoban_buyer", "taoban123");
        phone.launch(new Intent(app, SettingActivity.class));
        phone.current.findViewById(R.id.logout).performClick();
        // The logout asks for confirmation; clicking the dialog's right button confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.right).performClick();
        phone.follow(3000);
        assertNull(TaobanApplication.getCurrentUser());
        assertTrue(phone.current.findViewById(R.id.input_name).isShown());
        // A fresh start would sign in again through the shared SSO account if logout had left it
        // in place.
        start(new Intent());
        assertNull("the shared SSO account ended too", TaobanApplication.getCurrentUser());
    }
}
