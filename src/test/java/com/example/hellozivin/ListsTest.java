/*
 * Checks the list screens reached from the home page: search with the action bar hidden, the paged
 * sort and board lists, their restoration after the activity is recreated, and a common list
 * pushed by hand. Assertions read the request log kept by the base class, matching method, path
 * and query parameters, and count the rows on screen. A full page of 25 rows makes scrolling to
 * the end ask for more, while a shorter page does not.
 */
package com.example.hellozivin;

import static org.junit.Assert.*;

import android.view.ViewGroup;
import android.widget.EditText;

import com.example.hellozivin.fragment.ListFragment_Board;
import com.example.hellozivin.fragment.ListFragment_Common;
import com.example.hellozivin.fragment.ListFragment_Search;
import com.example.hellozivin.fragment.ListFragment_Sort;
import com.example.hellozivin.ui.MainActivity;

import org.junit.Test;

/** Search, sort list, board list and the common list. */
public class ListsTest extends AppTestBase {

    @Test
    public void searchSendsTheWordHidesTheActionBarAndSendsNothingForAnEmptyWord() {
        final MainActivity a = startHome();
        click(a.findViewById(R.id.search_text));
        assertTrue(a.getCurrentTopFragment() instanceof ListFragment_Search);
        // The action bar hides asynchronously after the search screen is pushed, so the test waits
        // instead of asserting at once.
        waitUntil("action bar hidden", () -> !a.getSupportActionBar().isShowing());

        EditText word = (EditText) a.findViewById(R.id.search_edit_text);
        word.setText("鸡");
        click(a.findViewById(R.id.btn_send_search));
        assertRequested("GET /search/", "p=0", "contain=鸡");
        waitUntil("5 dishes with 鸡", () -> rows(a) == 5);

        word.setText("土豆 牛肉");
        click(a.findViewById(R.id.btn_send_search));
        // A word with a space is sent whole as one contain value, not split into terms.
        assertRequested("GET /search/", "p=0", "contain=土豆 牛肉");

        settle();
        // The log is cleared after settling, so earlier searches cannot satisfy the check that an
        // empty word sends nothing.
        requests.clear();
        word.setText("");
        click(a.findViewById(R.id.btn_send_search));
        settle();
        assertFalse(requested("GET /search/"));

        click(a.findViewById(R.id.btn_back_search));
        settle();
        assertEquals(0, backStack(a));
        waitUntil("action bar shown", () -> a.getSupportActionBar().isShowing());
    }

    @Test
    public void aSortListShowsItsTitleAndAFullPageAsksForTheNext() {
        final MainActivity a = startHome();
        click(a.findViewById(R.id.sort_word_tv1));
        assertTrue(a.getCurrentTopFragment() instanceof ListFragment_Sort);
        assertEquals("家常菜", text(a, R.id.btn_logo));
        assertRequested("GET /sort_menu/", "p=0", "sid=1");
        // 25 rows is a full page, which is what makes scrolling to the end request more.
        waitUntil("a page of 25", () -> rows(a) == 25);

        scrollToEnd(a);
        // The follow-up request is expected with p=2 and the same sid, and it adds one row.
        assertRequested("GET /sort_menu/", "p=2", "sid=1");
        waitUntil("the 26th dish", () -> rows(a) == 26);
    }

    @Test
    public void aBoardListShowsItsTitleAndAShortPageAsksForNoMore() {
        final MainActivity a = startHome();
        click(a.findViewById(R.id.title_tv1));
        assertTrue(a.getCurrentTopFragment() instanceof ListFragment_Board);
        assertEquals("本周推荐", text(a, R.id.btn_logo));
        assertRequested("GET /board_menu/", "p=0", "bid=1");
        waitUntil("the board's dishes", () -> rows(a) > 0);
        settle();

        // Clearing after settling leaves only requests caused by the scroll, so the check proves a
        // short page asks for no more.
        requests.clear();
        scrollToEnd(a);
        settle();
        assertFalse(requested("GET /board_menu/"));
    }

    /** Opens a list from the home page by its view, then recreates the screen as a rotation does. */
    private MainActivity recreatedOn(int id) {
        // controller.get() is used so this can run again after an earlier recreate, when the
        // controller holds the new activity. The log is cleared before recreating, so later checks
        // see only requests from the restored list.
        final MainActivity a = controller.get();
        waitUntil("home page", () -> shown(a, R.id.content_layout));
        click(a.findViewById(id));
        settle();
        requests.clear();
        controller.recreate();
        return controller.get();
    }

    @Test
    public void listsKeepTheirWordIdAndTitleWhenTheScreenIsRecreated() {
        startHome();
        MainActivity a = recreatedOn(R.id.sort_word_tv1);
        // Exactly one child in the base content container means recreation did not stack a second
        // copy of the screen.
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.baseContent)).getChildCount());
        assertTrue(a.getCurrentTopFragment() instanceof ListFragment_Sort);
        assertEquals("家常菜", text(a, R.id.btn_logo));
        assertRequested("GET /sort_menu/", "p=0", "sid=1");

        a.onBackPressed();
        assertEquals("本周推荐", text(recreatedOn(R.id.title_tv1), R.id.btn_logo));
        assertRequested("GET /board_menu/", "p=0", "bid=1");

        controller.get().onBackPressed();
        // After recreation the search screen is expected to send contain=菜单 on its own.
        assertTrue(recreatedOn(R.id.search_text).getCurrentTopFragment() instanceof ListFragment_Search);
        assertRequested("GET /search/", "p=0", "contain=菜单");
    }

    @Test
    public void aCommonListPushedByHandListsAllDishes() {
        final MainActivity a = startHome();
        // The common list has no home-page entry, so it is pushed directly. It is expected to read
        // messages/home.json starting at p=0.
        a.pushFragment(ListFragment_Common.newInstance());
        assertRequested("GET /messages/home.json", "p=0");
        waitUntil("a page of 25", () -> rows(a) == 25);
    }
}
