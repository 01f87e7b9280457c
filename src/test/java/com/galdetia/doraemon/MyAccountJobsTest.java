/*
 * Drives the My tab's account features end to end: each test launches the app, logs in through the
 * real login page, acts on the app's own views, and then checks both the screen and the stub
 * server's Db records. The helpers find views on whichever page sits over the tabs (top()), wait
 * for rows that arrive asynchronously, and book classes by posting straight to the server. book()
 * uses the session id that login leaves in Cfg, so it must come after login. Tests that change
 * server state, such as the birthday rule or a password, restore it in finally blocks so later
 * tests start from the seed again.
 */
package com.galdetia.doraemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.galdetia.doraemon.cfg.Cfg;
import com.galdetia.doraemon.fragment.course.CourseCancelFragment;
import com.galdetia.doraemon.fragment.login.FragmentLogin;
import com.galdetia.doraemon.fragment.my.EditMemberInfoFragment;
import com.galdetia.doraemon.fragment.my.EditMemberPasswdFragment;
import com.galdetia.doraemon.fragment.my.FragmentMy;
import com.galdetia.doraemon.fragment.my.OverallBalanceFragment;
import com.galdetia.doraemon.fragment.my.TicketInvalidFragment;
import com.galdetia.doraemon.fragment.my.TicketRecordDecreaseFragment;
import com.galdetia.doraemon.fragment.my.TicketRecordDetailFragment;
import com.galdetia.doraemon.fragment.my.TicketRecordFragment;
import com.galdetia.doraemon.fragment.my.TicketRecordIncreaseFragment;
import com.galdetia.doraemon.utils.HashUtil;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import stubserver.Db;

/** The My › account jobs, run from MainActivity against the stub server through the app's own views. */
public class MyAccountJobsTest extends AppTest {
    /**
     * Seed member phone numbers, used both to log in and to reach their server records through
     * server.user(phone). BEN's profile starts without a name, so the name checks fall back to the
     * phone number. In SLOTS, index 0 is empty so that getDayOfWeek().getValue(), which runs from
     * 1 to 7, indexes the table directly.
     */
    static final String AMY = "0911000001", BEN = "0911000002";
    /** The first timetable slot of each weekday (Monday = 1) in the seed, and its course. */
    static final String[][] SLOTS = {{}, {"w01", "Yoga Flow"}, {"w04", "HIIT Blast"}, {"w07", "Reformer Pilates"},
            {"w10", "HIIT Blast"}, {"w13", "Spin Power"}, {"w16", "Yoga Flow"}, {"w19", "Spin Power"}};

    /** My tab → login page → phone and password → start; waits until the login page has closed. */
    private void login(String phone, String password) {
        // The tab is reselected only when the login page isn't already on top, so after a password
        // change, where the app has returned to the login page by itself, login() goes straight to
        // typing.
        if (!(top() instanceof FragmentLogin)) ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
        waitFor("the login page", () -> top() instanceof FragmentLogin);
        idle(500);
        start(phone, password);
        // Waiting on both conditions means that a refused login, which leaves the login page open,
        // times out here instead of passing.
        waitFor("the login to finish", () -> top() == null && Cfg.loginStatus);
        idle(1000);
    }

    /**
     * Only fills and taps, with no wait, so a test can watch a refused login without the wait in
     * login().
     */
    private void start(String phone, String password) {
        ((EditText) find(R.id.editText_account)).setText(phone);
        ((EditText) find(R.id.editText_password)).setText(password);
        click(find(R.id.btn_start_use));
    }

    /** A view of the page over the tabs, or of the tabs when none is over them. */
    private <T extends View> T find(int id) { return top() != null ? top().getView().findViewById(id) : activity.findViewById(id); }
    private String text(int id) { return ((TextView) find(id)).getText().toString(); }
    /**
     * Joins every text under the top page with newlines, so checks such as startsWith("Added\n" +
     * month) can test what the page shows first.
     */
    private String page() { return String.join("\n", texts(top().getView())); }
    private String dialogText() { return String.join("\n", texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())); }
    /**
     * custom_bottom_v_btnT_1 is the button the tests use to accept the app's custom dialogs; the
     * password test uses custom_bottom_v_btnB to cancel one.
     */
    private void confirmDialog() { click(ShadowDialog.getLatestDialog().findViewById(R.id.custom_bottom_v_btnT_1)); }

    /** The list row showing this text. */
    private View row(RecyclerView list, String text) {
        // Only children that are laid out are searched, so a row scrolled out of view is never
        // found and the wait times out.
        waitFor("a row with " + text, () -> {
            for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains(text)) return true;
            return false;
        });
        // The loop has no bound because the wait above has already seen a match; it returns the
        // first child whose texts contain the string.
        for (int i = 0; ; i++) if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
    }

    /** Books a class for the logged-in member straight on the server (as the booking pages would), paying with points. */
    private void book(LocalDate day) throws Exception {
        // The schedule id is the weekday's first slot, a dash, and the date as eight digits from
        // BASIC_ISO_DATE. A Tuesday, for example, gives "w04-" followed by that Tuesday's digits.
        String sid = SLOTS[day.getDayOfWeek().getValue()][0] + "-" + day.format(DateTimeFormatter.BASIC_ISO_DATE);
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "api/v2/app/brands/" + Cfg.BRAND_ID + "/schedule/" + sid + "/addBooking").openConnection();
        c.setDoOutput(true);
        // The session id comes from Cfg, which the app fills on login; without a prior login the
        // request carries no session.
        c.setRequestProperty("X-Session-Id", Cfg.SESSIONID);
        // One seat paid with points; the activity log test later looks for " pts for 1 seat" in
        // the use record this creates.
        try (OutputStream out = c.getOutputStream()) { out.write("{\"howManyBooking\":1,\"pointType\":1}".getBytes(StandardCharsets.UTF_8)); }
        // Asserting 200 here makes a refused booking fail at the call instead of surfacing later
        // as a missing row.
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void accountShowsWelcomeNameAndWalletRowsAndPullRefreshes() throws Exception {
        launch();
        login(BEN, "ben12345");
        Db.User ben = server.user(BEN);
        int classes = 0;
        // Wallet entries of type 2 are class packs; their amounts are summed because the account
        // list shows one total, e.g. two packs of 3 and 5 give "8 classes left".
        for (Db.Entry e : ben.wallet) if (e.type == 2) classes += e.amount;
        RecyclerView rows = find(R.id.my_ticket_list);
        row(rows, classes + " classes left");
        assertEquals("Welcome back", text(R.id.my_string_welcome));
        // The header shows the member's name, or the phone number when the profile has none.
        assertEquals(ben.info.name != null ? ben.info.name : BEN, text(R.id.my_string_name));
        assertEquals(View.GONE, find(R.id.my_no_data_layout).getVisibility());
        ben.wallet.clear(); // the trial class is gone on the server; a pull shows the no-data view
        pull(find(R.id.MyAccountInfo_swipe_layout));
        waitFor("the no-data view", () -> find(R.id.my_no_data_layout).getVisibility() == View.VISIBLE);
        // The pull must empty the adapter, not just hide the list behind the no-data view.
        assertEquals(0, rows.getAdapter().getItemCount());
    }

    @Test
    public void walletRowOpensTheBalanceOfItsType() {
        launch();
        login(AMY, "amy12345");
        RecyclerView rows = find(R.id.my_ticket_list);
        // One row per wallet type must appear, including expired entries.
        for (String type : new String[] {"Points", "Class pack", "Hours", "Pass", "Vouchers", "Expired"}) row(rows, type);
        // The exact text, with two spaces before "left", is how the voucher summary row reads.
        assertTrue(texts(rows).contains("2 reformer / 3 towel  left"));
        click(row(rows, "Hours"));
        // Waiting on both the page class and its content covers the balance list loading after the
        // page opens.
        waitFor("the hours balance", () -> top() instanceof OverallBalanceFragment && page().contains("Open gym hours"));
        assertEquals(activity.getString(R.string.fragment_my_balance_hours), text(R.id.tab_layout_fragment_03_title));
        // Every type 3 entry on the server must be listed with its amount followed by " h".
        for (Db.Entry e : server.user(AMY).wallet) if (e.type == 3) assertTrue(page(), page().contains(e.amount + " h"));
        RecyclerView tickets = find(R.id.overall_balance_data_list);
        for (int i = 0; i < tickets.getChildCount(); i++) {
            TextView figure = tickets.getChildAt(i).findViewById(R.id.item_my_ticket_right_01);
            // Each figure's laid-out width must hold its full measured text, so a long amount
            // isn't clipped; only rows currently laid out are checked.
            assertTrue(figure.getText() + " is laid out " + figure.getWidth() + " px wide",
                    figure.getWidth() >= figure.getPaint().measureText(figure.getText().toString()));
        }
        // imgLeft returns from the balance page to the account page, where no page is stacked over
        // the tabs.
        click(find(R.id.imgLeft));
        waitFor("the account page", () -> top() == null);
        click(row(rows, "Vouchers"));
        waitFor("the vouchers", () -> top() instanceof OverallBalanceFragment && page().contains("Towel voucher"));
        assertEquals(activity.getString(R.string.fragment_my_balance_voucher), text(R.id.tab_layout_fragment_03_title));
        // The vouchers page lists only voucher entries; the hours entry must not appear on it.
        assertTrue(page().contains("Reformer voucher") && !page().contains("Open gym hours"));
    }

    @Test
    public void voidedTicketsListTheServersInvalidTickets() {
        launch();
        login(AMY, "amy12345");
        // The expired entry's row opens the voided tickets page rather than a balance page.
        click(row(find(R.id.my_ticket_list), "Old points pack"));
        waitFor("the voided tickets", () -> top() instanceof TicketInvalidFragment && page().contains("Old points pack"));
        // The server keeps expiry dates with dashes while the page shows slashes, hence the
        // replace before comparing.
        for (Db.Entry e : server.user(AMY).wallet) if (e.name.equals("Old points pack")) assertTrue(page(), page().contains("Expired") && page().contains("Points")
                && page().contains("Left " + e.amount + " pts") && page().contains("Valid until " + e.expire.replace('-', '/')));
    }

    /** The list of the activity log's tab page of this class. */
    private RecyclerView list(Class<?> tab) {
        // Each tab page of the activity log is a child fragment of the top page, with its list
        // under about_data_list; a missing tab fails the test with its class name.
        for (Fragment f : top().getChildFragmentManager().getFragments()) if (tab.isInstance(f)) return f.getView().findViewById(R.id.about_data_list);
        throw new AssertionError("no " + tab.getSimpleName());
    }

    @Test
    public void activityLogShowsAddedAndUsedMonthsAndTheirDetails() throws Exception {
        launch();
        login(AMY, "amy12345");
        // Creates a use record on the server. The Used tab is then searched under the current
        // month, not the class's month.
        book(LocalDate.now().plusDays(2));
        click(row(find(R.id.my_icon_list), "Activity log"));
        waitFor("the activity log", () -> top() instanceof TicketRecordFragment);
        String thisMonth = LocalDate.now().getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
        // Taking the month three days back keeps the lookup right on the first days of a month,
        // when the newest purchases fall in the previous month.
        String bought = LocalDate.now().minusDays(3).getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH); // the seed's newest purchases
        click(row(list(TicketRecordIncreaseFragment.class), bought));
        waitFor("the added details", () -> top() instanceof TicketRecordDetailFragment && page().contains("Bought Spin pass"));
        // The details must open with the Added heading and the month; the much older purchase
        // belongs to another month and must be absent.
        assertTrue(page(), page().startsWith("Added\n" + bought) && !page().contains("Old points pack")); // bought 200 days ago
        activity.onBackPressed();
        waitFor("the activity log", () -> top() instanceof TicketRecordFragment);
        ((TabLayout) find(R.id.tab_layout_fragment_02)).getTabAt(1).select();
        click(row(list(TicketRecordDecreaseFragment.class), thisMonth));
        waitFor("the used details", () -> top() instanceof TicketRecordDetailFragment && page().contains("Booked"));
        // "1 seat" matches the single seat booked above with points.
        assertTrue(page(), page().startsWith("Used\n" + thisMonth) && page().contains(" pts for 1 seat"));
        boolean recorded = false;
        // ORs over all records, so any one booking record with add false is enough.
        for (Db.Record r : server.user(AMY).history) recorded |= !r.add && r.title.startsWith("Booked");
        assertTrue(recorded);

        // The log's page is reused: a second visit shows its lists again.
        activity.onBackPressed();
        waitFor("the activity log", () -> top() instanceof TicketRecordFragment);
        activity.onBackPressed();
        waitFor("the account page", () -> top() == null);
        click(row(find(R.id.my_icon_list), "Activity log"));
        waitFor("the activity log again", () -> top() instanceof TicketRecordFragment);
        row(list(TicketRecordIncreaseFragment.class), bought);
    }

    /** The grid position of a day in its month (weekday of the 1st, Sunday 0, + day - 1). */
    private static int position(LocalDate day) { return day.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + day.getDayOfMonth() - 1; }

    /**
     * position() counts Sunday as 0 via getValue() % 7, then adds day - 1; a month whose 1st is a
     * Wednesday (3) puts the 10th at 3 + 9 = 12. The cell is built fresh from the adapter, so even
     * days scrolled away can be checked for the booking mark.
     */
    private static boolean marked(GridView grid, LocalDate day) {
        return grid.getAdapter().getView(position(day), null, grid).findViewById(R.id.calendar_booking).getVisibility() == View.VISIBLE;
    }

    private String monthTitle(LocalDate d) {
        // Year, a space, the month name from the resource array (index month - 1) and a trailing
        // tab, matching the calendar title text exactly.
        return d.getYear() + " " + activity.getResources().getStringArray(R.array.calender_month_list)[d.getMonthValue() - 1] + "\t";
    }

    @Test
    public void bookingsCalendarMarksDaysListsTheirBookingsAndAddsThemToTheCalendar() throws Exception {
        launch();
        login(AMY, "amy12345");
        // soon: the next Tuesday, whose first class (HIIT Blast) starts at 12:15
        LocalDate today = LocalDate.now(), soon = today.with(TemporalAdjusters.next(DayOfWeek.TUESDAY)), later = today.plusMonths(1);
        // later is a month ahead, so the bookings span two calendar months and the month buttons
        // have somewhere to go.
        book(soon);
        book(later);
        FragmentMy.mTablayout.getTabAt(1).select();
        idle(1000);
        View root = FragmentMy.mViewPager;
        // The pull refills Cfg.sMyAppointmentRecordArray; the wait ends only once the last day
        // there is later's ISO date, so both bookings have arrived.
        pull(root.findViewById(R.id.my_appointment_list_swipe_layout));
        List<ArrayList<Object>> days = Cfg.sMyAppointmentRecordArray;
        waitFor("the bookings", () -> days.size() > 0 && later.toString().equals(days.get(days.size() - 1).get(0)));
        GridView grid = root.findViewById(R.id.appointment_record_calendar_gridview);
        TextView title = root.findViewById(R.id.Calendar_title);
        View prev = root.findViewById(R.id.pre_month), next = root.findViewById(R.id.next_month);
        assertEquals(monthTitle(today), title.getText().toString());
        // In today's month there are no earlier bookings, so back is off while forward to later's
        // month is on.
        assertTrue(next.isEnabled() && !prev.isEnabled());
        click(next);
        assertEquals(monthTitle(later), title.getText().toString());
        // soon is at most seven days out. If it falls in today's month, an earlier month holds a
        // booking and back is on. Otherwise soon shares later's month, and back stays off.
        assertEquals(soon.getMonth() == today.getMonth(), prev.isEnabled()); // enabled while an earlier month has bookings
        // No booking lies beyond later, so forward is off.
        assertFalse(next.isEnabled());
        // later's neighbour is the day before, or the day after when later is a 1st. It sits about
        // a month past today, so it can't be soon and must be unmarked.
        assertTrue(marked(grid, later) && !marked(grid, later.plusDays(later.getDayOfMonth() > 1 ? -1 : 1)));
        click(root.findViewById(R.id.appointment_record_RL2_01_today));
        assertEquals(monthTitle(today), title.getText().toString());
        // When soon falls in next month, the grid must move there before its cell is checked.
        if (soon.getMonth() != today.getMonth()) click(next);
        assertTrue(marked(grid, soon));
        // The grid position is passed as both position and id for the cell tap.
        grid.performItemClick(grid.getAdapter().getView(position(soon), null, grid), position(soon), position(soon));
        idle(500);
        // The day header must begin with soon's date written with slashes.
        assertTrue(((TextView) root.findViewById(R.id.appointment_record_RL2_01_calendar_day)).getText().toString().startsWith(soon.toString().replace('-', '/')));
        // Tuesday's first slot gives the course name expected in the list.
        String course = SLOTS[soon.getDayOfWeek().getValue()][1];
        RecyclerView list = root.findViewById(R.id.my_appointment_list);
        View icon = row(list, course).findViewById(R.id.my_item_calendar_image);
        // The icon starts enabled because this booking isn't yet in the phone calendar.
        assertTrue(icon.isEnabled());
        click(icon);
        allow();
        assertTrue(dialogText().contains(activity.getString(R.string.fragment_cancel_add_google_calendar_context)));
        confirmDialog();
        assertEquals(activity.getString(R.string.fragment_cancel_add_google_calendar_success), ShadowToast.getTextOfLatestToast());
        assertEquals(course, PhoneCalendar.events.get(0).getAsString("title"));
        // The event must start at soon's date at 12:15 in the device's zone, in epoch
        // milliseconds; the message notes that this means midday, not 00:15.
        assertEquals("at 12:15 on the 24-hour clock", soon.atTime(12, 15).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(),
                (long) PhoneCalendar.events.get(0).getAsLong("dtstart"));
        // After the add, the row's icon turns off, so the same booking can't be added twice.
        assertFalse(row(list, course).findViewById(R.id.my_item_calendar_image).isEnabled());
        click(row(list, course));
        // Tapping the row itself opens the booking record for that course.
        waitFor("the booking record", () -> top() instanceof CourseCancelFragment && page().contains(course));
    }

    /** Taps the birthday row and sets the date in the picker that opens. */
    private void pickBirthday(LocalDate d) {
        click(find(R.id.edit_member_info_rl_birthday));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's month is zero-based, hence the minus one.
        picker.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(300);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // measures the hints' real widths
    public void editProfileFillsTheFormAndSavesTheChanges() {
        launch();
        login(BEN, "ben12345");
        click(find(R.id.imgMyInfo));
        waitFor("the profile", () -> top() instanceof EditMemberInfoFragment && BEN.equals(text(R.id.edit_member_account_right)));
        EditText name = find(R.id.edit_member_name_right);
        assertEquals(activity.getString(R.string.fragment_my_edit_please_key_in_16words), name.getHint().toString());
        for (int id : new int[] {R.id.edit_member_name_right, R.id.edit_member_ContactName_right, R.id.edit_member_ContactPhone_right}) {
            EditText field = find(id);
            float hint = field.getPaint().measureText(field.getHint().toString());
            // The hint must fit inside the text area, which is the field's width less its total
            // left and right padding.
            assertTrue(field.getHint() + " needs " + hint + " px", hint <= field.getWidth() - field.getTotalPaddingLeft() - field.getTotalPaddingRight());
        }
        assertEquals(activity.getString(R.string.fragment_my_edit_please_keyin), ((EditText) find(R.id.edit_member_email_right)).getHint().toString());
        // Save stays off until something in the form changes.
        assertFalse(find(R.id.edit_member_save).isEnabled());
        name.setText("Ben Wu");
        click(find(R.id.edit_member_info_rl_sex));
        // Picks item 1 of the sex list; the later save stores sex as 1.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        // A birthday two years back is refused after the confirm dialog with the birth error
        // toast, and the server name stays null, showing nothing was saved.
        pickBirthday(LocalDate.now().minusYears(2));
        click(find(R.id.edit_member_save));
        assertTrue(dialogText().contains(activity.getString(R.string.fragment_my_dialog_context_01)));
        confirmDialog();
        assertEquals(activity.getString(R.string.fragment_my_error_birth), ShadowToast.getTextOfLatestToast());
        assertNull(server.user(BEN).info.name);
        pickBirthday(LocalDate.of(1995, 6, 1));
        click(find(R.id.edit_member_save));
        confirmDialog();
        waitFor("the save", () -> top() == null);
        assertEquals(activity.getString(R.string.fragment_my_edit_save_success), ShadowToast.getTextOfLatestToast());
        Db.Info info = server.user(BEN).info;
        // Name, sex and birthday are checked together as one joined string.
        assertEquals("Ben Wu|1|1995-06-01", info.name + "|" + info.sex + "|" + info.birthday);
        // The account header picks up the new name once the page has closed.
        waitFor("the new name", () -> "Ben Wu".equals(text(R.id.my_string_name)));
    }

    /** A brand that doesn't ask for the birthday: a member without one saves the rest of the profile. */
    @Test
    public void editProfileSavesWithoutABirthdayWhereTheBrandAsksForNone() {
        // Turns the brand's birthday requirement off. The finally block turns it back on and gives
        // BEN an empty Db.Info, so other tests see him without a profile.
        server.setRequired("isBirthRequired", false);
        try {
            launch();
            login(BEN, "ben12345");
            click(find(R.id.imgMyInfo));
            waitFor("the profile", () -> top() instanceof EditMemberInfoFragment && BEN.equals(text(R.id.edit_member_account_right)));
            ((EditText) find(R.id.edit_member_name_right)).setText("Ben Wu");
            click(find(R.id.edit_member_info_rl_sex));
            ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
            click(find(R.id.edit_member_save));
            confirmDialog();
            waitFor("the save", () -> top() == null);
            assertEquals("Ben Wu|", server.user(BEN).info.name + "|" + server.user(BEN).info.birthday);
        } finally {
            server.setRequired("isBirthRequired", true);
            server.user(BEN).info = new Db.Info();
        }
    }

    @Test
    public void editProfileLocksFilledFieldsRefusesABadEmailAndAsksBeforeLeaving() {
        launch();
        login(AMY, "amy12345");
        click(find(R.id.imgMyInfo));
        waitFor("the profile", () -> top() instanceof EditMemberInfoFragment && "Amy Chen".equals(text(R.id.edit_member_name_right)));
        // AMY's name and birthday are already filled, so both fields are locked against editing.
        assertFalse(find(R.id.edit_member_name_right).isEnabled() || find(R.id.edit_member_info_rl_birthday).isEnabled());
        // AMY has no sex on record, so the field shows the app's missing text.
        assertEquals(activity.getString(R.string.fragment_my_edit_sex_miss), text(R.id.edit_member_sex_right));
        assertEquals(server.user(AMY).info.birthday, text(R.id.edit_member_birthday_right));
        EditText email = find(R.id.edit_member_email_right);
        // The doubled @ is sent on save; the refusal comes back as a server dialog, and the stored
        // email must stay unchanged.
        email.setText("amy@@example.com");
        click(find(R.id.edit_member_save));
        waitFor("the server's answer", () -> ShadowDialog.getLatestDialog() != null && dialogText().contains("Invalid email"));
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals("amy@example.com", server.user(AMY).info.email);
        email.setText("amy.chen@example.org");
        click(find(R.id.edit_member_save));
        waitFor("the save", () -> top() == null);
        assertEquals(activity.getString(R.string.fragment_my_edit_save_success), ShadowToast.getTextOfLatestToast());
        // Only the email changes; the locked name and birthday reach the server as they were.
        assertEquals("amy.chen@example.org|Amy Chen|1990-04-12", server.user(AMY).info.email + "|" + server.user(AMY).info.name + "|" + server.user(AMY).info.birthday);
        click(find(R.id.imgMyInfo));
        waitFor("the profile", () -> top() instanceof EditMemberInfoFragment && "amy.chen@example.org".equals(text(R.id.edit_member_email_right)));
        ((EditText) find(R.id.edit_member_email_right)).setText("amy@example.net");
        // Leaving with an unsaved change asks first; confirming leaves without saving, so the
        // server keeps the earlier address.
        activity.onBackPressed();
        idle(500);
        assertTrue(dialogText().contains(activity.getString(R.string.fragment_my_dialog_context_04)));
        confirmDialog();
        waitFor("the account page", () -> top() == null);
        assertEquals("amy.chen@example.org", server.user(AMY).info.email);
    }

    @Test
    public void changePasswordAsksForANewLoginWhereOnlyTheNewPasswordWorks() {
        launch();
        login(BEN, "ben12345");
        // The finally block puts back the hash of BEN's seed password so other tests can still log
        // in with it.
        try {
            click(find(R.id.imgMyInfo));
            waitFor("the profile", () -> top() instanceof EditMemberInfoFragment);
            idle(1000);
            click(find(R.id.edit_member_info_rl_passwd));
            waitFor("the password page", () -> top() instanceof EditMemberPasswdFragment);
            View save = find(R.id.edit_passwd_save);
            EditText now = find(R.id.TextInputLayout_new_passwd_editText);
            ((EditText) find(R.id.TextInputLayout_old_passwd_editText)).setText("ben12345");
            now.setText("short");
            // A password this short keeps save disabled.
            assertFalse(save.isEnabled());
            // Runs twice to show the leave prompt comes back after each cancel;
            // custom_bottom_v_btnB cancels and the password page stays on top.
            for (int i = 0; i < 2; i++) { // leaving with input asks each time; cancel stays
                activity.onBackPressed();
                idle(500);
                assertTrue(ShadowDialog.getLatestDialog().isShowing() && dialogText().contains(activity.getString(R.string.fragment_my_dialog_context_03)));
                click(ShadowDialog.getLatestDialog().findViewById(R.id.custom_bottom_v_btnB));
                assertTrue(top() instanceof EditMemberPasswdFragment);
            }
            now.setText("ben98765");
            assertTrue(save.isEnabled());
            click(save);
            // After a successful change the app signs the member out and returns to the login
            // page.
            waitFor("the login page", () -> top() instanceof FragmentLogin);
            assertEquals(activity.getString(R.string.fragment_my_edit_password_changed), ShadowToast.getTextOfLatestToast());
            // The server stores HashUtil.HashPwd of the new password, not the plain text.
            assertEquals(HashUtil.HashPwd("ben98765"), server.user(BEN).password);
            assertFalse(Cfg.loginStatus);
            // The old password must now be refused with the server's dialog while the login page
            // stays open.
            start(BEN, "ben12345");
            waitFor("the refusal", () -> ShadowDialog.getLatestDialog() != null && dialogText().contains("Wrong password"));
            ShadowDialog.getLatestDialog().dismiss();
            assertTrue(top() instanceof FragmentLogin);
            // login() skips the tab because the login page is already on top, and the new password
            // gets through.
            login(BEN, "ben98765");
            String name = server.user(BEN).info.name != null ? server.user(BEN).info.name : BEN;
            waitFor("the account page", () -> name.equals(text(R.id.my_string_name)));
        } finally {
            server.user(BEN).password = HashUtil.HashPwd("ben12345");
        }
    }
}
