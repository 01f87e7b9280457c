/*
 * Robolectric tests that drive the app's booking screens against a stub server and check both what
 * the screens show and what the server's Db holds afterwards. Each test launches the activity,
 * moves through pages by clicking views, and polls with waitFor until the expected fragment is on
 * top before reading it. Seat counts, wallet balances and the latest booking are read from the
 * server before and after, so every change is checked as a difference. A second phone is simulated
 * through raw HTTP POSTs that log in, book and cancel as the app would. Schedule ids are built
 * from a slot id and the next matching weekday, so the tests always target a future class.
 */
package com.galdetia.doraemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabWidget;
import android.widget.TextView;

import com.galdetia.doraemon.cfg.Cfg;
import com.galdetia.doraemon.fragment.course.CourseCancelFragment;
import com.galdetia.doraemon.fragment.course.CourseInfoFragment;
import com.galdetia.doraemon.fragment.course.CoursePayFragment;
import com.galdetia.doraemon.fragment.course.SearchCourseFragment;
import com.galdetia.doraemon.fragment.login.FragmentLogin;
import com.galdetia.doraemon.utils.HashUtil;
import com.galdetia.doraemon.utils.ScheduleIdOrSearchConditionUtils;
import com.galdetia.doraemon.view.CourseInfoAppointmentItem;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import stubserver.Db;

/** Booking jobs and the buttons of the server's dialogs on their paths. */
public class BookingJobsTest extends AppTest {

    /** Cfg's statics outlive a test in this JVM: a new start of the app has no class page's id kept. */
    @Before
    public void noClassPagesKept() {
        Cfg.mScheduleIdList.clear();
    }

    @Test
    public void booksFromTheCourseDetailThroughTheLoginPageAndAddsTheRecordToTheCalendar() {
        String sid = scheduleId("w09", 3); // Spin Power, Wednesday 20:30, 15 seats, up to 3 a booking
        // Both values are read before launch so that the later checks measure only what this
        // booking used; wallet type 2 is the one the class-pack payment draws on, since the
        // booking's pointType is asserted to be 2 at the end.
        int classesBefore = balance("0911000001", 2), freeBefore = server.freeSeats(sid);
        launch();
        openCourse(sid);
        click(pageView(R.id.rl_bottom)); // Book, not logged in: the login page opens first
        waitFor("the login page", () -> top() instanceof FragmentLogin);
        logIn("0911000001", "amy12345");
        waitFor("the pay page", () -> top() instanceof CoursePayFragment && payOptions().size() > 0);
        // The timetable's day tab carries no booking mark before the booking, which makes the
        // VISIBLE check at the end meaningful.
        assertEquals(View.INVISIBLE, bookingMark(sid).getVisibility());
        assertEquals(freeBefore + " seats left", ((TextView) pageView(R.id.textview_free_seat)).getText().toString());
        assertEquals("Up to 3", ((TextView) pageView(R.id.textview_can_pay_max)).getText().toString());
        assertEquals(List.of("Points", "Class pack", "Pass"), payOptions());
        click(pageView(R.id.imageview_plus));
        click(pageView(R.id.imageview_plus)); // 3 people: the 2 spin passes no longer cover it
        assertEquals("3", ((TextView) pageView(R.id.textview_pay_now)).getText().toString());
        assertEquals(List.of("Points", "Class pack"), payOptions());
        assertTrue(screenText().contains("12 pts"));
        // payOptions just re-laid the list out with two rows, Points and Class pack, so child 1 is
        // Class pack.
        click(((RecyclerView) pageView(R.id.pay_type_list)).getChildAt(1)); // Class pack
        click(pageView(R.id.rl_bottom));
        waitFor("the booking record", () -> top() instanceof CourseCancelFragment && screenText().contains("Booked"));

        String text = screenText();
        assertTrue(text, text.contains("Spin Power") && text.contains("3 seats") && text.contains("Class pack 3 classes"));
        // With, for example, 15 free seats and 5 classes beforehand, the expected list is 12, 2,
        // 3, 2.
        assertEquals(List.of(freeBefore - 3, classesBefore - 3, 3, 2), // seats, classes, the booking's seats and payment
                List.of(server.freeSeats(sid), balance("0911000001", 2), lastBooking(sid).count, lastBooking(sid).pointType));

        View calendar = pageView(R.id.imageview_calendar);
        assertTrue(calendar.isEnabled());
        click(calendar);
        allow();
        tap(dialog(), "OK");
        assertEquals("Added to your calendar", ShadowToast.getTextOfLatestToast());
        assertEquals(1, PhoneCalendar.events.size());
        assertEquals("Spin Power", PhoneCalendar.events.get(0).getAsString("title"));
        assertFalse("the icon greys once the event is there", calendar.isEnabled());

        // top() being null is how the test knows every pushed page has been popped and the
        // timetable is showing again.
        activity.onBackPressed(); // the record, pay and detail pages all close
        waitFor("the timetable", () -> top() == null);
        assertEquals("the timetable marks the booked day", View.VISIBLE, bookingMark(sid).getVisibility());

        // A "schedule" push for another class then opens that class.
        pushOpensHiitBlast();
    }

    /**
     * Books three seats with points (3 seats at 3 pts gives 9 pts) after a failed offline attempt,
     * then cancels 2 seats from the course detail and the last one from the booking record,
     * checking that points and seats return in step.
     */
    @Test
    public void booksLoggedInWithPointsThenCancelsSeatsFromTheCourseDetailAndTheBookingRecord() {
        String sid = scheduleId("w12", 4); // Yoga Flow, Thursday 21:30, 3 pts a seat
        int pointsBefore = balance("0911000001", 1), freeBefore = server.freeSeats(sid);
        launch();
        logInFromMyTab("0911000001", "amy12345");
        openCourse(sid);
        click(pageView(R.id.rl_teacher)); // the trainer's classes, as a search
        waitFor("the search page", () -> top() instanceof SearchCourseFragment && searchTag(sid) != null);
        assertEquals("All levels", searchTag(sid));
        click(searchRow(sid));
        waitFor("the course detail", () -> top() instanceof CourseInfoFragment && bottomText().equals("Book"));
        click(pageView(R.id.rl_bottom)); // logged in: straight to the pay page
        waitFor("the pay page", () -> top() instanceof CoursePayFragment && payOptions().size() > 0);
        click(pageView(R.id.imageview_plus));
        click(pageView(R.id.imageview_plus));
        // The active network is kept so it can be restored at the next step after the offline
        // check.
        ConnectivityManager net = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = net.getActiveNetworkInfo();
        shadowOf(net).setActiveNetworkInfo(null); // offline: Pay only says so
        click(pageView(R.id.rl_bottom));
        assertTrue(shown(dialog()).containsAll(List.of("No network", "Please check your network connection and try again.")));
        tap(dialog(), "OK");
        // The offline attempt must not have charged anything.
        assertEquals(pointsBefore, balance("0911000001", 1));
        shadowOf(net).setActiveNetworkInfo(online);
        click(pageView(R.id.rl_bottom)); // Points, the first option, asks first
        assertTrue(shown(dialog()).contains("This booking uses 9 pts."));
        tap(dialog(), "Book");
        waitFor("the booking record", () -> top() instanceof CourseCancelFragment && screenText().contains("Booked"));
        // The order id lets the record page be opened directly later, the way a My bookings card
        // opens it.
        String order = lastBooking(sid).bookingOrderId;
        assertEquals(pointsBefore - 9, balance("0911000001", 1));
        activity.onBackPressed(); // back to the search, refreshed
        waitFor("the search page", () -> top() instanceof SearchCourseFragment && "Booked".equals(searchTag(sid)));

        click(searchRow(sid));
        waitFor("the course detail", () -> top() instanceof CourseInfoFragment && bottomText().equals("Booked"));
        // The view id is spelled as the layout has it; its rows list the booking's seats and its
        // payment.
        ViewGroup rows = (ViewGroup) pageView(R.id.appointmemt_data);
        assertEquals(List.of("3 seats", "Points 9 pts"), texts(rows).subList(0, 2));
        click(((CourseInfoAppointmentItem) rows.getChildAt(0)).getButton());
        Dialog d = dialog();
        assertTrue(shown(d).contains("Cancel bookings"));
        // Three taps from 1 would reach 4, but the picker caps at the 3 seats booked, so the count
        // reads 3; one minus then leaves 2 to cancel.
        for (int i = 0; i < 3; i++) click(d.findViewById(R.id.imageview_plus)); // stops at the 3 seats booked
        assertEquals("3", ((TextView) d.findViewById(R.id.textview_pay_now)).getText().toString());
        click(d.findViewById(R.id.imageview_minus));
        tap(d, "OK"); // cancel 2 of the 3 seats
        waitFor("the detail to reload", () -> texts(pageView(R.id.appointmemt_data)).contains("1 seat"));
        assertEquals("Cancelled 2 seats - 6 pts returned", ShadowToast.getTextOfLatestToast());
        // After cancelling 2 of 3 seats: 1 seat remains, 6 of the 9 pts come back (pointsBefore -
        // 3), and the class has one seat fewer than at the start.
        assertEquals(List.of(1, pointsBefore - 3, freeBefore - 1), List.of(lastBooking(sid).count, balance("0911000001", 1), server.freeSeats(sid)));

        activity.changeCourseCancelFragment(order); // as a card of My bookings does
        waitFor("the booking record", () -> top() instanceof CourseCancelFragment && screenText().contains("Cancel booking"));
        click(pageView(R.id.rl_bottom));
        d = dialog();
        assertTrue(shown(d).contains("Cancel this booking?"));
        // With one seat left, the record page's cancel dialog is checked to show no seat-count
        // picker.
        assertEquals(View.GONE, d.findViewById(R.id.select_layout).getVisibility());
        tap(d, "OK");
        waitFor("the record page to close", () -> !(top() instanceof CourseCancelFragment));
        assertEquals("Cancelled 1 seat - 3 pts returned", ShadowToast.getTextOfLatestToast());
        // Everything is back to the starting values: no seats booked, the full points balance, and
        // all seats free.
        assertEquals(List.of(0, pointsBefore, freeBefore), List.of(lastBooking(sid).count, balance("0911000001", 1), server.freeSeats(sid)));
        waitFor("the search page, refreshed", () -> top() instanceof SearchCourseFragment && "All levels".equals(searchTag(sid)));
    }

    /**
     * The second member's wallet holds one class-pack ticket and no points: a Yoga Flow seat costs
     * 1 class, so only Class pack is offered, and at 2 seats nothing is. Boxing Basics takes
     * points only, so booking it opens the not-enough-points dialog, whose two buttons are each
     * checked.
     */
    @Test
    public void payPageOffersOnlyWhatTheWalletCoversAndNotEnoughPointsDialogCallsTheStoreOrGoesHome() {
        String sid = scheduleId("w11", 4); // Boxing Basics takes points only
        launch();
        logInFromMyTab("0911000002", "ben12345"); // Ben has one class-pack ticket and no points
        openCourse(scheduleId("w05", 2)); // Yoga Flow: 3 pts or 1 class a seat
        click(pageView(R.id.rl_bottom));
        waitFor("the pay page", () -> top() instanceof CoursePayFragment && payOptions().size() > 0);
        assertEquals(List.of("Class pack"), payOptions());
        click(pageView(R.id.imageview_plus)); // 2 seats: nothing in the wallet covers them
        assertEquals(View.VISIBLE, pageView(R.id.nodata_layout).getVisibility());
        assertFalse(pageView(R.id.rl_bottom).isEnabled());

        openCourse(sid);
        click(pageView(R.id.rl_bottom));
        assertTrue(shown(dialog()).containsAll(List.of("Not enough points",
                "Your wallet does not cover this class. Please buy a plan at the store.", "Call the store", "Back to home")));
        tap(dialog(), "Call the store");
        allow();
        // Robolectric records the intents the activity starts; the next one is the call placed
        // from the dialog.
        android.content.Intent call = shadowOf(activity).getNextStartedActivity(); // the cached store's phone
        assertEquals(List.of(android.content.Intent.ACTION_CALL, "tel:0227001001"), List.of(call.getAction(), call.getDataString()));
        assertTrue(top() instanceof CourseInfoFragment);

        click(pageView(R.id.rl_bottom));
        tap(dialog(), "Back to home");
        // Lets the pops and the tab switch settle before the back stack and the selected tab are
        // read.
        idle(1000);
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(0, ((TabLayout) activity.findViewById(R.id.tab_layout)).getSelectedTabPosition());
        assertNull(lastBooking(sid));
        pushOpensHiitBlast(); // no class page's id is left to override the pushed one
    }

    /**
     * The first member books the 2-seat class over HTTP, one seat at a time, so the class fills
     * while the second member's detail page still says Book; the server then answers the tap with
     * its full-class dialog. The free-seat notice is set, cancelled and set again, and a later
     * cancellation by the first member must add exactly one notice for the second member.
     */
    @Test
    public void onAFullClassTheFreeSeatNoticeIsSetFromTheServersDialogCancelledAndSetAgain() throws Exception {
        String sid = scheduleId("w14", 5); // Reformer Pilates, Friday 18:00, 2 seats
        String amy = logInByHttp("0911000001", "amy12345");
        // The same payment type, 5, is used for both HTTP bookings.
        String order = book(amy, sid, 5, 1);
        launch();
        logInFromMyTab("0911000002", "ben12345");
        openCourse(sid);
        assertEquals("Book", bottomText());
        book(amy, sid, 5, 1); // the last seat goes while Ben looks at the page
        click(pageView(R.id.rl_bottom));
        assertTrue(shown(dialog()).contains("No seats left"));
        tap(dialog(), "Notify me");
        waitFor("the cancel-notice button", () -> bottomText().equals("Full - cancel the free-seat notice"));
        assertEquals("We will tell you when a seat frees up", ShadowToast.getTextOfLatestToast());

        click(pageView(R.id.rl_bottom));
        waitFor("the notify button", () -> bottomText().equals("Full - notify me of a free seat"));
        assertEquals("Free-seat notice cancelled", ShadowToast.getTextOfLatestToast());

        click(pageView(R.id.rl_bottom));
        assertTrue(shown(dialog()).contains("Notify me of a free seat"));
        tap(dialog(), "Notify me");
        waitFor("the cancel-notice button", () -> bottomText().equals("Full - cancel the free-seat notice"));

        // The count is taken first, so the new notice is the entry at index notices.
        int notices = server.user("0911000002").notices.size();
        post("bookingOrder/" + order + "/cancelBooking", amy, "{\"howManyCancel\":1}", null);
        assertEquals(notices + 1, server.user("0911000002").notices.size());
        assertTrue(server.user("0911000002").notices.get(notices).content.startsWith("A seat is free in Reformer Pilates"));
    }

    // ---------------------------------------------------------------- helpers

    /** The mark of the class's day on the timetable's date tabs. */
    private View bookingMark(String sid) {
        // The schedule id ends in the class's yyyyMMdd date, and parsing its last two digits drops
        // a leading zero: an id ending in 07 yields 7, the text the date tab shows.
        String day = String.valueOf(Integer.parseInt(sid.substring(sid.length() - 2)));
        // The TabWidget is found by walking the whole window; get() fails the test if there is
        // none.
        TabWidget dates = (TabWidget) all(activity.getWindow().getDecorView()).stream().filter(v -> v instanceof TabWidget).findFirst().get();
        for (int i = 0; i < dates.getTabCount(); i++)
            if (texts(dates.getChildTabViewAt(i)).contains(day)) return dates.getChildTabViewAt(i).findViewById(R.id.booking);
        throw new AssertionError("no date tab " + day);
    }

    /**
     * Collects the view and all its descendants depth-first, the view itself first.
     */
    private static List<View> all(View v) {
        List<View> out = new ArrayList<>(List.of(v));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(all(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    /** The trainer search's row of the class: the soonest one at its start time (the trainer has one slot a week then). */
    private View searchRow(String sid) {
        RecyclerView list = laidOut(R.id.course_search_list);
        // The slot id is the part of the schedule id before the dash; its start time is the text
        // that picks the row.
        String start = server.slot(sid.substring(0, sid.indexOf('-'))).start;
        for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains(start)) return list.getChildAt(i);
        return null;
    }

    private String searchTag(String sid) {
        // Returns null while the list has no matching row yet, which lets waitFor keep polling.
        return searchRow(sid) == null ? null : ((TextView) searchRow(sid).findViewById(R.id.course_item_right_tag)).getText().toString();
    }

    private String bottomText() {
        return ((TextView) pageView(R.id.textview_bottom)).getText().toString();
    }

    /** Another member's phone: logs in over HTTP and returns the session id. */
    private static String logInByHttp(String phone, String password) throws Exception {
        // The password is sent hashed by HashUtil.HashPwd, as the app sends it; the JSON is built
        // by concatenation, so the values passed contain no quotes.
        return post("login", null, "{\"account\":\"" + phone + "\",\"password\":\"" + HashUtil.HashPwd(password) + "\"}", "sessionId");
    }

    /** Books seats over HTTP and returns the booking order id. */
    private static String book(String session, String sid, int pointType, int seats) throws Exception {
        // The server's reply carries the new order's id under bookingOrderId.
        return post("schedule/" + sid + "/addBooking", session, "{\"pointType\":" + pointType + ",\"howManyBooking\":" + seats + "}", "bookingOrderId");
    }

    /** POSTs to the server as the app would and returns the reply's value of the key (if any). */
    private static String post(String path, String session, String json, String key) throws Exception {
        // server.url() is joined straight onto the API path, so it ends with a slash.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "api/v2/app/brands/" + Cfg.BRAND_ID + "/" + path).openConnection();
        // With output enabled, HttpURLConnection sends the request as a POST.
        c.setDoOutput(true); // a POST
        c.setRequestProperty("Content-Type", "application/json");
        if (session != null) c.setRequestProperty("X-Session-Id", session);
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        // Reading the response code sends the request; any status but 200 fails with the path as
        // the message.
        assertEquals(path, 200, c.getResponseCode());
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            // With a null key nothing is parsed and null is returned; a reply without the key
            // throws instead.
            return key == null ? null : com.google.gson.JsonParser.parseReader(in).getAsJsonObject().get(key).getAsString();
        }
    }

    /** The class on the next such weekday after today (1 = Monday). */
    private static String scheduleId(String slotId, int day) {
        // The search starts tomorrow, so today never matches: if today is a Wednesday and day is
        // 3, the class is the one 7 days on.
        LocalDate d = LocalDate.now().plusDays(1);
        while (d.getDayOfWeek().getValue() != day) d = d.plusDays(1);
        // The ISO date without its dashes gives the yyyyMMdd suffix of the id.
        return slotId + "-" + d.toString().replace("-", "");
    }

    private int balance(String account, int type) {
        // Only entries of the given type that have not yet expired count towards the balance; an
        // entry expiring today still counts.
        return server.user(account).wallet.stream().filter(e -> e.type == type && !LocalDate.parse(e.expire).isBefore(LocalDate.now()))
                .mapToInt(e -> e.amount).sum();
    }

    private Db.Booking lastBooking(String sid) {
        // reduce keeps the last matching booking; null means the class was never booked.
        return server.bookings().stream().filter(b -> b.scheduleId.equals(sid)).reduce((a, b) -> b).orElse(null);
    }

    /** A "schedule" push for HIIT Blast (MainActivity.GcmToPageFunction's call) opens that class. */
    private void pushOpensHiitBlast() {
        // Calls the same activity method a push would, for the Tuesday HIIT Blast class.
        activity.changeCourseInfoFragment(scheduleId("w04", 2));
        waitFor("the pushed class", () -> top() instanceof CourseInfoFragment && bottomText().length() > 0);
        assertEquals("HIIT Blast", ((TextView) pageView(R.id.textview_fragment_title)).getText().toString());
    }

    /** Opens a course's detail page as a timetable row does. */
    private void openCourse(String sid) {
        activity.changeCourseInfoFragment(sid);
        // The id is saved as a timetable row saves it, which is why the Before method has to clear
        // Cfg's list between tests.
        ScheduleIdOrSearchConditionUtils.saveScheduleId(activity, sid);
        waitFor("the course detail", () -> top() instanceof CourseInfoFragment && bottomText().length() > 0);
    }

    /**
     * Reads from the fragment on top; it throws if no fragment is on top.
     */
    private View pageView(int id) {
        return top().getView().findViewById(id);
    }

    /** Fills the login page's fields and taps Start. */
    private void logIn(String phone, String password) {
        ((EditText) pageView(R.id.editText_account)).setText(phone);
        ((EditText) pageView(R.id.editText_password)).setText(password);
        click(pageView(R.id.btn_start_use));
        // Both conditions are needed: the login page must close and a session id must be set.
        waitFor("the login", () -> !(top() instanceof FragmentLogin) && Cfg.SESSIONID != null);
    }

    /** Logs in from the My tab. */
    private void logInFromMyTab(String phone, String password) {
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Tab 1 is the My tab, which shows the login page while logged out.
        waitFor("the login page", () -> top() instanceof FragmentLogin);
        logIn(phone, password);
    }

    /** A list of the page, laid out in full so that all its rows are there. */
    private RecyclerView laidOut(int id) {
        RecyclerView list = (RecyclerView) pageView(id);
        // A 1080-wide measure with up to 20000 of height makes the RecyclerView bind every row,
        // not only those a screen would fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    /** The names of the payment options the pay page lists (its list laid out first). */
    private List<String> payOptions() {
        RecyclerView list = laidOut(R.id.pay_type_list);
        List<String> names = new ArrayList<>();
        // A hidden list yields no names, so checks of size() > 0 wait until the options are shown.
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++)
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.textview_name)).getText().toString());
        return names;
    }

    private Dialog dialog() {
        // Only a dialog still showing counts, so an earlier dismissed one is never returned.
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static List<String> shown(Dialog d) {
        return texts(d.getWindow().getDecorView());
    }

    /** Taps the shown button of a dialog that has the given text. */
    private void tap(Dialog d, String text) {
        View hit = null;
        // Buttons are TextViews too; only views on screen count, and the last match in tree order
        // is tapped.
        for (View v : all(d.getWindow().getDecorView())) if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals(text)) hit = v;
        assertNotNull("no \"" + text + "\" in " + shown(d), hit);
        click(hit);
    }

}
