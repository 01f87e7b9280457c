/*
 * Adds timed events to the device calendar through Android's calendar content provider, and checks
 * whether an identical event already exists. Both hasCalendar and setCalendar join a date with a
 * start and end time and parse them in the default time zone to epoch milliseconds, so the same
 * arguments give the same dtstart and dtend. setCalendar gets the provider base from
 * getCalendarUriBase, lists calendars there and writes into the first one. The context is cast to
 * Activity, so callers should pass one. setCalendarIntent instead opens a calendar app's editor
 * with a prefilled event.
 */
package com.galdetia.doraemon.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class GoogleCalendarUtils {

    /**
     * Returns false when at least one instance in calendar 1 has the given description, title,
     * start, end and time zone, and true when none does. On API 23 and above it also returns true,
     * without querying, when WRITE_CALENDAR has not been granted.
     */
    public boolean hasCalendar(Context context,String title, String desc, String date1, String time1, String time2){
        // 設定 calendar 起始時間
        String startDate = date1;

        // The calendar id is fixed at 1 here, whereas setCalendar uses the first id the provider
        // lists.
        long calID = 1;
        long startMillis = 0;
        long endMillis = 0;
        Calendar beginTime = Calendar.getInstance();
        Calendar endTime = Calendar.getInstance();
        // Input must join as date1 + " " + time, matching "yyyy/MM/dd HH:mm", the 24-hour clock
        // of the class times.
        SimpleDateFormat date = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        // If either string fails to parse, the exception is ignored and that Calendar keeps the
        // current time set by getInstance().
        try {
            // For example, time1 "09:00" and time2 "10:30" on the same date put the end 5,400,000
            // ms after the start.
            beginTime.setTime(date.parse(startDate + " " + time1));  //yyyy, MM, dd, HH, mm
            endTime.setTime(date.parse(startDate + " " + time2));
        } catch (Exception ex) {
        }
        startMillis = beginTime.getTimeInMillis();
        endMillis = endTime.getTimeInMillis();
        TimeZone timeZone = TimeZone.getDefault();

        Uri calendar = CalendarContract.Instances.CONTENT_URI;
        String[] projection = new String[]{"_id"};
        String selection = "((calendar_id = ?) AND (description = ?) AND(title = ?) AND (dtstart=?) AND (dtend=?) AND (eventTimezone = ?))";
        String[] selectionArgs = new String[]{calID + "", desc, title, startMillis + "", endMillis + "", timeZone.getID()};
        int count = 0;
        boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ((Activity)context).checkSelfPermission(Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            result = true;
        }else {
            // The Instances URI requires the time window as two path segments, begin then end in
            // millis; here the window is the event's own span, and the selection then narrows it
            // to identical events.
            Cursor cur = context.getContentResolver().query(calendar.buildUpon().appendPath(Long.toString(startMillis)).appendPath(Long.toString(endMillis)).build(), projection, selection, selectionArgs, null);
            count = cur.getCount();
            result=count==0;
        }
        return result;
    }

        /**
         * Inserts an event into the first calendar the provider lists and returns the new event's
         * id, read from the last segment of the URI the insert returns (for example .../events/42
         * gives 42). It returns -1 when the provider lists no calendars and 0 when, on API 23 and
         * above, WRITE_CALENDAR is not granted.
         */
        public long setCalendar(Context context,String title, String desc, String date1, String time1, String time2) {
        String startDate = date1;

        long startMillis = 0;
        long endMillis = 0;
        Calendar beginTime = Calendar.getInstance();
        Calendar endTime = Calendar.getInstance();
        SimpleDateFormat date = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        try {
            beginTime.setTime(date.parse(startDate + " " + time1));  //yyyy, MM, dd, HH, mm
            endTime.setTime(date.parse(startDate + " " + time2));
        } catch (Exception ex) {
        }
        startMillis = beginTime.getTimeInMillis();
        endMillis = endTime.getTimeInMillis();
        ContentResolver contentResolver = context.getContentResolver();
        //SQLA Cursor 配合模組 which we can move the position of the cursor
        Cursor cursor = contentResolver.query(
                Uri.parse(getCalendarUriBase((Activity)context) + "calendars"),
                new String[]{"_id", "calendar_displayName"},
                null,
                null,
                null);

        cursor.moveToFirst();

        //Fetching Calendars and creating an array
        String[] CalNames = new String[cursor.getCount()];
        int[] CalIds = new int[cursor.getCount()];
        if (CalNames.length == 0) {
            return -1;
        }
        for (int i = 0; i < CalNames.length; i++) {
            CalIds[i] = cursor.getInt(0);
            CalNames[i] = cursor.getString(1);
            cursor.moveToNext();
        }
        cursor.close();
        long calID = CalIds[0];

        //Creating Builder Object
        ContentValues eventValues = new ContentValues();

        //Inserting all arguments
        eventValues.put(CalendarContract.Events.DTSTART, startMillis);
        eventValues.put(CalendarContract.Events.DTEND, endMillis);
        eventValues.put(CalendarContract.Events.TITLE, title);
        eventValues.put(CalendarContract.Events.DESCRIPTION, desc);
        eventValues.put(CalendarContract.Events.CALENDAR_ID, calID);
        eventValues.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        eventValues.put(CalendarContract.Events.HAS_ATTENDEE_DATA, 1);
        long eventID = 0;
        // Below API 23 calendar permission is granted at install time, so the insert runs
        // directly; from 23 on it runs only while WRITE_CALENDAR is currently granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (((Activity)context).checkSelfPermission(Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                eventID = 0;
            } else {
                //Building uri
                Uri eventUri = contentResolver.insert(
                        Uri.parse(getCalendarUriBase((Activity)context) + "events"),
                        eventValues);
                eventID = Long.parseLong(eventUri.getLastPathSegment());
            }
        }else {
            //Building uri
            Uri eventUri = contentResolver.insert(
                    Uri.parse(getCalendarUriBase((Activity)context) + "events"),
                    eventValues);
            eventID = Long.parseLong(eventUri.getLastPathSegment());
        }

        return eventID;
    }

    /**
     * Opens a calendar app's event editor prefilled with a fixed title, description and location,
     * starting now and ending 30 minutes later (30 * 60 * 1000 = 1,800,000 ms). If no activity
     * accepts the intent, the exception is caught and only logged.
     */
    public void setCalendarIntent(Context context) {
        Intent calIntent = new Intent(Intent.ACTION_EDIT);
        calIntent.setType("vnd.android.cursor.item/event");
        calIntent.putExtra(CalendarContract.Events.TITLE, "sample calendar tutorial test");
        calIntent.putExtra(CalendarContract.Events.DESCRIPTION, "This is a simple test for calendar api");
        calIntent.putExtra(CalendarContract.Events.EVENT_LOCATION, "@home");
        calIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, System.currentTimeMillis());
        calIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, System.currentTimeMillis() + 30 * 60 * 1000);
        calIntent.putExtra(CalendarContract.Events.ALL_DAY, 0);
        calIntent.putExtra(CalendarContract.Events.STATUS, 1);
        calIntent.putExtra("visibility", 0);
        calIntent.putExtra("transparency", 0);
        calIntent.putExtra(CalendarContract.Events.HAS_ALARM, 1);
        try {
            context.startActivity(calIntent);
        } catch (Exception e) {
            myLog.i("bearCalendar", "Sorry, no compatible calendar is found!");
        }
    }


    /**
     * Returns the first of the two base URIs below, with its trailing slash, whose calendars query
     * yields a cursor, or null if neither does. Query exceptions are caught, so a failing
     * authority just moves the probe on; callers append "calendars" or "events" to the result.
     */
    private String getCalendarUriBase(Activity act) {
        String calendarUriBase = null;
        Uri calendars = Uri.parse("content://calendar/calendars");
        Cursor managedCursor = null;
        try {
            managedCursor = act.managedQuery(calendars, null, null, null, null);
        } catch (Exception e) {
        }
        if (managedCursor != null) {
            calendarUriBase = "content://calendar/";
        } else {
            calendars = Uri.parse("content://com.android.calendar/calendars");
            try {
                managedCursor = act.managedQuery(calendars, null, null, null, null);
            } catch (Exception e) {
            }
            if (managedCursor != null) {
                calendarUriBase = "content://com.android.calendar/";
            }
        }
        return calendarUriBase;
    }
}
