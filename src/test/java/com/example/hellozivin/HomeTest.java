/*
 * Exercises the main screen's home page and its navigation. The home page is loaded through an
 * error view, then a live server, then the offline cache. The sliding left menu's about, home and
 * change-school entries are tried in turn, and the instance holder is checked across a relaunch.
 * Back-stack handling covers pushed list screens, the exit prompt at the root and the logo. Each
 * test begins with startHome or startMain, and the shared controller drives the activity
 * lifecycle.
 */
package com.example.hellozivin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.example.hellozivin.fragment.Fragment_About;
import com.example.hellozivin.fragment.Fragment_Main;
import com.example.hellozivin.fragment.ListFragment_Sort;
import com.example.hellozivin.ui.First_page;
import com.example.hellozivin.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Home page, left menu, back and logo. */
public class HomeTest extends AppTestBase {

    @Test
    public void homePageShowsTheErrorViewThenTheServersPageThenTheCachedPage() throws Exception {
        // With the server down the first load can only fail, so the error view with its reload
        // button must appear first.
        stopServer();
        final MainActivity a = startMain();
        waitUntil("error view", () -> shown(a, R.id.error_reload));

        startServer();
        // Reloading after the server restarts issues a fresh GET of the main page, and the sort,
        // board and menu texts below come from that response.
        click(a.findViewById(R.id.error_reload));
        waitUntil("home page", () -> shown(a, R.id.content_layout));
        assertRequested("GET /main_page/");
        assertFalse(shown(a, R.id.error_reload));
        assertEquals("家常菜", text(a, R.id.sort_word_tv1));
        assertEquals("凉菜", text(a, R.id.sort_word_tv9));
        assertEquals("本周推荐", text(a, R.id.title_tv1));
        assertEquals("土豆炖牛肉", text(a, R.id.menu_item_tv1));
        assertEquals("快手菜", text(a, R.id.board_item_tv1));
        assertEquals("十五分钟上桌", text(a, R.id.board_sub_tv1));
        // The first screen is destroyed before the server stops, so the second launch can show the
        // home page only from what the earlier successful load left behind.
        controller.pause().stop().destroy();

        stopServer();
        try {
            final MainActivity b = startMain();
            waitUntil("cached home page", () -> shown(b, R.id.content_layout));
            assertEquals("家常菜", text(b, R.id.sort_word_tv1));
            assertEquals("土豆炖牛肉", text(b, R.id.menu_item_tv1));
        } finally {
            startServer();
        }
    }

    @Test
    public void leftMenuOpensAboutGoesHomeAndChangesSchool() {
        MainActivity a = startHome();
        assertTrue(a.getApplication() instanceof AppInstance);
        assertEquals("HelloZivin", text(a, R.id.btn_logo));
        assertTrue(a.getCurrentTopFragment() instanceof Fragment_Main);
        assertNotNull(a.findViewById(R.id.left_order));
        click(a.findViewById(R.id.btn_menu));
        assertTrue(a.getSlidingMenu().isMenuShowing());

        click(a.findViewById(R.id.left_about));
        assertFalse(a.getSlidingMenu().isMenuShowing());
        assertTrue(a.getCurrentTopFragment() instanceof Fragment_About);
        assertEquals("HelloZivin 版本 1.0", text(a, R.id.about_version));

        click(a.findViewById(R.id.btn_menu));
        click(a.findViewById(R.id.left_main));
        // Choosing home from the menu pops the about screen and leaves an empty back stack.
        assertEquals(0, backStack(a));

        click(a.findViewById(R.id.btn_menu));
        click(a.findViewById(R.id.left_change));
        // Changing school overwrites the stored school with "default", sends the user back to the
        // launch screen and finishes this one.
        assertEquals("default", a.getSharedPreferences("message", 0).getString("school", null));
        assertEquals(First_page.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void aRelaunchedMainScreenStaysTheInstanceWhenTheOldOneIsDestroyedAfter() {
        MainActivity a = startHome();
        // b is launched with the clear-top intent built from a, and then a is destroyed. The
        // instance holder must still point to b, so destroying an older screen must not clear a
        // newer one.
        MainActivity b = Robolectric.buildActivity(MainActivity.class, MainActivity.clearTop(a)).setup().get();
        controller.pause().stop().destroy();
        assertSame(b, MainActivity.getInstance());
    }

    @Test
    public void backPopsPushedScreensPromptsAtTheRootAndTheLogoPopsAll() {
        MainActivity a = startHome();
        click(a.findViewById(R.id.sort_word_tv1));
        assertTrue(a.getCurrentTopFragment() instanceof ListFragment_Sort);
        a.onBackPressed();
        settle();
        assertEquals(0, backStack(a));

        // At the root, back shows the exit prompt toast instead of finishing, so the screen stays
        // open.
        a.onBackPressed();
        assertEquals(a.getString(R.string.prompt_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        click(a.findViewById(R.id.sort_word_tv1));
        click(a.findViewById(R.id.title_tv1));
        settle();
        // A sort list with a board list pushed on top gives two back-stack entries, and the logo
        // pops both in one go.
        assertEquals(2, backStack(a));
        click(a.findViewById(R.id.btn_logo));
        settle();
        assertEquals(0, backStack(a));
    }
}
