/*
 * Drives the booking and filter month-grid adapters under Robolectric the way their screens use
 * them. Each test builds an adapter from a jump offset and a year, month and day, then reads the
 * year and month it shows, its cell count and its first and last day positions. It then inflates
 * cells with getView and walks their nested views, or taps them. The booking adapter reads static
 * state in Cfg.sMyAppointmentRecordArray and FragmentMyAppointmentRecord.selectDate. The filter
 * adapter updates Cfg.CalendarSelectDate and posts to CustomDialogFilter.mDialogFilterHandler. So
 * each test resets that static state before it builds its adapter.
 */
package com.galdetia.doraemon.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.galdetia.doraemon.R;
import com.galdetia.doraemon.cfg.Cfg;
import com.galdetia.doraemon.fragment.my.FragmentMyAppointmentRecord;
import com.galdetia.doraemon.view.CustomDialogFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The month grids of the filter dialog and the bookings page, through the calls their screens make. */
@RunWith(RobolectricTestRunner.class)
public class CalendarAdaptersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void bookingGridPositionsFollowTheFirstWeekday() {
        // December 2026: the 1st is a Tuesday (index 2), 31 days, so the days fill positions 2-32.
        CalendarAppointmentAdapter calV = new CalendarAppointmentAdapter(context, context.getResources(), 0, 0, 2026, 12, 15);
        assertEquals("2026", calV.getShowYear());
        assertEquals("12", calV.getShowMonth());
        // 35 is five rows of seven, the fewest whole weeks that hold 2 leading blanks plus 31 days
        // (33 cells).
        assertEquals(35, calV.getCount());
        // FragmentMyAppointmentRecord's guard: startPosition <= position + 7 && position <= endPosition - 7.
        assertEquals(2 + 7, calV.getStartPositon());
        assertEquals(32 + 7, calV.getEndPosition());
        // The clicked date comes back as a dot-separated string with the day of month first;
        // position 2 is the 1st and 32 the 31st.
        assertEquals("1", calV.getDateByClickItem(2).split("\\.")[0]);
        assertEquals("31", calV.getDateByClickItem(32).split("\\.")[0]);

        // jumpMonth carries into the year both ways.
        CalendarAppointmentAdapter next = new CalendarAppointmentAdapter(context, context.getResources(), 1, 0, 2026, 12, 15);
        // A jump of 1 from December 2026 lands on January 2027, and -12 goes back a full year to
        // December 2025.
        assertEquals("2027", next.getShowYear());
        assertEquals("1", next.getShowMonth());
        CalendarAppointmentAdapter back = new CalendarAppointmentAdapter(context, context.getResources(), -12, 0, 2026, 12, 15);
        assertEquals("2025", back.getShowYear());
        assertEquals("12", back.getShowMonth());
    }

    @Test
    public void bookingCellHasTheStructureTheFragmentWalks() {
        // The list is static and shared, so it is emptied first; each entry is a date string
        // followed by a JSON array of that day's courses.
        Cfg.sMyAppointmentRecordArray.clear();
        ArrayList<Object> day = new ArrayList<>();
        day.add("2026-12-15");
        day.add("[{\"courseName\":\"Yoga\"}]");
        Cfg.sMyAppointmentRecordArray.add(day);
        // The chosen day matches the booked day, so one cell is drawn both as selected and as
        // booked.
        FragmentMyAppointmentRecord.selectDate = "2026-12-15";

        CalendarAppointmentAdapter calV = new CalendarAppointmentAdapter(context, context.getResources(), 0, 0, 2026, 12, 15);
        GridView grid = new GridView(context);
        // Day d sits at position d + 1 here, so position 16 is 15 December.
        View cell = calV.getView(16, null, grid);
        // Two getChildAt(0) steps lead from the cell to the day item. In that item, child 1 is
        // shown only for the selected day and child 2 holds the day number.
        ViewGroup item = (ViewGroup) ((ViewGroup) ((ViewGroup) cell).getChildAt(0)).getChildAt(0);
        assertEquals(View.VISIBLE, item.getChildAt(1).getVisibility());
        assertEquals("15", ((TextView) item.getChildAt(2)).getText().toString());
        // Drawing the selectDate cell stores its position in this static field as a side effect of
        // getView.
        assertEquals(16, FragmentMyAppointmentRecord.mGridViewSelectOldPosition);
        // The booking mark shows because 2026-12-15 has an entry in the record list. Position 17
        // (16 December) has no entry, so its mark is INVISIBLE and still takes up space.
        assertEquals(View.VISIBLE, cell.findViewById(R.id.calendar_booking).getVisibility());

        View other = calV.getView(17, null, grid);
        ViewGroup otherItem = (ViewGroup) ((ViewGroup) ((ViewGroup) other).getChildAt(0)).getChildAt(0);
        assertEquals(View.GONE, otherItem.getChildAt(1).getVisibility());
        assertEquals(View.INVISIBLE, other.findViewById(R.id.calendar_booking).getVisibility());

        // A blank cell before the 1st keeps the same structure.
        View blank = calV.getView(0, null, grid);
        // Position 0 comes before the 1st, so its day text is empty, but the same nested views are
        // still there to walk.
        ViewGroup blankItem = (ViewGroup) ((ViewGroup) ((ViewGroup) blank).getChildAt(0)).getChildAt(0);
        assertEquals("", ((TextView) blankItem.getChildAt(2)).getText().toString());
    }

    @Test
    public void filterTapsPickAndUnpickDatesAndTellTheDialog() {
        final List<Integer> sent = new ArrayList<>();
        // The handler collects each message's what code; it runs on the main looper, so messages
        // wait there until the looper is idled at the end.
        CustomDialogFilter.mDialogFilterHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                sent.add(msg.what);
            }
        };
        // The static list is emptied and then handed to the adapter, so the assertions read the
        // very list the taps change.
        Cfg.CalendarSelectDate.clear();
        CalendarAdapter calV = new CalendarAdapter(context, context.getResources(), 0, 0, 2026, 12, 15);
        calV.setSelectArrayListDate(Cfg.CalendarSelectDate);
        GridView grid = new GridView(context);

        // Position 9 is 8 December and position 3 is 2 December (day d at d + 1).
        calV.getView(9, null, grid).performClick();   // 8 December
        calV.getView(3, null, grid).performClick();   // 2 December
        // The dates were tapped out of order but end up in date order, as yyyy-MM-dd strings.
        assertEquals(Arrays.asList("2026-12-02", "2026-12-08"), Cfg.CalendarSelectDate);
        View picked = calV.getView(9, null, grid);
        assertEquals(View.VISIBLE, picked.findViewById(R.id.calendar_select).getVisibility());

        // A second tap on a picked date takes it out of the list.
        calV.getView(9, null, grid).performClick();   // 8 December again
        assertEquals(Arrays.asList("2026-12-02"), Cfg.CalendarSelectDate);

        // Cells outside the month take no taps.
        assertFalse(calV.getView(0, null, grid).isClickable());

        ShadowLooper.idleMainLooper();
        // Each of the three taps posted one message with what 100; they are handled only when
        // idleMainLooper runs the queued messages.
        assertEquals(Arrays.asList(100, 100, 100), sent);
    }
}
