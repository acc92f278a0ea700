/*
 * Tests the lower-level pieces the screens rely on, each on its own without a screen. These are
 * the URL-keyed response cache, the generic JSON list adapter, the network content loader with its
 * listener callbacks, and the home page model. The loader test runs a real task in parallel, waits
 * for it to finish, and reads the callbacks a recording listener collected.
 */
package com.example.hellozivin;

import static org.junit.Assert.*;

import android.database.Cursor;

import com.example.hellozivin.asynctask.base.Async_ContentLoader_Net;
import com.example.hellozivin.db.DBHelper_Cache;
import com.example.hellozivin.fragment.ListFragment_Common;
import com.example.hellozivin.listeners.AsyncLoaderListener;
import com.example.hellozivin.model.Menu;
import com.example.hellozivin.model.Page_Main;
import com.example.hellozivin.model.base.CommonJSON_Adapter;
import com.example.hellozivin.utils.AsyncTaskCompat;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rules the jobs rest on: the response cache, the list parser, the network loader, the home page model. */
public class RulesTest extends AppTestBase {

    @Test
    public void cacheKeepsOneRowPerUrlRefusesEmptyValuesAndUpdatesOnlyTheSameContent() {
        DBHelper_Cache db = DBHelper_Cache.getInstance(RuntimeEnvironment.getApplication());
        // Saving twice under the same URL replaces the value instead of adding a row, and the
        // count query on the cache table's u column checks that directly.
        assertTrue(db.saveCache("http://a/?p=0", "first"));
        assertTrue(db.saveCache("http://a/?p=0", "second"));
        assertEquals("second", db.getCache("http://a/?p=0"));
        try (Cursor rows = db.getReadableDatabase().rawQuery("select count(*) from cache where u = ?", new String[] {"http://a/?p=0"})) {
            rows.moveToFirst();
            assertEquals(1, rows.getInt(0));
        }

        // An empty URL or an empty value is refused and nothing is stored, so later lookups return
        // null.
        assertFalse(db.saveCache("", "content"));
        assertFalse(db.saveCache("http://b/", ""));
        assertNull(db.getCache("http://b/"));
        assertNull(db.getCache(""));

        // update is expected to succeed for content equal to what is stored, and to fail for
        // different content while leaving the stored value unchanged.
        assertTrue(db.update("http://a/?p=0", "second"));
        assertFalse(db.update("http://a/?p=0", "other"));
        assertEquals("second", db.getCache("http://a/?p=0"));
    }

    @Test
    public void listParserSkipsABadElementAndGivesNoListWithoutTheKey() throws Exception {
        ListFragment_Common delegate = ListFragment_Common.newInstance();
        CommonJSON_Adapter<Menu, Object> page = new CommonJSON_Adapter<Menu, Object>(delegate,
                new JSONObject("{\"status\":0,\"data\":[{\"id\":1,\"name\":\"a\"},\"not a dish\",{\"id\":2,\"name\":\"b\"}]}"));
        assertEquals(2, page.getList().size());
        assertEquals(2, page.getList().get(1).getId());
        assertEquals("b", page.getList().get(1).getName());

        // With no data key the adapter gives null, not an empty list.
        assertNull(new CommonJSON_Adapter<Menu, Object>(delegate, new JSONObject("{\"status\":0}")).getList());
    }

    /** Records what a loader reports: "fetched success" per onDataFetched. */
    private static class Recorder implements AsyncLoaderListener<Object> {
        final List<String> calls = new ArrayList<String>();

        public void onCacheLoaded(Object data) {
        }

        public void onDataFetched(boolean changed, boolean isSuccess, int errorCode, Object data) {
            calls.add("fetched " + isSuccess);
        }

        public void onPreLoadNet(boolean replaceAll) {
        }

        public void onPreLoadCache() {
        }
    }

    @SuppressWarnings("unchecked")
    private static Recorder load(String url, Map<String, Object> params) {
        Recorder recorder = new Recorder();
        final Async_ContentLoader_Net<Object> task = new Async_ContentLoader_Net<Object>(RuntimeEnvironment.getApplication(), url,
                params, ListFragment_Common.newInstance(), recorder, true);
        AsyncTaskCompat.executeParallel(task);
        waitUntil("loader done", () -> task.getStatus() == android.os.AsyncTask.Status.FINISHED);
        settle();
        return recorder;
    }

    @Test
    public void networkLoaderReportsFailureForAnErrorStatusAndWhenTheServerIsAway() throws Exception {
        Map<String, Object> unknownSort = new HashMap<String, Object>();
        unknownSort.put("p", 0);
        unknownSort.put("sid", 999);
        // Unknown sort 999 gets an error status from the server, the loader reports failure, and
        // the check below shows nothing was cached for that URL.
        assertEquals("[fetched false]", load(api() + "/sort_menu/", unknownSort).calls.toString());
        assertRequested("GET /sort_menu/", "sid=999");
        // The cache key is the full URL with its parameters in p then sid order.
        assertNull(DBHelper_Cache.getInstance(RuntimeEnvironment.getApplication()).getCache(api() + "/sort_menu/?p=0&sid=999"));

        int closed;
        // Binding port 0 takes a free port from the system, and closing it at once leaves a port
        // the loader finds refusing connections.
        try (ServerSocket free = new ServerSocket(0)) {
            closed = free.getLocalPort();
        }
        assertEquals("[fetched false]", load("http://127.0.0.1:" + closed + "/sort_menu/", new HashMap<String, Object>()).calls.toString());
    }

    @Test
    public void homePageModelHasNoListsWithoutDataAndEmptyListsForMissingArrays() throws Exception {
        // Without data, every list getter returns null.
        Page_Main none = new Page_Main(new JSONObject("{\"status\":0}"));
        assertNull(none.getMenus());
        assertNull(none.getSorts());

        // When data is present, arrays missing from it come back as empty lists, and the array
        // that is given is parsed.
        Page_Main empty = new Page_Main(new JSONObject("{\"status\":0,\"data\":{\"sort\":[{\"id\":3,\"name\":\"汤羹\"}]}}"));
        assertTrue(empty.getMenus().isEmpty());
        assertTrue(empty.getBoards1().isEmpty());
        assertEquals("汤羹", empty.getSorts().get(0).getName());
    }
}
