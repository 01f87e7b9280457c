/*
 * Drives the course tab end to end through the app's real views, against the stub server's seeded
 * schedule: the banner, store choice, searches by course, trainer or time, the results filter, the
 * 14-day timetable and course detail. Each test launches the app, taps or turns views through the
 * helpers, then checks the rows the results adapter binds against counts that classes() works out
 * from the same seeded slots. Cfg holds static search state that the app reads and writes, so
 * freshChoices resets it before every test. Dialog helpers always act on the latest shown dialog,
 * so a dialog must be opened before it is turned or picked.
 */
package com.galdetia.doraemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TabWidget;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galdetia.doraemon.cfg.Cfg;
import com.galdetia.doraemon.fragment.course.CourseInfoFragment;
import com.galdetia.doraemon.fragment.course.FragmentCourse;
import com.galdetia.doraemon.fragment.course.FragmentCourseAll;
import com.galdetia.doraemon.fragment.course.FragmentCourseAllBookInfo;
import com.galdetia.doraemon.fragment.course.FragmentCourseHome;
import com.galdetia.doraemon.fragment.course.SearchCourseFragment;
import com.galdetia.doraemon.fragment.login.FragmentLogin;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Db;

/** Course jobs: banner, store choice, search, results and filter, weekly timetable, course detail. */
public class CourseJobsTest extends AppTest {
    /**
     * Indexed by the digit in a course id, so "c3" maps to index 3, "HIIT Blast"; index 0 is empty
     * so that "c1" lands on "Yoga Flow".
     */
    private static final List<String> NAMES = Arrays.asList("", "Yoga Flow", "Spin Power", "HIIT Blast", "Reformer Pilates", "Boxing Basics");

    /** Cfg's statics outlive a test in this JVM: put back what a fresh start of the app has. */
    @Before
    public void freshChoices() {
        // "-1" is the store id the app holds before a store is picked.
        Cfg.chooseStoreId = "-1";
        Cfg.chooseStoreName = "";
        Cfg.typeCourseOrTeacherOrTime = 0;
        Cfg.isTooFastClick = false;
        Cfg.chooseTimeStart = "00:00";
        Cfg.chooseTimeEnd = "23:00";
        Cfg.CalendarSelectDate.clear();
        // The filter dialog's cached choices; with null, the next filter dialog opens with none
        // left over from an earlier test.
        Cfg.filterDialogCacheDataHashMap = null;
    }

    @Test
    public void bannerTurnsOnItsCycleAndOpensItsLink() {
        launch();
        RecyclerView banner = activity.findViewById(R.id.recycler_banner);
        TextView counter = activity.findViewById(R.id.recycler_banner_text);
        // Both conditions are needed: the counter text can read "1/3" before the banner's rows are
        // laid out.
        waitFor("the first turn", () -> banner.getChildCount() > 0 && counter.getText().toString().equals("1/3"));
        idle(4000); // the seed's cycleTime is 4 s
        assertEquals("2/3", counter.getText().toString());
        // The tap on the shown banner item must start a VIEW intent for that item's link, and
        // nothing else is started first.
        click(banner.getChildAt(0));
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getDataString(), open.getDataString().startsWith("https://example.com/"));
    }

    @Test
    public void storePickerChangesTheStoreAndReloadsThePickers() {
        launch();
        View home = fragment(FragmentCourseHome.class).getView();
        View store = home.findViewById(R.id.fragment_course_is_multi_store_RL);
        assertEquals("two stores in the seed", View.VISIBLE, store.getVisibility());
        click(store);
        pick("Riverside Club");
        assertEquals("Riverside Club", text(home, R.id.fragment_course_all_store));
        View timetable = fragment(FragmentCourseAll.class).getView();
        waitFor("the timetable's store", () -> "Riverside Club".equals(text(timetable, R.id.fragment_course_all_store_name)));
        // The pickers reload asynchronously after the store change; the course list must drop a
        // course the seed gives only to the other store.
        waitFor("the store's pickers", () -> !Cfg.spnCourse_Item_NameAndId.toString().contains("Spin Power"));

        tap(home.findViewById(R.id.radioTeacher));
        click(home.findViewById(R.id.course_choose_item));
        // The trainer wheel must now list only the chosen store's trainers.
        assertTrue(shown().toString(), shown().contains("Ian Hsu") && !shown().contains("Leo Wang"));
        pick("Mia Lin");
        tap(home.findViewById(R.id.radioCourse));
        click(home.findViewById(R.id.course_choose_item));
        assertTrue(shown().toString(), shown().contains("Reformer Pilates") && !shown().contains("Spin Power"));
        pick("Yoga Flow");
        search(home);
        List<List<String>> rows = results();
        // Counts classes of course c1 at store st2 starting from 00:00 to 23:00 over the 14
        // display days.
        assertEquals(classes("c1", null, "st2", "23:00"), rows.size());
        for (List<String> row : rows) assertTrue(row.toString(), row.contains("Riverside Club") && row.contains("Yoga Flow"));
        assertEquals("Riverside Club", text(top().getView(), R.id.search_fragment_store_name));
    }

    @Test
    public void searchByTrainerOrTimeFilterByCourseOrTrainerAndTheNoDataView() {
        launch();
        View home = fragment(FragmentCourseHome.class).getView();
        tap(home.findViewById(R.id.radioTeacher));
        // The search button stays disabled until something is picked for the chosen search type.
        assertFalse("no trainer chosen yet", home.findViewById(R.id.course_btn_search).isEnabled());
        click(home.findViewById(R.id.course_choose_item));
        pick("Ray Kao");
        search(home);
        assertEquals("Ray Kao", text(top().getView(), R.id.search_fragment_title));
        List<List<String>> rows = results();
        assertEquals(classes(null, "t5", null, "23:00"), rows.size());
        for (List<String> row : rows) assertTrue(row.toString(), row.contains("Ray Kao") && row.contains("Boxing Basics"));
        // The left icon closes the results page; top() returning null means no page is stacked
        // over the tabs.
        click(top().getView().findViewById(R.id.imgLeft));
        waitFor("the course home", () -> top() == null);

        tap(home.findViewById(R.id.radioTime));
        times(home, "19:00", "21:00");
        assertEquals("19:00 - 21:00", text(home, R.id.course_choose_time));
        search(home);
        rows = results();
        assertEquals(classes(null, null, null, "19:00", "21:00"), rows.size());
        // Start times are zero-padded HH:mm, so string order equals time order and both ends are
        // inclusive: a 21:00 class counts, a 21:15 one does not.
        for (List<String> row : rows) assertTrue(row.toString(), row.get(0).compareTo("19:00") >= 0 && row.get(0).compareTo("21:00") <= 0);
        assertEquals(View.GONE, top().getView().findViewById(R.id.nodata_layout).getVisibility());
        ImageView filter = top().getView().findViewById(R.id.imgRight); // a time search's filter: by course or by trainer
        for (String[] c : new String[][] {{"Yoga Flow", "c1", null}, {"Leo Wang", null, "t2"}}) {
            click(filter);
            Dialog d = ShadowDialog.getLatestDialog();
            // In a time search the dialog hides its own time row, because time is already the
            // search condition.
            assertEquals("no time row", View.GONE, d.findViewById(R.id.dialog_filter_RL1_01).getVisibility());
            if (c[2] != null) tap(d.findViewById(R.id.radioTeacher));
            click(d.findViewById(R.id.filter_course_or_teacher_choose));
            turn(d.findViewById(R.id.CourseOrTeacher_picker), c[0]);
            // Each case names a course or a trainer id; the count must also respect the 19:00 to
            // 21:00 window from the home.
            int n = classes(c[1], c[2], null, "19:00", "21:00");
            // The dialog's count line updates as soon as the wheel turns, before OK is pressed.
            assertEquals(found(n), text(d, R.id.dialog_filter_RL1_left_01));
            click(d.findViewById(R.id.dialog_filter_CourseOrTeacherPicker_btn));
            click(d.findViewById(R.id.dialog_filter_RL1_05_btn_okay));
            rows = results();
            assertEquals(n, rows.size());
            for (List<String> row : rows) assertTrue(row.toString(), row.contains(c[0]));
        }
        click(top().getView().findViewById(R.id.imgLeft));
        waitFor("the course home", () -> top() == null);

        times(home, "00:00", "05:00");
        search(home);
        // Guards the no-data check: the seed must really have no class starting between 00:00 and
        // 05:00.
        assertEquals(0, classes(null, null, null, "00:00", "05:00"));
        assertEquals(0, results().size());
        assertEquals(View.VISIBLE, top().getView().findViewById(R.id.nodata_layout).getVisibility());
    }

    @Test
    public void filterNarrowsByTimeAndDateCountsMarksAndResets() {
        launch();
        View home = fragment(FragmentCourseHome.class).getView();
        click(home.findViewById(R.id.course_choose_item));
        pick("HIIT Blast");
        search(home);
        int all = classes("c3", null, null, "23:00");
        assertEquals(all, results().size());
        ImageView filter = top().getView().findViewById(R.id.imgRight);

        click(filter);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(found(all), text(d, R.id.dialog_filter_RL1_left_01));
        // Opens the time row; both wheels must then turn before the live count is checked.
        click(d.findViewById(R.id.dialog_filter_RL1_01_right));
        turn(d.findViewById(R.id.start_time_picker), "10:00");
        turn(d.findViewById(R.id.end_time_picker), "13:00");
        // The count's upper bound is 12:15 rather than 13:00, so the dialog is expected to count
        // only classes that start by 12:15 inside a 10:00 to 13:00 window.
        assertEquals("live count: the 12:15 - 13:00 ones", found(classes("c3", null, null, "10:00", "12:15")), text(d, R.id.dialog_filter_RL1_left_01));
        click(d.findViewById(R.id.dialog_filter_RL3_02_btn));
        LocalDate day = LocalDate.now(); // one date on the calendar: HIIT Blast is at 12:15 on Tuesdays and Thursdays
        while (day.getDayOfWeek().getValue() != 2 && day.getDayOfWeek().getValue() != 4) day = day.plusDays(1);
        click(d.findViewById(R.id.dialog_filter_RL1_02_right));
        tapDate(d, day);
        // The date filter combines with the time window, leaving exactly one class on that one
        // day.
        assertEquals(found(1), text(d, R.id.dialog_filter_RL1_left_01));
        click(d.findViewById(R.id.dialog_filter_RL2_04_btn_okay));
        click(d.findViewById(R.id.dialog_filter_RL1_05_btn_okay));
        assertFalse(d.isShowing());
        List<List<String>> rows = results();
        assertEquals(1, rows.size());
        assertTrue(rows.toString(), rows.get(0).contains("12:15"));
        // The filter icon switches to its "filter on" image while any condition is applied.
        assertEquals(R.mipmap.ic_filterok, shadowOf(filter.getDrawable()).getCreatedFromResId());

        click(filter);
        d = ShadowDialog.getLatestDialog();
        // Reset must bring the count back to every class of the course before OK is pressed.
        click(d.findViewById(R.id.dialog_filter_RL1_05_btn_reset));
        assertEquals(found(all), text(d, R.id.dialog_filter_RL1_left_01));
        click(d.findViewById(R.id.dialog_filter_RL1_05_btn_okay));
        assertEquals(all, results().size());
        assertEquals(R.mipmap.ic_filter, shadowOf(filter.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void timetableShowsEachDaysClassesMarksBookedDaysAndSearches() throws Exception {
        LocalDate booked = LocalDate.now().plusDays(2);
        String bookedId = null;
        // Builds the schedule id as slotId-yyyyMMdd; the last slot on that weekday with more than
        // two seats wins, so one booking never fills it.
        for (Db.Slot s : slots()) if (s.day == booked.getDayOfWeek().getValue() && s.capacity > 2) bookedId = s.slotId + "-" + booked.toString().replace("-", "");
        launch();
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // The second main tab needs a login, so selecting it opens the login page.
        waitFor("the login page", () -> top() instanceof FragmentLogin);
        ((EditText) activity.findViewById(R.id.editText_account)).setText("0911000001");
        ((EditText) activity.findViewById(R.id.editText_password)).setText("amy12345");
        click(activity.findViewById(R.id.btn_start_use));
        waitFor("the login", () -> top() == null && Cfg.SESSIONID != null);
        // Books through the API with the fresh session, so the timetable must show the mark when
        // it loads.
        book(bookedId, Cfg.SESSIONID);
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(0).select();
        // Lets the course tab reload after the switch back.
        idle(500);

        click(fragment(FragmentCourseHome.class).getView().findViewById(R.id.rl_course_list));
        View timetable = fragment(FragmentCourseAll.class).getView();
        ViewPager pager = timetable.findViewById(R.id.pager);
        TabWidget tabs = timetable.findViewById(android.R.id.tabs);
        // One pager page per display day, today first.
        waitFor("the day pages", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 14);
        // The tab widget has two tabs more than the pager has pages, and day tabs start at index
        // 1, so tab i shows the day i - 1 days from today.
        assertEquals(14 + 2, tabs.getTabCount());
        for (int i = 1; i <= 14; i++) {
            LocalDate day = LocalDate.now().plusDays(i - 1);
            View tab = tabs.getChildTabViewAt(i);
            assertEquals(String.valueOf(day.getDayOfMonth()), text(tab, R.id.day));
            assertEquals(day + " marked", day.equals(booked) ? View.VISIBLE : View.INVISIBLE, tab.findViewById(R.id.booking).getVisibility());
        }
        waitFor("today's classes", () -> dayRows(timetable).equals(namesOn(LocalDate.now())));

        // Tab 3 is pager item 2, which is the booked day, two days from today.
        click(tabs.getChildTabViewAt(3));
        waitFor("the booked day's classes", () -> pager.getCurrentItem() == 2 && dayRows(timetable).equals(namesOn(booked)));
        assertTrue(screenText().contains("Booked"));
        click(timetable.findViewById(R.id.txt_book_group_today));
        waitFor("today's page again", () -> pager.getCurrentItem() == 0);

        click(timetable.findViewById(R.id.imgRight)); // its search icon
        Dialog d = ShadowDialog.getLatestDialog();
        // The timetable's search reuses the filter dialog layout but hides its count line and
        // keeps search disabled until a course or trainer is picked.
        assertFalse("no count line over the store search", d.findViewById(R.id.dialog_filter_RL1_left_01).isShown());
        assertFalse(d.findViewById(R.id.dialog_filter_RL1_06_btn_search).isEnabled());
        click(d.findViewById(R.id.filter_course_or_teacher_choose2));
        turn(d.findViewById(R.id.CourseOrTeacher_picker), "Boxing Basics");
        click(d.findViewById(R.id.dialog_filter_CourseOrTeacherPicker_btn));
        assertEquals("Boxing Basics", text(d, R.id.filter_course_or_teacher_choose2));
        click(d.findViewById(R.id.dialog_filter_RL1_06_btn_search));
        waitFor("the results page", () -> top() instanceof SearchCourseFragment);
        List<List<String>> rows = results();
        // This search is bounded at 23:59, unlike the home's searches that stop at 23:00.
        assertEquals(classes("c5", null, null, "23:59"), rows.size());
        for (List<String> row : rows) assertTrue(row.toString(), row.contains("Boxing Basics"));
        activity.onBackPressed();
        idle(500);
        // Back press closes the results; the timetable's left icon then returns to the course home
        // tab.
        click(timetable.findViewById(R.id.imgLeft));
        assertEquals("back on the course home", 0, FragmentCourse.mCourseTablayout.getSelectedTabPosition());
    }

    @Test
    public void leavingTheTimetableByItsTabGivesTheHomeItsSearchTypeBack() {
        launch();
        View home = fragment(FragmentCourseHome.class).getView();
        tap(home.findViewById(R.id.radioTeacher));
        // The first visit reaches the timetable through the tab bar, the second through the home's
        // list entry; after either, the home must still be in trainer mode.
        for (int visit = 1; visit <= 2; visit++) {
            if (visit == 1) FragmentCourse.mCourseTablayout.getTabAt(1).select();
            else click(home.findViewById(R.id.rl_course_list));
            idle(500);
            FragmentCourse.mCourseTablayout.getTabAt(0).select();
            idle(500);
            click(home.findViewById(R.id.course_choose_item));
            // Checks the picker really opened, so the trainer names read next come from this
            // dialog and not an older one.
            assertTrue("the trainer picker opens, visit " + visit, ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            assertTrue(shown().toString(), shown().contains("Leo Wang"));
            pick("Leo Wang");
        }
    }

    @Test
    public void searchByCourseThenCourseDetailAndItsTrainerRow() {
        launch();
        View home = fragment(FragmentCourseHome.class).getView();
        assertFalse("no course chosen yet", home.findViewById(R.id.course_btn_search).isEnabled());
        click(home.findViewById(R.id.course_choose_item));
        pick("Spin Power");
        assertEquals("Spin Power", text(home, R.id.course_choose_item));
        search(home);
        assertEquals("Spin Power", text(top().getView(), R.id.search_fragment_title));
        List<List<String>> rows = results();
        assertEquals(classes("c2", null, null, "23:00"), rows.size());
        for (List<String> row : rows) assertTrue(row.toString(), row.contains("Spin Power") && row.contains("Leo Wang"));

        RecyclerView list = top().getView().findViewById(R.id.course_search_list);
        // The last result sits past the shown window, so it is bound by hand before its row is
        // tapped.
        click(bound(list, list.getAdapter().getItemCount() - 1).itemView);
        // The detail's bottom text fills in once the detail loads, which marks the page as ready.
        waitFor("the course detail", () -> top() instanceof CourseInfoFragment && !text(top().getView(), R.id.textview_bottom).isEmpty());
        View info = top().getView();
        // The app keeps the opened schedule ids in order; the last one is the tapped class, in
        // slotId-yyyyMMdd form.
        String id = Cfg.mScheduleIdList.get(Cfg.mScheduleIdList.size() - 1);
        Db.Slot slot = server.slot(id.substring(0, id.indexOf('-')));
        assertEquals("Spin Power", text(info, R.id.textview_fragment_title));
        assertEquals(slot.start + " - " + slot.end, text(info, R.id.schedule_time));
        // st1 and st2 are the seed's only two stores.
        assertEquals(slot.storeId.equals("st1") ? "Downtown Studio" : "Riverside Club", text(info, R.id.textView_store));
        assertEquals(slot.classroom, text(info, R.id.textview_classroom));
        // Free seats are read from the server for this dated class, not from the slot's capacity.
        assertEquals(String.valueOf(server.freeSeats(id)), text(info, R.id.textview_free_seat));
        assertEquals("Leo Wang", text(info, R.id.teacher_name));
        assertNotNull("the photo is asked for", ((SimpleDraweeView) info.findViewById(R.id.course_details_img)).getController());
        WebView description = info.findViewById(R.id.webview_fragment_course_info_description);
        assertTrue(shadowOf(description).getLastLoadDataWithBaseURL().data.contains("Indoor cycling to loud music."));
        assertEquals("Book", text(info, R.id.textview_bottom));
        assertTrue(info.findViewById(R.id.rl_bottom).isEnabled());

        // The trainer row opens a trainer search, counted with no time bound other than 23:59.
        click(info.findViewById(R.id.rl_teacher));
        waitFor("the trainer's classes", () -> top() instanceof SearchCourseFragment && "Leo Wang".equals(text(top().getView(), R.id.search_fragment_title)));
        rows = results();
        assertEquals(classes(null, "t2", null, "23:59"), rows.size());
        for (List<String> row : rows) assertTrue(row.toString(), row.contains("Leo Wang"));
    }

    /** The page of this type, among the activity's fragments and theirs. */
    private <T extends Fragment> T fragment(Class<T> type) { return find(activity.getSupportFragmentManager().getFragments(), type); }

    /**
     * Depth-first: a fragment of the right type wins, otherwise its child fragments are searched;
     * returns null when no fragment matches.
     */
    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            // Only added fragments are searched into, as a child fragment manager is used here
            // only for fragments attached to the activity.
            T hit = type.isInstance(f) ? type.cast(f) : f.isAdded() ? find(f.getChildFragmentManager().getFragments(), type) : null;
            if (hit != null) return hit;
        }
        return null;
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView.
     */
    private static String text(View root, int id) { return ((TextView) root.findViewById(id)).getText().toString(); }

    /**
     * Dialog views are looked up from the window's decor view, since the dialog's content is
     * attached there.
     */
    private static String text(Dialog d, int id) { return text(d.getWindow().getDecorView(), id); }

    /**
     * Matches the text of the filter dialog's count line.
     */
    private static String found(int n) { return n + " classes found"; }

    /** A tap on a view that may have no click listener of its own (radio buttons). */
    private void tap(View v) { v.performClick(); idle(500); }

    /** The names on the wheel of the latest picker dialog. */
    private static List<String> shown() { return Arrays.asList(((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.item_picker)).getDisplayedValues()); }

    /** Turns the latest picker dialog's wheel to the named item and taps OK. */
    private void pick(String name) {
        Dialog d = ShadowDialog.getLatestDialog();
        turn(d.findViewById(R.id.item_picker), name);
        click(d.findViewById(R.id.custom_dialog_timePicker_V_btnT));
    }

    /** Turns a wheel as a finger would: the new value, then the picker's change listener. */
    private void turn(NumberPicker p, String name) {
        // Picker values are indexes into the displayed names, so the name's index is the value to
        // set.
        int i = Arrays.asList(p.getDisplayedValues()).indexOf(name), old = p.getValue();
        assertTrue(name + " not in " + Arrays.toString(p.getDisplayedValues()), i >= 0);
        p.setValue(i);
        // setValue alone does not call the change listener, so the listener is called here with
        // the old and new index, as a finger's turn would.
        shadowOf(p).getOnValueChangeListener().onValueChange(p, old, i);
        idle(200);
    }

    /** The home's time row: its picker dialog, both wheels, OK. */
    private void times(View home, String from, String to) {
        click(home.findViewById(R.id.course_choose_time));
        Dialog d = ShadowDialog.getLatestDialog();
        turn(d.findViewById(R.id.start_time_picker), from);
        turn(d.findViewById(R.id.end_time_picker), to);
        click(d.findViewById(R.id.custom_dialog_timePicker_V_btnT));
    }

    private void search(View home) {
        View button = home.findViewById(R.id.course_btn_search);
        // Fails at once instead of clicking a disabled button that would do nothing.
        assertTrue("search is locked", button.isEnabled());
        click(button);
        waitFor("the results page", () -> top() instanceof SearchCourseFragment && top().getView() != null);
        // Gives the results request time to fill the list after the page appears.
        idle(1500);
    }

    /** A list row as the adapter binds it (the window shows only the first few). */
    private static RecyclerView.ViewHolder bound(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A fresh holder of the row's own view type, bound directly, so rows beyond the laid-out
        // window can be read and their click listeners run.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    /** Every class row of the results page (date headers left out), each as its shown texts. */
    private List<List<String>> results() {
        RecyclerView list = top().getView().findViewById(R.id.course_search_list);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Rows of view type 1 are class rows; all other types are skipped.
            if (list.getAdapter().getItemViewType(i) == 1) rows.add(texts(bound(list, i).itemView));
        }
        return rows;
    }

    /** Taps a day on the filter dialog's calendar, turning to the next month first if need be. */
    private void tapDate(Dialog d, LocalDate day) {
        // Handles only this month and the next; a date two months out would be searched for in the
        // wrong month.
        if (day.getMonthValue() != LocalDate.now().getMonthValue()) click(d.findViewById(R.id.next_month));
        GridView grid = d.findViewById(R.id.calendar_gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            // The first cell whose day number matches is tapped, so a matching padding cell from
            // another month would also be taken.
            if (text(cell, R.id.calendar_day).equals(String.valueOf(day.getDayOfMonth()))) {
                click(cell);
                return;
            }
        }
        throw new AssertionError("no " + day + " on the calendar");
    }

    /** The course names on the timetable's shown day page. */
    private List<String> dayRows(View timetable) {
        // The pager's current item is the offset from today, so item 2 means the day after
        // tomorrow, as an ISO date to match each day page's "day" argument.
        String day = LocalDate.now().plusDays(((ViewPager) timetable.findViewById(R.id.pager)).getCurrentItem()).toString();
        List<String> names = new ArrayList<>();
        for (Fragment f : fragment(FragmentCourseAll.class).getChildFragmentManager().getFragments()) {
            // Day pages not yet created have no view and are skipped.
            if (!(f instanceof FragmentCourseAllBookInfo) || !day.equals(f.getArguments().getString("day")) || f.getView() == null) continue;
            RecyclerView list = f.getView().findViewById(R.id.course_all_data_list);
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                // Keeps only texts that are course names, in row order, so the result compares
                // with namesOn.
                for (String t : texts(bound(list, i).itemView)) if (NAMES.contains(t)) names.add(t);
            }
        }
        return names;
    }

    private static List<Db.Slot> slots() {
        List<Db.Slot> out = new ArrayList<>();
        // The seed's weekly slots are w01 to w21.
        for (int i = 1; i <= 21; i++) out.add(server.slot(String.format("w%02d", i)));
        // Sorted by start time so the order of namesOn matches the timetable's row order.
        out.sort((a, b) -> a.start.compareTo(b.start));
        return out;
    }

    /** The classes of the brand's 14 display days for these conditions (null = any), as the server's schedule finds them. */
    private static int classes(String course, String teacher, String store, String from, String to) {
        int n = 0;
        for (int d = 0; d < 14; d++) {
            for (Db.Slot s : slots()) {
                // A slot counts once per display day whose ISO weekday (Monday 1 to Sunday 7)
                // equals its day; each null condition matches any value.
                n += s.day == LocalDate.now().plusDays(d).getDayOfWeek().getValue() && (course == null || course.equals(s.courseId))
                        && (teacher == null || teacher.equals(s.teacherId)) && (store == null || store.equals(s.storeId))
                        && s.start.compareTo(from) >= 0 && s.start.compareTo(to) <= 0 ? 1 : 0;
            }
        }
        return n;
    }

    /**
     * Starts the window at 00:00, so every class that starts no later than the given time counts.
     */
    private static int classes(String course, String teacher, String store, String to) { return classes(course, teacher, store, "00:00", to); }

    private static List<String> namesOn(LocalDate day) {
        List<String> out = new ArrayList<>();
        // The digit after the "c" picks the name, so course ids are limited to one digit.
        for (Db.Slot s : slots()) if (s.day == day.getDayOfWeek().getValue()) out.add(NAMES.get(s.courseId.charAt(1) - '0'));
        return out;
    }

    /** Books one seat with points straight on the server's API, as the booking job would. */
    private static void book(String scheduleId, String session) throws Exception {
        // Goes straight to the stub server, so the app learns of the booking only by reloading.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "api/v2/app/brands/YOUR_BRAND_ID/schedule/" + scheduleId + "/addBooking").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("X-Session-Id", session);
        try (OutputStream out = c.getOutputStream()) {
            out.write("{\"howManyBooking\":1,\"pointType\":1}".getBytes("UTF-8"));
        }
        assertEquals(200, c.getResponseCode());
        // Exactly one booking must exist, so the timetable's mark can belong only to this one.
        assertEquals(1, server.bookings().size());
    }
}
