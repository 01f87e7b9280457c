/*
 * Base class for the app tests. It shares one stub server, passes its URL through a system
 * property, launches MainActivity the way a phone would, and gives helpers to tap views and read
 * the screen. The main looper is PAUSED, so nothing posted to it runs until waitFor, idle or click
 * advance it in 100 ms steps. Each step also sleeps 10 ms of real time so the server's answers,
 * which arrive on other threads, can be posted. Subclasses call launch() first and then use top(),
 * texts() and the rest on the activity it returns.
 */
package com.galdetia.doraemon;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.galdetia.doraemon.fragment.logo.FragmentLogo;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.annotation.LooperMode;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Starts the stub server and MainActivity as a phone would, and drives the app's own views. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = {AppTest.RealTabHost.class, AppTest.RealTabSpec.class})
public abstract class AppTest {
    // Static, so one server started by the first test serves every later test in the same JVM; its
    // data changes persist between tests unless a test puts them back.
    protected static StubServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = StubServer.start();
        }
        // Set before every test, ahead of any launch, so it always holds the running server's URL.
        System.setProperty("api.server.url", server.url());
        // The event list is static; clearing it keeps earlier tests' inserts from matching this
        // test's queries.
        PhoneCalendar.events.clear();
    }

    /** Launches the app, taps Allow for the logo page's permissions, and waits until the logo page has closed. */
    protected MainActivity launch() {
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        // Granting these up front means the logo page has nothing to ask for and closes by itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // Every phone has a calendar provider; Robolectric has none, so the host registers a small one.
        Robolectric.buildContentProvider(PhoneCalendar.class).create("com.android.calendar");
        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        waitFor("the logo page to close", () -> !(top() instanceof FragmentLogo));
        idle(1000);
        return activity;
    }

    /** The page over the tabs, or null when the tabs show. */
    protected Fragment top() {
        // Reads whatever fragment currently fills main_root.
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_root);
    }

    /** Runs the main looper (and its clock) until the condition holds; the server answers on other threads. */
    protected void waitFor(String what, BooleanSupplier condition) {
        // Gives up after a minute of the looper's clock and a minute of real time, whichever comes later.
        long end = System.currentTimeMillis() + 60000;
        // Each pass advances the looper clock 100 ms but sleeps only 10 ms, so 600 passes reach
        // one minute of looper time after about 6 real seconds, and the loop then goes on until
        // the real minute has also passed.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue("timed out waiting for " + what, i < 600 || System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets the given time pass on the main looper, waiting for the server's answers on the way. */
    protected void idle(long millis) {
        // Rounds up to whole 100 ms steps: idle(250) runs three steps, that is 300 ms of looper
        // time.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected void click(View v) {
        // performClick returns false when the view has no click listener, so a dead view fails
        // here; the 500 ms idle lets the tap's effects run.
        assertTrue("not clickable: " + v, v.performClick());
        idle(500);
    }

    /** The texts of the shown TextViews under v, in layout order. */
    protected static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A hidden view hides its whole subtree; empty TextViews are left out, and buttons and
        // fields count as TextViews.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    protected String screenText() {
        return String.join("\n", texts(activity.getWindow().getDecorView()));
    }

    /** Answers the last permission request with Allow, as the system's dialog would. */
    protected void allow() {
        ShadowActivity.PermissionsRequest r = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("no permission request", r);
        // A fresh int array is all zeros, and 0 is PERMISSION_GRANTED, so every requested
        // permission reads as allowed.
        activity.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[r.requestedPermissions.length]);
        idle(500);
    }

    /** The user pulls the list down: SwipeRefreshLayout hands the pull to its listener. */
    protected void pull(SwipeRefreshLayout layout) throws Exception {
        // The listener is read from the private field by reflection and called directly, skipping
        // the drag gesture; if the field is renamed this throws NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        idle(1000);
    }

    /** The phone's calendar provider (the host's part): one calendar; events kept in memory. */
    public static class PhoneCalendar extends ContentProvider {
        /**
         * Static, so tests can read the events the app inserted; the id of an event is its 1-based
         * position here.
         */
        static final List<ContentValues> events = new ArrayList<>();
        static final String[] KEYS = {"calendar_id", "description", "title", "dtstart", "dtend", "eventTimezone"};

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        /**
         * The first insert returns the given URI with id 1, the second with id 2, matching the row
         * ids query() returns.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { events.add(values); return ContentUris.withAppendedId(uri, events.size()); }

        /** calendars, or instances/when/begin/end selected by the KEYS in this order. */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Only the first path segment picks the answer: "calendars" gets one fixed calendar
            // row, anything else is an event lookup; projection, selection and sort order are
            // ignored.
            boolean calendars = uri.getPathSegments().get(0).equals("calendars");
            MatrixCursor c = new MatrixCursor(calendars ? new String[] {"_id", "calendar_displayName"} : new String[] {"_id"});
            if (calendars) c.addRow(new Object[] {1, "Phone"});
            for (int i = 0; !calendars && i < events.size(); i++) {
                boolean match = true;
                // args must hold one value per KEYS entry in that order; an event lacking a key
                // reads null there and so never matches.
                for (int k = 0; k < KEYS.length; k++) match &= args[k].equals(events.get(i).getAsString(KEYS[k]));
                if (match) c.addRow(new Object[] {i + 1});
            }
            return c;
        }
    }

    /** Lets TabHost run its own code in place of Robolectric's shadow, which never fills the TabWidget. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    /** The same for TabHost.TabSpec. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
