/*
 * Covers gifts, the message center and push handling against the stub server, logged in as one
 * seeded account. Tests stop and rebuild MainActivity to act like new starts: relaunch() keeps
 * stored preferences and server state, and launchFromPush() restarts from a notification tap's
 * intent. Pushes go through the real messaging service, and the intent its notification holds is
 * replayed, so each test checks both the notification and the page it opens. Lists are laid out by
 * hand at a fixed phone size before their children are read, and freshProcess clears the statics
 * that would otherwise carry a session or a pending push into the next test.
 */
package com.galdetia.doraemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.galdetia.doraemon.cfg.Cfg;
import com.galdetia.doraemon.fragment.course.CourseCancelFragment;
import com.galdetia.doraemon.fragment.course.CourseInfoFragment;
import com.galdetia.doraemon.fragment.course.MessageCenterFragment;
import com.galdetia.doraemon.fragment.course.NewGiftListFragment;
import com.galdetia.doraemon.fragment.login.FragmentLogin;
import com.galdetia.doraemon.fragment.logo.FragmentLogo;
import com.galdetia.doraemon.fragment.my.TicketInvalidFragment;
import com.galdetia.doraemon.recevier.FCM_FirebaseClickAction;
import com.galdetia.doraemon.service.FCM_FirebaseInstanceIdService;
import com.galdetia.doraemon.service.FCM_FirebaseMessagingService;
import com.galdetia.doraemon.utils.SharedPreference;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import stubserver.Db;

/** Gift popup and gift box, message center, push token upload, push notifications. */
public class GiftMessageJobsTest extends AppTest {
    /**
     * The seeded account's login and the key for its server record.
     */
    private static final String AMY = "0911000001";

    /** Each method starts as a fresh process would: no session in memory, no pending push. */
    @Before
    public void freshProcess() {
        // Without these resets a later test would start already logged in, skipping the login page
        // that logIn waits for.
        Cfg.SESSIONID = Cfg.USER_ID = null;
        Cfg.loginStatus = Cfg.isTooFastClick = false;
        // Clears any push that an earlier start left pending, so a plain launch opens no push
        // page.
        MainActivity.pushdata = null;
        MainActivity.context = null;
    }

    @Test
    public void giftPopupAfterStartThenGiftBoxTakesAGift() {
        launch();
        logIn(activity.findViewById(R.id.img_message_center));
        // The gift popup is shown on a start after login, so the app is started again.
        relaunch();

        waitFor("the gift popup", () -> popup() != null && popup().isShowing());
        RecyclerView cards = popup().getContentView().findViewById(R.id.gift_list);
        // The popup's list has no parent layout pass in the test, so it is laid out by hand before
        // its cards are read.
        layout(cards);
        String shown = String.join("|", texts(cards));
        assertTrue(shown, shown.contains("Birthday bonus") && shown.contains("Free spin class"));
        // Showing the popup must mark every gift's popup as read on the server.
        waitFor("the popup marked read", () -> server.user(AMY).gifts.stream().allMatch(g -> g.popupRead));
        assertEquals(R.mipmap.ic_gift_new, imageRes(activity.findViewById(R.id.img_New_gift)));

        // Tapping a card closes the popup and opens the gift box.
        click(cards.getChildAt(1));
        assertFalse(popup().isShowing());
        waitFor("the gift box", () -> top() instanceof NewGiftListFragment && list(R.id.data_list).getChildCount() == 2);
        RecyclerView gifts = list(R.id.data_list);
        assertTrue(pageText().contains("Gift box"));
        View spin = row(gifts, "Free spin class");
        assertTrue(texts(spin).contains("Get it"));
        click(spin.findViewById(R.id.rl_bottom));

        waitFor("the take dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        List<String> dialog = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The take dialog names the wallet item the gift adds.
        assertTrue(dialog.toString(), dialog.contains("Gift received") && dialog.toString().contains("Gift spin pass) was added to your wallet."));
        Db.User amy = server.user(AMY);
        assertTrue(amy.wallet.stream().anyMatch(e -> e.name.equals("Gift spin pass") && e.amount == 1));
        assertTrue(amy.gifts.stream().anyMatch(g -> g.title.equals("Free spin class") && g.taken));
        // After a take the box reloads, and the row's button text changes to the received state.
        waitFor("the reloaded row", () -> texts(row(list(R.id.data_list), "Free spin class")).contains("Received"));
    }

    @Test
    public void giftAndMessageErrorsShowAsTheAppShowsThem() {
        launch();
        logIn(activity.findViewById(R.id.img_message_center));
        waitFor("the system notices", () -> list(R.id.message_center_system_notification_list).getChildCount() == 3);
        click(top().getView().findViewById(R.id.img_message_center_Left));
        click(activity.findViewById(R.id.img_New_gift));
        waitFor("the gift box", () -> top() instanceof NewGiftListFragment && list(R.id.data_list).getChildCount() == 2);

        // taken meanwhile on another phone: the server's reply (type 0) shows as a toast
        server.user(AMY).gifts.stream().filter(g -> g.title.equals("Free spin class")).findFirst().get().taken = true;
        // The server already counts the gift as taken, so the app's take request gets a refusal
        // whose message is shown as a toast.
        click(row(list(R.id.data_list), "Free spin class").findViewById(R.id.rl_bottom));
        waitFor("the server's message", () -> "You already received this gift".equals(ShadowToast.getTextOfLatestToast()));

        // no network: the take is not sent, a dialog says so; the message center shows what it cached
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app checks connectivity before sending.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(row(list(R.id.data_list), "Birthday bonus").findViewById(R.id.rl_bottom));
        String noNetwork = activity.getString(R.string.custom_dialog_no_network_title);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(noNetwork));
        // Proves the take request never reached the server.
        assertFalse(server.user(AMY).gifts.stream().anyMatch(g -> g.title.equals("Birthday bonus") && g.taken));
        ShadowDialog.getLatestDialog().dismiss();
        click(top().getView().findViewById(R.id.img_cancel));
        click(activity.findViewById(R.id.img_message_center));
        waitFor("the cached notices", () -> top() instanceof MessageCenterFragment
                && list(R.id.message_center_system_notification_list).getChildCount() == 3);
        // The message center shows cached notices along with its no-network banner.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_network_layout).getVisibility());
    }

    @Test
    public void messageCenterListsPullsPagesAndEnds() throws Exception {
        launch();
        logIn(activity.findViewById(R.id.img_message_center));
        assertTrue(top() instanceof MessageCenterFragment);

        waitFor("the system notices", () -> list(R.id.message_center_system_notification_list).getChildCount() == 3);
        String system = String.join("|", texts(list(R.id.message_center_system_notification_list)));
        assertTrue(system, system.contains("Server maintenance tonight from 02:00 to 03:00."));

        TabLayout tabs = top().getView().findViewById(R.id.tab_layout_message_fragment);
        tabs.getTabAt(1).select();
        idle(500);
        RecyclerView brand = list(R.id.message_center_brand_notification_list);
        // The first brand page holds four messages.
        waitFor("the first brand page", () -> brand.getChildCount() == 4);
        // Scrolling past the end asks for the next page, which brings two more.
        brand.smoothScrollBy(0, 2000);
        waitFor("the next brand page", () -> brand.getAdapter().getItemCount() == 6);
        layout(brand);
        assertTrue(texts(brand).toString(), String.join("|", texts(brand)).contains("Welcome to Sample Gym!"));
        brand.smoothScrollBy(0, 2000);
        // A further scroll finds no more pages; the app says so and adds no rows.
        waitFor("the end toast", () -> "No more messages".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(6, brand.getAdapter().getItemCount());

        tabs.getTabAt(2).select();
        idle(500);
        waitFor("the personal notices", () -> texts(list(R.id.message_center_personal_notification_list)).contains("Your 10-class pack is ready to use."));
        Db.Notice news = new Db.Notice();
        news.id = 10000;
        news.content = "Your towel voucher expires soon.";
        news.timestamp = "2026/01/01 10:00";
        // Added on the server only, so it can appear in the app only through the pull to refresh.
        server.user(AMY).notices.add(news);
        // Pulling the swipe layout reloads the personal list.
        pull(top().getView().findViewById(R.id.message_center_personal_notification_list_swipe_layout));
        waitFor("the pulled notice", () -> texts(list(R.id.message_center_personal_notification_list)).contains(news.content));
    }

    @Test
    public void courseHomeUploadsThePushToken() {
        launch();
        logIn(activity.findViewById(R.id.img_message_center));
        // With the stored token cleared, the course home must send it again on the next start.
        server.user(AMY).pnId = null;
        relaunch();
        // The token is compared to the server's stored value until they match.
        waitFor("the token on the server", () -> FCM_FirebaseInstanceIdService.getToken().equals(server.user(AMY).pnId));
    }

    @Test
    public void pushTapOpensBookingScheduleOrVoidedTickets() throws Exception {
        launch();
        logIn(activity.findViewById(R.id.img_message_center));
        String scheduleId = laterYogaClass();
        String bookingId = book(scheduleId);

        launchFromPush("schedule", scheduleId, null, "A seat is free in Yoga Flow");
        waitFor("the course detail", () -> top() instanceof CourseInfoFragment);
        waitFor("the course name", () -> pageText().contains("Yoga Flow"));

        launchFromPush("bookingOrder", null, bookingId, "Your booking");
        waitFor("the booking record", () -> top() instanceof CourseCancelFragment && pageText().contains("Yoga Flow"));

        launchFromPush("invalidWallet", null, null, "Tickets expired");
        waitFor("the voided tickets", () -> top() instanceof TicketInvalidFragment && pageText().contains("Old points pack"));

        // The push intent of the last start is not reused by a start from the icon.
        relaunch(); // a later start of the app, from its icon, opens no page of the old push
        assertTrue(String.valueOf(top()), top() == null);
    }

    @Test
    public void pushWhileRunningMarksNewAndOpensMessageCenter() {
        launch();
        logIn(activity.findViewById(R.id.img_message_center));
        click(top().getView().findViewById(R.id.img_message_center_Left));
        ImageView bell = activity.findViewById(R.id.img_message_center);
        assertEquals(R.mipmap.icon_alert, imageRes(bell));

        // The app is running, so the message marks the bell as new at once.
        Intent tap = receive(push("bookingOrder", null, "bo1", "Your booking"));
        idle(300);
        assertEquals(R.mipmap.icon_alert_new, imageRes(bell));
        // The flag is stored as text in shared preferences, so it survives a restart.
        assertEquals("true", SharedPreference.SharedPerferenceGetter(activity, "new_Message", "boolean"));
        assertEquals(FCM_FirebaseClickAction.class.getName(), tap.getComponent().getClassName());

        // Starting the click-action activity from the tap intent opens the message center and
        // clears the new mark.
        Robolectric.buildActivity(FCM_FirebaseClickAction.class, tap).setup();
        waitFor("the message center", () -> top() instanceof MessageCenterFragment);
        click(top().getView().findViewById(R.id.img_message_center_Left));
        assertEquals(R.mipmap.icon_alert, imageRes(bell));
        assertEquals("false", SharedPreference.SharedPerferenceGetter(activity, "new_Message", "boolean"));
    }

    // ------------------------------------------------------------------ helpers

    /** Taps an entry that needs a login, and logs in as Amy on the login page it opens. */
    private void logIn(View entry) {
        // The entry must be one that needs a login, otherwise no login page opens and the wait
        // times out.
        click(entry);
        waitFor("the login page", () -> top() instanceof FragmentLogin);
        View page = top().getView();
        ((EditText) page.findViewById(R.id.editText_account)).setText(AMY);
        ((EditText) page.findViewById(R.id.editText_password)).setText("amy12345");
        click(page.findViewById(R.id.btn_start_use));
        // Login is done when some page other than the login page is on top.
        waitFor("the login", () -> !(top() instanceof FragmentLogin) && top() != null);
    }

    /** Closes the app and starts it again, keeping what it stored. */
    private void relaunch() {
        // Full teardown of the old activity before launch() builds a new one; preferences and
        // server data stay.
        controller.pause().stop().destroy();
        launch();
    }

    /** A push arrives while the app is closed; its notification is tapped. */
    private void launchFromPush(String toPage, String scheduleId, String bookingId, String title) {
        controller.pause().stop().destroy();
        Intent tap = receive(push(toPage, scheduleId, bookingId, title));
        // A tap while the app is closed must start MainActivity with the push bundle under "push".
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(toPage, tap.getBundleExtra("push").getString("toPage"));
        // Readies the application as a start needs, since the activity is built here from the tap
        // intent instead of through launch().
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // The new controller replaces the old one so later helpers act on this activity.
        controller = Robolectric.buildActivity(MainActivity.class, tap).setup();
        activity = controller.get();
        // The start shows the logo page first; the push page can open only after it closes.
        waitFor("the logo page to close", () -> !(top() instanceof FragmentLogo));
        idle(1000);
    }

    private static RemoteMessage push(String toPage, String scheduleId, String bookingId, String title) {
        Bundle data = new Bundle();
        data.putString("contentTitle", title);
        data.putString("contentText", "Tap to see more");
        data.putString("toPage", toPage);
        // Ids are put only when given, as each page type needs only its own id.
        if (scheduleId != null) data.putString("obfuscatedScheduleId", scheduleId);
        if (bookingId != null) data.putString("obfuscatedBookingOrderId", bookingId);
        return new RemoteMessage(data);
    }

    /** Hands the message to the push service and returns the intent its notification's tap starts. */
    private Intent receive(RemoteMessage message) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears older notifications so exactly one, from this message, is expected.
        nm.cancelAll();
        Robolectric.setupService(FCM_FirebaseMessagingService.class).onMessageReceived(message);
        // The service must post exactly one notification per message.
        assertEquals(1, shadowOf(nm).size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(message.getData().get("contentTitle"), shadowOf(n).getContentTitle().toString());
        assertEquals(Cfg.CHANNEL_ID, n.getChannelId());
        // The notification's tap intent, replayed by the callers to act out the user's tap.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    /** A Yoga Flow class (course c1) in the coming week, after today (so still open), as slotId-yyyyMMdd. */
    private static String laterYogaClass() {
        // Starts at tomorrow, so today's classes, which may already have begun, are never picked.
        for (int d = 1; d <= 7; d++) {
            LocalDate day = LocalDate.now().plusDays(d);
            for (int i = 1; i <= 21; i++) {
                Db.Slot s = server.slot(String.format("w%02d", i));
                if (s.day == day.getDayOfWeek().getValue() && s.courseId.equals("c1")) {
                    // BASIC_ISO_DATE gives yyyyMMdd, the date part of a schedule id.
                    return s.slotId + "-" + day.format(DateTimeFormatter.BASIC_ISO_DATE);
                }
            }
        }
        throw new AssertionError("no Yoga Flow class this week");
    }

    /** Amy books one seat with points, as the booking page would, through the server's API. */
    private static String book(String scheduleId) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "api/v2/app/brands/" + Cfg.BRAND_ID
                + "/schedule/" + scheduleId + "/addBooking").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("X-Session-Id", Cfg.SESSIONID);
        try (OutputStream out = c.getOutputStream()) {
            out.write("{\"howManyBooking\":1,\"pointType\":1}".getBytes(StandardCharsets.UTF_8));
        }
        // A booking the server refuses fails the test here.
        assertEquals(200, c.getResponseCode());
        List<Db.Booking> mine = server.bookings();
        // The newest booking is assumed to be the one just made.
        return mine.get(mine.size() - 1).bookingOrderId;
    }

    private String pageText() { // the page over the tabs
        return String.join("\n", texts(top().getView()));
    }

    private PopupWindow popup() { return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(); }

    private RecyclerView list(int id) {
        RecyclerView r = top().getView().findViewById(id);
        // A RecyclerView creates no children until it is laid out, so counts and rows are read
        // after a layout pass.
        layout(r);
        return r;
    }

    private static void layout(View v) {
        // A fixed 1080 by 1920 window; only rows that fit inside it exist as children.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only laid-out children are searched, so a row outside the window is not found.
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /**
     * The resource id the shown drawable was built from, used to tell icon states apart.
     */
    private static int imageRes(ImageView v) { return shadowOf(v.getDrawable()).getCreatedFromResId(); }

}
