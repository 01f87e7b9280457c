/*
 * Drives the app's account flows end to end under Robolectric against a fake server that issues
 * users, sessions and confirmation codes. Each test launches the activity, finds views by id,
 * types into fields and taps buttons or dialog entries. It then waits until the top page, a
 * dialog, a toast or the stored preferences show the expected result, and checks the server's
 * stored users and codes. The helpers share the activity, server and waiting methods of the base
 * test. The @Before reset runs before every test, so no test depends on the state another one
 * leaves behind.
 */
package com.galdetia.doraemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.galdetia.doraemon.cfg.Cfg;
import com.galdetia.doraemon.fragment.course.MessageCenterFragment;
import com.galdetia.doraemon.fragment.course.NewGiftListFragment;
import com.galdetia.doraemon.fragment.login.ForgetFragment;
import com.galdetia.doraemon.fragment.login.FragmentLogin;
import com.galdetia.doraemon.fragment.login.RegisterFragment;
import com.galdetia.doraemon.fragment.login.VerifyFragment;
import com.galdetia.doraemon.fragment.my.EditMemberInfoFragment;
import com.galdetia.doraemon.models.DataChange;
import com.galdetia.doraemon.utils.HashUtil;
import com.galdetia.doraemon.utils.SharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** Account jobs: log in, log out, register, codes, forgotten password, member verification, leaving a flow. */
public class AccountJobsTest extends AppTest {
    /**
     * The number the "can't receive the code" path dials; the test compares it with the data of
     * the ACTION_CALL intent that the call dialog starts.
     */
    private static final String STORE_PHONE = "0227001001";

    /** The observers of earlier tests' activities would answer this test's data changes; Cfg's click lock stays from
     *  the last test's page. */
    @Before
    public void forgetEarlierPages() {
        DataChange.getInstance().deleteObservers();
        Cfg.isTooFastClick = false;
    }

    /**
     * Fails the test with the id's resource entry name instead of returning null, so every caller
     * can cast and click the result without a null check.
     */
    private View find(int id) {
        View v = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), v);
        return v;
    }

    /**
     * Sets the text directly, with no key events, then calls idle(200) so that work queued by the
     * change runs before the test reads a button's enabled state.
     */
    private void type(int id, String text) {
        ((EditText) find(id)).setText(text);
        idle(200);
    }

    /**
     * Reads a string preference through the activity; tests read null as "not stored", for example
     * sessionId after a failed login or a logout.
     */
    private String pref(String key) {
        return SharedPreference.SharedPerferenceGetter(activity, key, "string");
    }

    private String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Joins every text in the latest dialog's window, one per line, and gives an empty string
        // when no dialog exists or the latest one is dismissed, so waitFor conditions built on
        // contains stay false instead of throwing.
        return d == null || !d.isShowing() ? "" : String.join("\n", texts(d.getWindow().getDecorView()));
    }

    /** Taps the shown view with this text in the latest dialog. */
    private void tapInDialog(String text) {
        // Searches the whole window, and Buttons are TextViews, so any visible text view with
        // exactly this text can be the target; the failure message carries the dialog's text.
        View v = tapTarget(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        assertNotNull("no button " + text + " in " + dialogText(), v);
        click(v);
    }

    /**
     * Depth-first search that returns the first visible TextView whose text equals the given text;
     * a hidden view returns null before its children are visited, so nothing inside a hidden group
     * can match.
     */
    private static View tapTarget(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        View hit = null;
        // The loop stops as soon as one child returns a hit, so later siblings are never searched.
        for (int i = 0; v instanceof ViewGroup && hit == null && i < ((ViewGroup) v).getChildCount(); i++)
            hit = tapTarget(((ViewGroup) v).getChildAt(i), text);
        return hit;
    }

    /** The step pager's page once its slide has ended, else -1. Robolectric draws no frames, so this moves the slide on
     *  as a frame would (ViewPager.computeScroll). */
    private int pager(int id) {
        // Each call to computeScroll advances the pager's scroller one step, so repeated polling
        // by waitFor moves the slide along.
        ViewPager vp = (ViewPager) find(id);
        vp.computeScroll();
        // Settled means scrollX equals the current item times the width: with a width of 1080 and
        // item 1, 1080 gives 1, and a mid-slide 600 gives -1, so waits such as pager(...) == 1
        // hold only once the slide has ended.
        return vp.getScrollX() == vp.getCurrentItem() * vp.getWidth() ? vp.getCurrentItem() : -1;
    }

    private void open(int button, Class<?> page) {
        click(find(button));
        // The class's simple name labels the wait, and any instance of the class counts,
        // subclasses included.
        waitFor(page.getSimpleName(), () -> page.isInstance(top()));
    }

    private void openLoginFromMyTab() {
        ((TabLayout) find(R.id.tab_layout)).getTabAt(1).select();
        // Selecting tab 1 while logged out brings up the login page on top.
        waitFor("the login page", () -> top() instanceof FragmentLogin);
        // Idles on after the page is on top, before the first field is typed.
        idle(500);
    }

    /**
     * Fills both fields and taps the start button without waiting; each caller waits for its own
     * outcome, such as an error dialog, a page change or a stored session.
     */
    private void logIn(String account, String password) {
        type(R.id.editText_account, account);
        type(R.id.editText_password, password);
        click(find(R.id.btn_start_use));
    }

    @Test
    public void logInFromMyTab() {
        launch();
        openLoginFromMyTab();
        // Cancelling the login goes back to tab 0 with no page on top.
        click(find(R.id.login_img_cancel));
        waitFor("the tab before", () -> top() == null && ((TabLayout) find(R.id.tab_layout)).getSelectedTabPosition() == 0);
        openLoginFromMyTab();
        type(R.id.editText_account, "0911000001");
        type(R.id.editText_password, "amy1234");
        // Seven characters leave the button disabled, while the eight-character "amy12345" used
        // below gets through.
        assertFalse("7 characters keep the button off", find(R.id.btn_start_use).isEnabled());

        logIn("0911000001", "wrong-pass");
        waitFor("the server's error", () -> dialogText().contains("Wrong password"));
        assertTrue(dialogText().contains("The phone number or password is incorrect."));
        // A refused login stores no session.
        assertNull(pref("sessionId"));
        tapInDialog("OK");

        logIn("0911000001", "amy12345");
        waitFor("the login", () -> !(top() instanceof FragmentLogin));
        assertEquals(activity.getString(R.string.login_success_msg), ShadowToast.getTextOfLatestToast());
        assertNotNull(Cfg.SESSIONID);
        assertEquals(Cfg.SESSIONID, pref("sessionId"));
        assertEquals("u5a1c0e01", pref("userId"));
        // The stored password is the HashUtil.HashPwd hash, not the typed text, and the session id
        // is kept both in Cfg and in the preferences.
        assertEquals(HashUtil.HashPwd("amy12345"), pref("member_password"));
        // After logging in from the My tab the app stays on tab 1.
        assertEquals(1, ((TabLayout) find(R.id.tab_layout)).getSelectedTabPosition());
        waitFor("the wallet on My", () -> screenText().contains("Amy Chen"));
    }

    @Test
    public void logInFromTheGiftBoxShowsTheGifts() {
        logInFrom(R.id.img_New_gift, NewGiftListFragment.class, "Birthday bonus");
    }

    @Test
    public void logInFromTheMessageCenterShowsTheMessages() {
        logInFrom(R.id.img_message_center, MessageCenterFragment.class, "Your 10-class pack is ready to use.");
    }

    /**
     * Opening a page that needs a login while logged out shows the login page first; after logging
     * in, that page itself is on top and shows the server's data.
     */
    private void logInFrom(int button, Class<?> page, String shown) {
        launch();
        open(button, FragmentLogin.class);
        logIn("0911000001", "amy12345");
        waitFor(shown, () -> page.isInstance(top()) && screenText().contains(shown));
        assertNotNull(pref("sessionId"));
    }

    @Test
    public void noNetworkAndServerRefusalsOnTheWay() {
        launch();
        openLoginFromMyTab();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the active network so it can be restored once the no-network check is done,
        // letting the register part of the test run online.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        logIn("0911000001", "amy12345");
        // With no active network the login shows the no-network dialog at once and the page stays
        // on login without a session.
        assertTrue(dialogText().contains(activity.getString(R.string.custom_dialog_no_network_title)));
        tapInDialog(activity.getString(R.string.custom_dialog_confirm));
        assertTrue(top() instanceof FragmentLogin);
        assertNull(pref("sessionId"));
        shadowOf(cm).setActiveNetworkInfo(online);

        open(R.id.btn_create_account, RegisterFragment.class);
        type(R.id.registerPhone_editText, "0911000001");
        click(find(R.id.registerPhone_btn_step1));
        waitFor("the server's refusal", () -> dialogText().contains("Phone number already registered"));
        tapInDialog("OK");
        waitFor("back on the login page", () -> top() instanceof FragmentLogin);
        // Step 1 was refused, so the server issued no code for that number.
        assertNull(server.lastCode("0911000001"));
    }

    /** A stored session whose user id is digits only is logged out at start: My asks for a login. */
    @Test
    public void aStoredUserIdOfDigitsOnlyStartsLoggedOut() {
        // Stored before launch so that the start-up check reads them; the user id is digits only.
        SharedPreference.SharedPerferenceSetter(RuntimeEnvironment.getApplication(), "sessionId", "s-old", "string");
        SharedPreference.SharedPerferenceSetter(RuntimeEnvironment.getApplication(), "userId", "10023", "string");
        launch();
        assertFalse(Cfg.loginStatus);
        assertNull(pref("sessionId"));
        openLoginFromMyTab();
    }

    @Test
    public void logOutAfterAskingAndRememberMeFillsTheFields() {
        launch();
        openLoginFromMyTab();
        // The later check that the fields are refilled after logout relies on this box being
        // ticked.
        assertTrue("remember me is ticked by default", ((CheckBox) find(R.id.chk_remember_pwd)).isChecked());
        logIn("0911000001", "amy12345");
        waitFor("the account page", () -> !(top() instanceof FragmentLogin) && find(R.id.imgLogOut).getVisibility() == View.VISIBLE);

        click(find(R.id.imgLogOut));
        assertTrue(dialogText().contains(activity.getString(R.string.fragment_my_account_logout)));
        // Cancel leaves the session and the account page as they are.
        tapInDialog(activity.getString(R.string.call_store_cancel));
        assertNotNull("cancel keeps the session", pref("sessionId"));

        click(find(R.id.imgLogOut));
        tapInDialog(activity.getString(R.string.custom_dialog_confirm));
        waitFor("the login page", () -> top() instanceof FragmentLogin);
        assertNull(pref("sessionId"));
        assertNull(pref("member_account"));
        assertFalse(Cfg.loginStatus);
        // Logout clears sessionId and member_account, yet the ticked box refills the account and
        // password and the start button is enabled again.
        assertEquals("0911000001", ((EditText) find(R.id.editText_account)).getText().toString());
        assertEquals("amy12345", ((EditText) find(R.id.editText_password)).getText().toString());
        assertTrue(find(R.id.btn_start_use).isEnabled());
    }

    @Test
    public void registerWithTheServersCodeAndLogInByItself() {
        launch();
        openLoginFromMyTab();
        open(R.id.btn_create_account, RegisterFragment.class);
        type(R.id.registerPhone_editText, "0922333444");
        click(find(R.id.registerPhone_btn_step1));
        waitFor("step 2", () -> pager(R.id.register_main_tab_content) == 1);
        assertTrue(screenText().contains("A confirmation code was sent to 0922333444"));

        // Types the code the fake server issued for this number at step 1.
        type(R.id.registerCheck_editText, server.lastCode("0922333444"));
        click(find(R.id.registerCheck_btn_step2));
        waitFor("step 3", () -> pager(R.id.register_main_tab_content) == 2);

        type(R.id.registerPasswd_editText, "newpass88");
        // The step-3 button needs both a password and the ticked terms box.
        assertFalse("terms not ticked", find(R.id.registerPasswd_btn_step3).isEnabled());
        find(R.id.register_passwd_checkbox).performClick();
        assertTrue(find(R.id.registerPasswd_btn_step3).isEnabled());
        click(find(R.id.registerPasswd_btn_step3));

        // Registering logs in by itself and opens the profile editor, so both a register toast and
        // a login toast are shown.
        waitFor("the automatic login and the profile page", () -> pref("sessionId") != null && top() instanceof EditMemberInfoFragment);
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.register_success)));
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.login_success_msg)));
        // The server keeps the hashed password, and the stored userId is the one the server gave
        // the new user.
        assertEquals(HashUtil.HashPwd("newpass88"), server.user("0922333444").password);
        assertEquals(server.user("0922333444").userId, pref("userId"));
        assertEquals("0922333444", pref("member_account"));
    }

    @Test
    public void resendTheCodeAfterTheCountdownAndCallTheStore() {
        launch();
        openLoginFromMyTab();
        open(R.id.btn_create_account, RegisterFragment.class);
        type(R.id.registerPhone_editText, "0922555666");
        click(find(R.id.registerPhone_btn_step1));
        waitFor("step 2", () -> pager(R.id.register_main_tab_content) == 1);
        // Lets the resend countdown start ticking before its label and locked state are checked.
        idle(1000);
        String first = server.lastCode("0922555666");
        Button resend = (Button) find(R.id.registerCheck_btn_resend);
        assertFalse("locked during the countdown", resend.isEnabled());
        assertTrue(resend.getText().toString(), resend.getText().toString().startsWith("Resend in 0"));

        // Advancing the main looper 181 seconds takes the countdown past its end, after which the
        // button is enabled and shows its plain label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
        assertTrue(resend.isEnabled());
        assertEquals(activity.getString(R.string.register_check_string_05), resend.getText().toString());
        click(resend);
        waitFor("a new code", () -> !first.equals(server.lastCode("0922555666")));
        // Each resend locks the button again for a new countdown.
        assertFalse(resend.isEnabled());

        // The first code no longer counts once a new one is issued: the server rejects it and the
        // pager stays on the second page.
        type(R.id.registerCheck_editText, first);
        click(find(R.id.registerCheck_btn_step2));
        waitFor("the server's error", () -> dialogText().contains("Wrong confirmation code"));
        tapInDialog("OK");
        assertEquals(1, pager(R.id.register_main_tab_content));

        // the call permission was refused at start: the page asks for it again before it offers the call
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        click(find(R.id.registerCheck_btn_cant_receive));
        // Tapping "can't receive" requests only CALL_PHONE; allow() grants it, and then the call
        // dialog appears.
        assertEquals(List.of(Manifest.permission.CALL_PHONE),
                List.of(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        allow();
        assertTrue(dialogText().contains(activity.getString(R.string.call_store)));
        tapInDialog(activity.getString(R.string.call_store_confirm));
        // Confirming the call starts an ACTION_CALL intent for the store's tel: number.
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + STORE_PHONE, call.getDataString());
    }

    @Test
    public void forgotPasswordSetsANewOne() {
        launch();
        openLoginFromMyTab();
        open(R.id.fragment_my_login_forgot_password, ForgetFragment.class);
        type(R.id.forgetPhone_editText, "0911000002");
        click(find(R.id.forgetPhone_btn_step1));
        waitFor("step 2", () -> pager(R.id.forget_main_tab_content) == 1);
        type(R.id.forgetCheck_editText, server.lastCode("0911000002"));
        click(find(R.id.forgetCheck_btn_step2));
        waitFor("step 3", () -> pager(R.id.forget_main_tab_content) == 2);
        type(R.id.forgetPasswd_editText, "benNew999");
        click(find(R.id.forgetPasswd_btn_step3));

        waitFor("the login page", () -> top() instanceof FragmentLogin);
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.forget_set_new_password_success_msg)));
        assertEquals(HashUtil.HashPwd("benNew999"), server.user("0911000002").password);
        // Unlike register and verify, a finished reset logs nobody in and returns to the login
        // page.
        assertNull("no automatic login", pref("sessionId"));

        // The old password is refused after the reset.
        logIn("0911000002", "ben12345");
        waitFor("the server's error", () -> dialogText().contains("Wrong password"));
        tapInDialog("OK");
        open(R.id.fragment_my_login_forgot_password, ForgetFragment.class);
        // The reset page is reused, yet it starts over at step 1 (page 0) after a finished run.
        assertEquals("a finished reset opens again at step 1", 0, pager(R.id.forget_main_tab_content));
        activity.onBackPressed();
        idle(500);
        // Leaving with back needs the confirm entry of the leave dialog.
        tapInDialog(activity.getString(R.string.forget_close_dialog_confirm));
        waitFor("the login page", () -> top() instanceof FragmentLogin);

        logIn("0911000002", "benNew999");
        // A login from the login page opened on the My tab ends with no page on top.
        waitFor("the login", () -> pref("sessionId") != null && top() == null);
    }

    /** The three step flows reuse their page: each opens again at step 1 and goes on, after it was left at step 2. */
    @Test
    public void eachStepFlowOpensAgainAtStepOne() {
        launch();
        openLoginFromMyTab();
        // Each row holds the opening button, the step pager, the phone field, the step-1 button
        // and the string of the leave dialog's confirm entry; phones lines up with the rows by
        // index.
        int[][] flows = {{R.id.btn_create_account, R.id.register_main_tab_content, R.id.registerPhone_editText, R.id.registerPhone_btn_step1, R.string.register_close_dialog_confirm},
                {R.id.fragment_my_login_forgot_password, R.id.forget_main_tab_content, R.id.forgetPhone_editText, R.id.forgetPhone_btn_step1, R.string.forget_close_dialog_confirm},
                {R.id.fragment_my_login_certification_member, R.id.verify_main_tab_content, R.id.verifyPhone_editText, R.id.verifyPhone_btn_step1, R.string.verify_close_dialog_confirm}};
        String[] phones = {"0922777888", "0911000002", "0911000003"};
        for (int i = 0; i < flows.length; i++) {
            // flow is a new local on each pass, so the wait lambdas below can capture it.
            int[] flow = flows[i];
            // The second visit checks that leaving at step 2 on the first visit does not keep the
            // pager there.
            for (int visit = 1; visit <= 2; visit++) {
                click(find(flow[0]));
                // Any page on top other than login counts as the flow having opened.
                waitFor("the flow, visit " + visit, () -> top() != null && !(top() instanceof FragmentLogin));
                assertEquals(0, pager(flow[1]));
                type(flow[2], phones[i]);
                click(find(flow[3]));
                waitFor("step 2", () -> pager(flow[1]) == 1);
                activity.onBackPressed();
                idle(500);
                tapInDialog(activity.getString(flow[4]));
                waitFor("the login page", () -> top() instanceof FragmentLogin);
            }
        }
    }

    @Test
    public void memberVerificationSetsAPasswordAndLogsIn() {
        launch();
        openLoginFromMyTab();
        open(R.id.fragment_my_login_certification_member, VerifyFragment.class);
        type(R.id.verifyPhone_editText, "0911000003");
        click(find(R.id.verifyPhone_btn_step1));
        waitFor("step 2", () -> pager(R.id.verify_main_tab_content) == 1);
        type(R.id.verifyCheck_editText, server.lastCode("0911000003"));
        click(find(R.id.verifyCheck_btn_step2));
        waitFor("step 3", () -> pager(R.id.verify_main_tab_content) == 2);
        // The step-2 success toast is shown by the time step 3 appears.
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.verify_2_success)));
        type(R.id.verifyPasswd_editText, "carl5678");
        // As in register, the box must be ticked before the step-3 button is tapped.
        find(R.id.verify_passwd_checkbox).performClick();
        click(find(R.id.verifyPasswd_btn_step3));

        // Verification logs in by itself and opens the profile editor, with the hashed password
        // and user id checked as for register.
        waitFor("the automatic login and the profile page", () -> pref("sessionId") != null && top() instanceof EditMemberInfoFragment);
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.verify_3_success)));
        assertEquals(HashUtil.HashPwd("carl5678"), server.user("0911000003").password);
        assertEquals(server.user("0911000003").userId, pref("userId"));
    }

    @Test
    public void leavingAStepFlowAsksFirst() {
        launch();
        openLoginFromMyTab();
        open(R.id.btn_create_account, RegisterFragment.class);
        // The cancel icon asks before leaving, and the continue entry keeps the flow on top.
        click(find(R.id.img_cancel));
        assertTrue(dialogText().contains(activity.getString(R.string.register_close_dialog)));
        tapInDialog(activity.getString(R.string.register_close_dialog_continue));
        assertTrue("continuing stays", top() instanceof RegisterFragment);
        activity.onBackPressed();
        idle(500);
        // The back key shows the same leave dialog as the cancel icon.
        assertTrue("back asks too", dialogText().contains(activity.getString(R.string.register_close_dialog)));
        tapInDialog(activity.getString(R.string.register_close_dialog_confirm));
        waitFor("the login page", () -> top() instanceof FragmentLogin);

        open(R.id.fragment_my_login_forgot_password, ForgetFragment.class);
        // The forgot-password flow asks on back too, even at step 1.
        activity.onBackPressed();
        idle(500);
        assertTrue(dialogText().contains(activity.getString(R.string.forget_close_dialog)));
        tapInDialog(activity.getString(R.string.forget_close_dialog_confirm));
        waitFor("the login page", () -> top() instanceof FragmentLogin);

        open(R.id.fragment_my_login_certification_member, VerifyFragment.class);
        click(find(R.id.verify_img_cancel));
        assertTrue(dialogText().contains(activity.getString(R.string.verify_close_dialog)));
        tapInDialog(activity.getString(R.string.verify_close_dialog_continue));
        assertTrue(top() instanceof VerifyFragment);
        // After a continue the cancel icon asks again, and the confirm entry leaves for the login
        // page.
        click(find(R.id.verify_img_cancel));
        tapInDialog(activity.getString(R.string.verify_close_dialog_confirm));
        waitFor("the login page", () -> top() instanceof FragmentLogin);
    }
}
