/*
 * Covers behaviours that cut across pages: the version check with its forced and optional update
 * dialogs, the offline bar with cached pages and reload, a language change while in the
 * background, and the routes behind the server dialog's buttons. start() and startAsking() replace
 * launch() where the logo page is stopped by a dialog or by a permission request, so they do not
 * wait for it to close. The server is shared with other tests, so every test that changes its
 * version, slots or gifts puts them back in a finally block.
 */
package com.galdetia.doraemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galdetia.doraemon.cfg.Cfg;
import com.galdetia.doraemon.fragment.course.CourseInfoFragment;
import com.galdetia.doraemon.fragment.course.NewGiftListFragment;
import com.galdetia.doraemon.fragment.login.FragmentLogin;
import com.galdetia.doraemon.fragment.login.RegisterFragment;
import com.galdetia.doraemon.fragment.login.VerifyFragment;
import com.galdetia.doraemon.fragment.my.EditMemberInfoFragment;
import com.galdetia.doraemon.fragment.my.EditMemberPasswdFragment;
import com.galdetia.doraemon.fragment.logo.FragmentLogo;
import com.galdetia.doraemon.utils.ScheduleIdOrSearchConditionUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.Locale;

import stubserver.Db;

/** App-wide jobs: version check and forced update, no-network bar and reload, language change, server-dialog buttons. */
public class AppWideJobsTest extends AppTest {

    /** Starts MainActivity without waiting for the logo page to close (the version dialog stops it). */
    private void start() {
        // The same permissions launch() grants, but without registering the calendar provider and
        // without waiting for the logo page.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        startAsking();
    }

    /** Starts MainActivity on a phone that has granted nothing yet, so the logo page asks. */
    private void startAsking() {
        // Nothing is granted here, so the logo page's permission request is left for the test to
        // answer.
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /** Taps Allow in the system's permission dialog: the activity pauses under it, gets its result, and resumes. */
    private void allowInTheSystemDialog() {
        // Robolectric's permission request appears as an activity started for a result, carrying
        // the requested names.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        // Pausing and resuming around the result reproduces how the activity sits under the system
        // dialog while it is shown.
        controller.pause();
        // The all-zero results array marks every permission as granted.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[names.length]));
        controller.resume();
    }

    /** The shown dialog whose title is the given text (waits for it). */
    private Dialog dialog(String title) {
        waitFor("dialog " + title, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // The match is on the dialog's txt_title text exactly, so a dialog with a different
            // title keeps the wait going.
            return d != null && d.isShowing() && title.equals(((TextView) d.findViewById(R.id.txt_title)).getText().toString());
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Checks that the store page of this app was opened and the activity closes. */
    private void assertStoreOpenedAndClosed() {
        // The app must both start a view intent for its own package's store page and finish
        // itself.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertNotNull("store page opened", store);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        assertTrue("app closes", activity.isFinishing());
    }

    @Test
    public void versionCheck_forcedAndOptionalAtStart_forcedOnResume() {
        Context app = RuntimeEnvironment.getApplication();
        String title = app.getString(R.string.upgrade_title), update = app.getString(R.string.upgrade_confirm);
        try {
            // Forced: one button, opens the store page and closes the app.
            server.setVersion("1.16.0", true);
            start();
            Dialog d = dialog(title);
            assertEquals(View.GONE, d.findViewById(R.id.txt_button_2h).getVisibility());
            tapButton(d, update);
            assertStoreOpenedAndClosed();

            // Optional, "now": opens the store page and closes the app.
            server.setVersion("1.16.0", false);
            start();
            tapButton(dialog(title), app.getString(R.string.upgrade_now));
            assertStoreOpenedAndClosed();

            // Optional, "later": goes on to the course home.
            start();
            tapButton(dialog(title), app.getString(R.string.upgrade_later));
            waitFor("the logo page to close", () -> !(top() instanceof FragmentLogo));
            idle(1000);
            assertNull(top());
            assertTrue(screenText().contains(activity.getResources().getStringArray(R.array.fragment_main_title)[0]));
            assertNull(shadowOf(activity).getNextStartedActivity());

            // A later resume of the course home checks again: now forced.
            server.setVersion("1.16.0", true);
            // Going through stop and restart, as on a return from the background, makes the course
            // home ask the server again.
            controller.pause().stop().restart().start().resume();
            tapButton(dialog(title), update);
            assertStoreOpenedAndClosed();
        } finally {
            // Puts the server back to the version the other tests run against, so their starts are
            // not stopped by this dialog.
            server.setVersion("1.15.8", false);
        }
    }

    /**
     * A null active network means offline; otherwise a connected Wi-Fi network is reported.
     */
    private void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Opens a class's detail as a timetable row does. */
    private void openClass(String scheduleId) {
        activity.changeCourseInfoFragment(scheduleId);
        ScheduleIdOrSearchConditionUtils.saveScheduleId(activity, scheduleId);
        waitFor("the class detail", () -> top() instanceof CourseInfoFragment);
        idle(1000);
    }

    private String freeSeats() {
        return ((TextView) activity.findViewById(R.id.textview_free_seat)).getText().toString();
    }

    @Test
    public void noNetwork_cachedDetailAndBar_reloadWithNetworkBack() {
        Db.Slot slot = server.slot("w08");
        // The schedule id is the slot code, a dash and the next Wednesday's date as eight digits;
        // next() never returns today, so on a Wednesday it is a week ahead.
        String id = "w08-" + LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.WEDNESDAY)).format(DateTimeFormatter.BASIC_ISO_DATE);
        View bar = null;
        try {
            launch();
            bar = activity.findViewById(R.id.no_network_layout);
            openClass(id);
            // The first, online visit shows the server's current capacity as the free seats.
            assertEquals(String.valueOf(slot.capacity), freeSeats());
            assertEquals(View.GONE, bar.getVisibility());
            activity.onBackPressed();
            idle(500);

            // Offline: the detail shows what was cached, and the bar slides in; meanwhile the server's class shrinks.
            network(false);
            slot.capacity -= 2;
            openClass(id);
            // Offline, the page shows the cached value from the first visit: with a capacity of 12
            // cut to 10 on the server, it still shows 12.
            assertEquals(String.valueOf(slot.capacity + 2), freeSeats());
            assertEquals(View.VISIBLE, bar.getVisibility());
            // An action offline only tells that there is no network: the Book button opens no login page.
            click(activity.findViewById(R.id.rl_bottom));
            tapButton(dialog(activity.getString(R.string.custom_dialog_no_network_title)), activity.getString(R.string.custom_dialog_confirm));
            assertTrue(top() instanceof CourseInfoFragment);

            // Network back: the bar's reload button reloads the page from the server, and the bar goes.
            network(true);
            click(activity.findViewById(R.id.img_no_network_cancel));
            // bar is reassigned above and so is not effectively final; this copy lets the lambda
            // capture it.
            View b = bar;
            waitFor("the reload", () -> freeSeats().equals(String.valueOf(slot.capacity)) && b.getVisibility() == View.GONE);
            assertTrue(top() instanceof CourseInfoFragment);
        } finally {
            // Restores the shared slot and the network, so later tests see the original capacity
            // and are online.
            slot.capacity += 2;
            if (activity != null) network(true);
        }
    }

    @Test
    public void firstStartWithoutNetwork_emptyCachesShowTheTabsAndTheBar_reloadFillsTheHome() {
        // A new phone with no network: nothing is cached yet, so every screen reads its cache as missing. The logo page
        // asks for the phone permissions, and the user allows them.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Set on the application's manager before any activity exists, so the first start already
        // sees no network.
        shadowOf(cm).setActiveNetworkInfo(null);
        startAsking();
        idle(500);
        allowInTheSystemDialog();
        waitFor("the logo page to close", () -> !(top() instanceof FragmentLogo));
        idle(1000);
        View bar = activity.findViewById(R.id.no_network_layout);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertTrue(screenText().contains(activity.getResources().getStringArray(R.array.fragment_main_title)[0]));
        RecyclerView banner = activity.findViewById(R.id.recycler_banner);
        // With nothing cached, the banner has no adapter or no items.
        assertTrue(banner.getAdapter() == null || banner.getAdapter().getItemCount() == 0);

        network(true);
        click(activity.findViewById(R.id.img_no_network_cancel));
        // The reload must both fill the banner from the server and hide the bar.
        waitFor("the home from the server", () -> banner.getAdapter() != null && banner.getAdapter().getItemCount() > 0
                && bar.getVisibility() == View.GONE);
    }

    @Test
    public void languageChangeInBackground_relaunchesFromTheStart() {
        // The default locale is process-wide, so it is saved here and restored in finally.
        Locale before = Locale.getDefault();
        try {
            launch();
            controller.pause().stop();
            Locale.setDefault(Locale.TRADITIONAL_CHINESE);
            // On resume after the change, the app starts MainActivity again with CLEAR_TOP.
            controller.restart().start().resume();
            Intent relaunch = shadowOf(activity).getNextStartedActivity();
            assertNotNull("relaunched", relaunch);
            assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
            assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

            // The relaunched MainActivity starts over with the logo page and reaches the course home.
            controller = Robolectric.buildActivity(MainActivity.class, relaunch).setup();
            activity = controller.get();
            assertTrue(top() instanceof FragmentLogo);
            waitFor("the logo page to close", () -> !(top() instanceof FragmentLogo));
            idle(1000);
            assertNull(top());
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            // Resets the locale and the static language flags, so later tests do not see a
            // language change.
            Locale.setDefault(before);
            Cfg.mLanguage = null;
            MainActivity.mLanguageChange = false;
        }
    }

    /**
     * Unlike the helper in AccountJobsTest, this one does not idle; the click that follows does.
     */
    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps the server dialog's button with this title. */
    private void tapButton(Dialog d, String title) {
        // Checks the two button slots in order and taps the first whose text matches the title
        // exactly.
        for (int id : new int[] {R.id.txt_button_1h, R.id.txt_button_2h}) {
            if (((TextView) d.findViewById(id)).getText().toString().equals(title)) {
                click(d.findViewById(id));
                return;
            }
        }
        throw new AssertionError("no button " + title);
    }

    /** The session the app keeps in its preferences. */
    private static String session() {
        // Reads the preference file by name, apart from the app's own helper, so the stored
        // session can be checked directly.
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.galdetia.doreamon", Context.MODE_PRIVATE).getString("sessionId", null);
    }

    @Test
    public void serverDialogButtons_dismissBackToRegisterOrVerifyAndEditProfile() {
        // A gift with an end date a week ahead is added to this member so the gift box has a row
        // to tap; finally removes it from the shared server.
        Db.User ben = server.user("0911000002");
        Db.Gift gift = new Db.Gift();
        gift.giftMemberId = "gm-ben-welcome";
        gift.title = "Welcome gift";
        gift.description = "A class for new members";
        gift.end = LocalDate.now().plusDays(7).toString();
        ben.gifts.add(gift);
        try {
            launch();
            // Asking for the gift box while logged out opens the login page first.
            activity.changeNewGiftFragment();  // the gift box asks for a login first
            waitFor("the login page", () -> top() instanceof FragmentLogin);

            // DISMISS: a wrong password's dialog closes, the login page stays.
            type(R.id.editText_account, "0911000002");
            type(R.id.editText_password, "wrong-pass");
            click(activity.findViewById(R.id.btn_start_use));
            tapButton(dialog("Wrong password"), "OK");
            // The OK button only closes the dialog.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertTrue(top() instanceof FragmentLogin);
            assertNull(session());

            // GOTO BACK_REGISTER: registering a registered phone goes back from the register steps; no code is sent.
            click(activity.findViewById(R.id.btn_create_account));
            waitFor("the register page", () -> top() instanceof RegisterFragment);
            type(R.id.registerPhone_editText, "0911000001");
            click(activity.findViewById(R.id.registerPhone_btn_step1));
            // The server refuses the number, and OK goes back to the login page with no code
            // issued.
            tapButton(dialog("Phone number already registered"), "OK");
            waitFor("the login page", () -> top() instanceof FragmentLogin);
            assertNull(server.lastCode("0911000001"));

            // GOTO BACK_VERIFY: verifying a verified member goes back from the verify steps.
            click(activity.findViewById(R.id.fragment_my_login_certification_member));
            waitFor("the verify page", () -> top() instanceof VerifyFragment);
            type(R.id.verifyPhone_editText, "0911000001");
            click(activity.findViewById(R.id.verifyPhone_btn_step1));
            // An already verified member is refused, and OK goes back to the login page with no
            // code issued.
            tapButton(dialog("Membership already verified"), "OK");
            waitFor("the login page", () -> top() instanceof FragmentLogin);
            assertNull(server.lastCode("0911000001"));

            // GOTO EDITMEMBER: logged in, the gift box opens; a member without a full profile is sent to edit it.
            type(R.id.editText_account, "0911000002");
            type(R.id.editText_password, "ben12345");
            click(activity.findViewById(R.id.btn_start_use));
            waitFor("the gift box", () -> top() instanceof NewGiftListFragment && ((RecyclerView) activity.findViewById(R.id.data_list)).getChildCount() > 0);
            // Taps the bottom part of the first gift row.
            click(((RecyclerView) activity.findViewById(R.id.data_list)).getChildAt(0).findViewById(R.id.rl_bottom));
            tapButton(dialog("Please complete your profile"), "Edit profile");
            waitFor("the profile page", () -> top() instanceof EditMemberInfoFragment);
            // Being sent to the profile page takes nothing: the gift stays untaken and the wallet
            // keeps its single entry.
            assertFalse(gift.taken);
            assertEquals(1, ben.wallet.size());
        } finally {
            ben.gifts.remove(gift);
        }
    }

    @Test
    public void serverDialogButtons_expiredSessionLogsOutToHome() {
        // The phone kept a session the server no longer knows.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.galdetia.doreamon", Context.MODE_PRIVATE).edit()
                .putString("sessionId", "expired-session").putString("userId", "u5a1c0e01").putString("member_account", "0911000001").commit();
        String hash = server.user("0911000001").password;
        launch();
        assertTrue(Cfg.loginStatus);
        activity.changeEditMemberPasswdFragment();
        waitFor("the password page", () -> top() instanceof EditMemberPasswdFragment);
        type(R.id.TextInputLayout_old_passwd_editText, "amy12345");
        type(R.id.TextInputLayout_new_passwd_editText, "amy98765");
        click(activity.findViewById(R.id.edit_passwd_save));

        // GOTO DISMISSORBTH: back to the course home, logged out.
        tapButton(dialog("Please log in"), "OK");
        waitFor("the course home", () -> top() == null);
        assertFalse(Cfg.loginStatus);
        assertNull(Cfg.SESSIONID);
        assertNull(session());
        assertEquals(0, ((android.support.design.widget.TabLayout) activity.findViewById(R.id.tab_layout)).getSelectedTabPosition());
        // The refused request left the server's stored password hash unchanged.
        assertEquals(hash, server.user("0911000001").password);
    }
}
