/*
 * Launches the app, waits until the banner has items, prints every shown text, and saves a PNG
 * screenshot of the window. It then checks the four tabs and their titles, the course and trainer
 * pickers, and the base colour in Cfg and on the first tab's text. NATIVE graphics mode is what
 * lets draw() put real pixels into the bitmap.
 */
package com.galdetia.doraemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galdetia.doraemon.cfg.Cfg;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README's start command): the host launches MainActivity against the stub server, prints the texts on the
 * screen and saves a screenshot to target/screens/start.png. It also checks what the start has to show.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTest {

    @Test
    public void startsOnTheCourseHome() throws Exception {
        launch();
        // The banner counts as loaded once it has an adapter and at least one laid-out child.
        waitFor("the banner slides", () -> {
            RecyclerView banner = activity.findViewById(R.id.recycler_banner);
            return banner.getAdapter() != null && banner.getChildCount() > 0;
        });
        idle(2000);
        System.out.println("== screen texts ==\n" + screenText());
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size, so the shot covers the whole window.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The directory is created first, since FileOutputStream does not create missing parents.
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        String[] titles = activity.getResources().getStringArray(R.array.fragment_main_title);
        assertEquals(4, tabs.getTabCount());
        String text = screenText();
        for (String title : titles) assertTrue(title, text.contains(title));
        // The first tab's text must use the same colour that Cfg holds as its base background
        // colour.
        assertEquals("#FF00897B", Cfg.baseBackgroundColor);
        // The course and trainer pickers hold the server's search filter.
        assertTrue(Cfg.spnCourse_Item_NameAndId.toString(), Cfg.spnCourse_Item_NameAndId.contains("Yoga Flow,,,+c1"));
        assertTrue(Cfg.spnTeacher_Item_NameAndId.toString(), Cfg.spnTeacher_Item_NameAndId.stream().anyMatch(t -> t.startsWith("Leo Wang,,,+")));
        assertEquals(Color.parseColor("#FF00897B"),
                ((android.widget.TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.tabs_text)).getCurrentTextColor());
    }
}
