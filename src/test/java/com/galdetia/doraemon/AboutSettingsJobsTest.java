/*
 * Robolectric tests that drive the app through the About and Settings tabs as a user would: they
 * tap tabs and rows, drag lists and answer permission prompts and dialogs, then check the texts
 * shown, the intents started and the ids stored in Cfg. Data comes from a stub server named by the
 * api.server.url property; one test starts its own single-store server and restores the shared one
 * afterwards. No network means a cleared active network in the shadow ConnectivityManager. Leaving
 * the app means running the activity controller through pause and stop, then restart and resume,
 * after which the rebuilt pages must fill from kept data.
 */
package com.galdetia.doraemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galdetia.doraemon.cfg.Cfg;
import com.galdetia.doraemon.fragment.about.FragmentAboutCourseInfo;
import com.galdetia.doraemon.fragment.about.FragmentAboutStoreInfo;
import com.galdetia.doraemon.fragment.course.SearchCourseFragment;
import com.galdetia.doraemon.fragment.setting.FragmentOpenSource;
import com.galdetia.doraemon.fragment.setting.FragmentPrivacy;
import com.galdetia.doraemon.models.api.FitnessAPI;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

/** About tab (store, stores, courses, trainers) and the Settings tab's pages (privacy, open source, team). */
public class AboutSettingsJobsTest extends AppTest {

    /** Taps a tab of a TabLayout as a user would. */
    private void tab(int tabLayoutId, int index) {
        TabLayout tabs = activity.findViewById(tabLayoutId);
        TabLayout.Tab t = tabs.getTabAt(index);
        // A tab with a custom view is tapped through that view's parent, the tab's own view, so
        // the real click path runs; otherwise the tab is selected directly and given 500 ms.
        View v = t.getCustomView() != null ? (View) t.getCustomView().getParent() : null;
        if (v != null) click(v); else { t.select(); idle(500); }
    }


    /** The shown dialog's button with this text, after checking the dialog's title and message. */
    private View dialogButton(String title, String message, String button) {
        Dialog d = ShadowDialog.getLatestDialog();
        // The latest dialog may already be closed, so it must also be showing.
        assertTrue("no dialog", d != null && d.isShowing());
        List<String> shown = texts(d.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains(title) && shown.contains(message));
        // Returns null when no visible view shows exactly this text.
        return find(d.getWindow().getDecorView(), button);
    }

    private static View find(View v, String text) {
        // Hidden subtrees are skipped, and the first match in depth-first order wins.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View f = find(((android.view.ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    /** A finger drags the list up and lets go (the list's scroll state goes dragging, then idle). */
    private void dragUp(View v) {
        long t = SystemClock.uptimeMillis();
        // For a list 1000 px tall, the finger starts at 800 and rises 600 px in ten 60 px steps,
        // 100 ms apart.
        float x = v.getWidth() / 2f, y = v.getHeight() * 0.8f, d = v.getHeight() * 0.6f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y - d * i / 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, x, y - d, 0));
        // The wait after lifting lets the scroll settle and lets any page load started by reaching
        // the end finish.
        idle(1500);
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The user leaves the app and comes back to it: every page resumes. */
    private void leaveAndReturn() {
        // The lifecycle calls follow the order the system uses when the app goes to the background
        // and is opened again.
        controller.pause().stop();
        controller.restart().start().resume();
        idle(1000);
    }

    private void setNetwork(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // On means a connected Wi-Fi network; off means no active network at all.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private RecyclerView list(int id, int atLeast) {
        RecyclerView r = activity.findViewById(id);
        // Rows must also be laid out, because callers use getChildAt and find view holders right
        // away.
        waitFor("rows in list", () -> r.getAdapter() != null && r.getAdapter().getItemCount() >= atLeast && r.getChildCount() > 0);
        return r;
    }

    @Test
    public void store_oneStore_hoursCallMapAndWithoutTheServer() {
        StubServer one = StubServer.start();
        // This server is set up by singleStore, and the tab then shows one store's page rather
        // than the list that other tests see.
        one.singleStore();
        System.setProperty("api.server.url", one.url());
        FitnessAPI.retrofit = null; // a new start of the app builds its Retrofit for this server
        try {
            launch();
            tab(R.id.tab_layout, 2);
            TextView name = activity.findViewById(R.id.about_store_name);
            waitFor("the store", () -> "Downtown Studio".equals(name.getText().toString()));
            List<String> shown = texts(activity.findViewById(R.id.scroll_Layout));
            assertTrue(shown.toString(), shown.containsAll(List.of("0227001001", "12 Harbor Road", "Mon-Fri 06:30-22:00 / Sat-Sun 08:00-20:00")));
            // Until the hours row is tapped, only the one-line summary shows, not the per-day
            // list.
            assertFalse(shown.contains("Saturday"));
            // The controller's string form carries the image uri, which must be built from this
            // server's url and the photo path.
            assertTrue(String.valueOf(((SimpleDraweeView) activity.findViewById(R.id.img_store)).getController())
                    .contains(one.url() + "photos/store_downtown.png"));

            // the opening hours open the seven days and close them again
            click(activity.findViewById(R.id.about_opentime));
            shown = texts(activity.findViewById(R.id.fragment_about_store_store_clock_l1_2));
            assertEquals(List.of("Monday", "06:30 - 22:00", "Tuesday", "06:30 - 22:00", "Wednesday", "06:30 - 22:00", "Thursday",
                    "06:30 - 22:00", "Friday", "06:30 - 22:00", "Saturday", "08:00 - 20:00", "Sunday", "08:00 - 20:00"), shown);
            click(activity.findViewById(R.id.about_opentime));
            assertEquals(View.GONE, activity.findViewById(R.id.fragment_about_store_store_clock_l1_2).getVisibility());

            // the phone asks, then calls the store; the address opens the map
            shadowOf(activity).getNextStartedActivity();
            click(activity.findViewById(R.id.fragment_about_store_store_phone_l1_1));
            allow();
            // The confirm dialog shows the store's number as its message before the call is
            // placed.
            click(dialogButton(string(R.string.call_store), "0227001001", string(R.string.call_store_confirm)));
            Intent call = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CALL, call.getAction());
            assertEquals("tel:0227001001", call.getDataString());
            click(activity.findViewById(R.id.fragment_about_store_store_address_l1_1));
            Intent map = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, map.getAction());
            // The address goes into the geo query as the server sent it, spaces and all.
            assertEquals("geo:0,0?q=12 Harbor Road", map.getData().toString());

            // no network: the page is built again from the store kept from the server
            setNetwork(false);
            leaveAndReturn();
            // The TextView must differ from name, which shows the page was rebuilt rather than
            // left in place.
            waitFor("the kept store on a new page", () -> activity.findViewById(R.id.about_store_name) != name
                    && "Downtown Studio".equals(((TextView) activity.findViewById(R.id.about_store_name)).getText().toString()));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.img_no_network_cancel).getVisibility());

            // the server does not answer: the brand's bundled store shows
            setNetwork(true);
            // With the network back and this server stopped, the app sees a network, but its
            // requests get no answer.
            one.stop();
            leaveAndReturn();
            waitFor("the bundled store", () -> activity.findViewById(R.id.about_store_name) != null
                    && "Fitness Main Store".equals(((TextView) activity.findViewById(R.id.about_store_name)).getText().toString()));
        } finally {
            // Restoring the shared server's url and clearing retrofit again keeps later tests away
            // from this stopped server.
            one.stop();
            System.setProperty("api.server.url", server.url());
            FitnessAPI.retrofit = null;
        }
    }

    @Test
    public void storeList_rowCallsAndOpensThatStore() {
        launch();
        tab(R.id.tab_layout, 2);
        RecyclerView stores = list(R.id.about_store_list, 2);
        String text = String.join("\n", texts(stores));
        assertTrue(text, text.contains("Downtown Studio") && text.contains("Riverside Club") && text.contains("88 River Lane"));

        // the second row's phone: allow the call permissions, confirm the dialog, the call goes to that store
        shadowOf(activity).getNextStartedActivity();
        click(stores.getChildAt(1).findViewById(R.id.img_store_phone));
        allow();
        click(dialogButton(activity.getString(R.string.call_store), "0227002002", activity.getString(R.string.call_store_confirm)));
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0227002002", call.getDataString());

        // the row opens that store's own page, from the list the server sent
        click(stores.getChildAt(1));
        waitFor("store page", () -> top() instanceof FragmentAboutStoreInfo);
        idle(500);
        String page = String.join("\n", texts(top().getView()));
        // Opening a row records that store's id in Cfg.
        assertEquals("st2", Cfg.Select_STORE_ID);
        assertTrue(page, page.contains("Riverside Club") && page.contains("0227002002") && page.contains("88 River Lane")
                && page.contains("Daily 07:00-21:30"));
    }

    @Test
    public void deniedCall_offlineSearch_offlineStoresFromTheKeptList() {
        launch();
        tab(R.id.tab_layout, 2);
        RecyclerView stores = list(R.id.about_store_list, 2);

        // call permission denied: no call dialog
        Dialog before = ShadowDialog.getLatestDialog();
        click(stores.getChildAt(0).findViewById(R.id.img_store_phone));
        // The shadow records the request instead of showing a system prompt; answering every
        // permission with PERMISSION_DENIED under the same request code plays the user's refusal.
        ShadowActivity.PermissionsRequest req = shadowOf(activity).getLastRequestedPermission();
        int[] denied = new int[req.requestedPermissions.length];
        java.util.Arrays.fill(denied, android.content.pm.PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, denied);
        idle(300);
        // The dialog is the same object as before, so no dialog was created at all, not merely one
        // closed.
        assertTrue(ShadowDialog.getLatestDialog() == before);

        // a course's search without network: the no-network dialog, the page stays
        tab(R.id.tab_layout_fragment_03, 1);
        click(list(R.id.about_course_list, 4).findViewHolderForAdapterPosition(0).itemView);
        waitFor("the course page", () -> top() instanceof FragmentAboutCourseInfo && "Yoga Flow".equals(
                ((TextView) top().getView().findViewById(R.id.textView_fragment_course_info_name)).getText().toString()));
        setNetwork(false);
        click(top().getView().findViewById(R.id.rl_bottom));
        click(dialogButton(string(R.string.custom_dialog_no_network_title), string(R.string.custom_dialog_no_network_context),
                string(R.string.custom_dialog_confirm)));
        // Confirming closes the dialog and leaves the course page on top.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(top() instanceof FragmentAboutCourseInfo);
        click(top().getView().findViewById(R.id.img_cancel));
        waitFor("the tabs", () -> top() == null);

        // back in the app without network: a new store list from the kept list; a row opens that store
        leaveAndReturn();
        waitFor("the kept store list", () -> activity.findViewById(R.id.about_store_list) != stores
                && ((RecyclerView) activity.findViewById(R.id.about_store_list)).getChildCount() == 2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_no_network_cancel).getVisibility());
        click(((RecyclerView) activity.findViewById(R.id.about_store_list)).getChildAt(0));
        waitFor("the store page", () -> top() instanceof FragmentAboutStoreInfo);
        List<String> page = texts(top().getView());
        assertTrue(page.toString(), page.containsAll(List.of("Downtown Studio", "0227001001", "12 Harbor Road")));
    }

    /**
     * The About tab's course or trainer list: the server's first page, one more page when the list is dragged to its end,
     * then the "no more" toast; the second row opens its page from the server; its search lists that one's classes.
     */
    private void aboutListJob(int tab, int listId, String noMore, int nameId, String name, String[] others) {
        launch();
        tab(R.id.tab_layout, 2);
        tab(R.id.tab_layout_fragment_03, tab);
        RecyclerView rows = list(listId, 4);
        assertEquals(4, rows.getAdapter().getItemCount()); // the server pages by 4, of 5 in all
        // The first drag reaches the end and loads the fifth row; the second finds nothing more,
        // so only the toast appears and the count stays 5.
        dragUp(rows);
        waitFor("the next page", () -> rows.getAdapter().getItemCount() == 5);
        dragUp(rows);
        waitFor("the end of the list", () -> noMore.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5, rows.getAdapter().getItemCount());

        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so row 1
        // is scrolled into view first.
        rows.scrollToPosition(1);
        idle(300);
        click(rows.findViewHolderForAdapterPosition(1).itemView);
        waitFor("its page", () -> top() != null && top().getView() != null
                && name.equals(((TextView) top().getView().findViewById(nameId)).getText().toString()));
        click(top().getView().findViewById(R.id.rl_bottom));
        waitFor("the search result", () -> top() instanceof SearchCourseFragment);
        RecyclerView found = list(R.id.course_search_list, 1);
        // The search page is titled with the opened course's or trainer's name.
        assertEquals(name, ((TextView) top().getView().findViewById(R.id.search_fragment_title)).getText().toString());
        String text = String.join("\n", texts(found));
        assertTrue(text, text.contains(name));
        // None of the other names may appear, so the search lists only the opened one's classes.
        for (String other : others) assertFalse(text, text.contains(other));
    }

    @Test
    public void courses_moreUntilTheEnd_detail_searchListsItsClasses() {
        // Tab 1 of the About tab's inner tabs holds the courses, and Spin Power is the second row,
        // the one opened.
        aboutListJob(1, R.id.about_course_list, string(R.string.fragment_about_course_no_more_message),
                R.id.textView_fragment_course_info_name, "Spin Power", new String[] {"Yoga Flow", "HIIT Blast", "Reformer Pilates", "Boxing Basics"});
        // Opening the second row left its id in Cfg.
        assertEquals("c2", Cfg.Select_COURSE_ID);
    }

    @Test
    public void trainers_moreUntilTheEnd_detail_searchListsTheirClasses() {
        // Tab 2 holds the trainers, with Leo Wang in the second row.
        aboutListJob(2, R.id.about_teacher_list, string(R.string.fragment_about_teacher_no_more_message),
                R.id.textView_fragment_teacher_info_name, "Leo Wang", new String[] {"Mia Lin", "Zoe Chen", "Ian Hsu", "Ray Kao"});
        assertEquals("t2", Cfg.Select_TEACHER_ID);
    }

    @Test
    public void settings_privacyOpenSourceTeamAndVersion() throws Exception {
        launch();
        tab(R.id.tab_layout, 3);
        try (java.io.InputStream raw = activity.getResources().openRawResource(R.raw.version)) {
            // The shown version is a fixed prefix plus the raw version file's trimmed text, so a
            // trailing newline in the file does not matter.
            assertEquals("1.15.8." + new String(raw.readAllBytes(), "UTF-8").trim(),
                    ((TextView) activity.findViewById(R.id.setting_system_version_memo)).getText().toString());
        }
        click(activity.findViewById(R.id.ll_3));
        waitFor("privacy page", () -> top() instanceof FragmentPrivacy);
        WebView privacy = top().getView().findViewById(R.id.web_provacy);
        // The shadow WebView reports the last url it was asked to load.
        assertEquals(Cfg.privacy_url, shadowOf(privacy).getLastLoadedUrl());
        click(top().getView().findViewById(R.id.privacy_close));
        waitFor("tabs", () -> top() == null);

        click(activity.findViewById(R.id.ll_4));
        waitFor("open-source page", () -> top() instanceof FragmentOpenSource);
        WebView source = top().getView().findViewById(R.id.web_opensource);
        assertEquals("file:///android_asset/third_party.html", shadowOf(source).getLastLoadedUrl());
        // The asset must exist and hold HTML, not just be named in the url.
        try (java.io.InputStream html = activity.getAssets().open("third_party.html")) {
            assertTrue(new String(html.readAllBytes(), "UTF-8").contains("<html"));
        }
        click(top().getView().findViewById(R.id.opensource_close));
        waitFor("tabs", () -> top() == null);

        shadowOf(activity).getNextStartedActivity();
        click(activity.findViewById(R.id.ll_5));
        // The team page opens outside the app, as a VIEW intent with Cfg.team_url as its data.
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Cfg.team_url, web.getDataString());
    }
}
