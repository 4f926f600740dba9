/*
 * Tests the job monitor screen from login to offline: it seeds extra work orders in the server's
 * store, pages through the list, refreshes, searches, runs a server-supplied menu entry, then
 * stops the server and finally points the app at a server that drops requests. Each step waits on
 * the main looper through await until the list or toolbar shows the expected state. The steps
 * share one monitor activity and run in a fixed order, since each one starts from the list state
 * the previous one left.
 */
package com.ixmelia.jobs;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmelia.R;
import com.ixmelia.model.StringResources;
import com.ixmelia.ui.activity.BActivity;
import com.ixmelia.ui.activity.JobMonitorActivity;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import soapstub.Store;

/** The job monitor: pages of work orders, search, refresh, the server's nav buttons, offline title. */
@RunWith(RobolectricTestRunner.class)
public class JobMonitorJobsTest extends JobsBase {

    @Test
    public void monitorPagesSearchesRefreshesAndNavigates() throws Exception {
        for (int i = 0; i < 26; i++) {  // 30 work orders in all: a page of 20 and one of 10
            Store.Rec wo = server.store.add("Work_order", "");
            // Keys run from WO-2100 to WO-2125; for i = 3 the key is "WO-2" + 103 = "WO-2103".
            wo.values.put("WO_key", "WO-2" + (100 + i));
            wo.values.put("Description", "Check item " + i);
        }
        JobMonitorActivity monitor = open(JobMonitorActivity.class, logInToMonitor("jdoe", "password"));
        RecyclerView list = monitor.findViewById(R.id.monitorRecyclerView);
        Toolbar toolbar = monitor.findViewById(R.id.toolbar);
        // 20 rows and Paginate's loading row.
        await("the first page", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 21);
        // The title is found by its text among the toolbar's children, and its colour tells online
        // from offline.
        assertEquals(monitor.getResources().getColor(R.color.toolbar_title_online), title(toolbar, "Job monitor").getCurrentTextColor());

        // Position 20 is the loading row after the first 20 rows, and showing it asks for the next
        // page.
        list.scrollToPosition(20);
        await("the second page", () -> list.getAdapter().getItemCount() >= 30);
        // The page counts fields, not rows (6 a work order), so one more scroll finds the end.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // The count must settle at exactly 30, so no loading row is left once the end is known.
        await("the end of the list", () -> list.getAdapter().getItemCount() == 30);

        // Back at the top, so that the refreshed first page starts no page load that could race the search.
        list.scrollToPosition(0);
        // Changes only the server's copy; the row can show the new text only after a reload.
        server.store.find("0x0000000000001001").values.put("Description", "Refreshed pump seal");
        monitor.onRefresh();
        await("the refreshed row", () -> texts(list).contains("Refreshed pump seal"));

        Menu menu = toolbar.getMenu();
        MenuItem search = menu.findItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("Service compressor", true);
        // The query matches a single work order, so the adapter holds just that row, with no
        // loading row.
        await("the search result", () -> list.getAdapter().getItemCount() == 1);
        assertThat(texts(list), containsString("WO-1003"));
        search.collapseActionView();
        // Collapsing the search reloads the first page, which gives 20 rows and the loading row
        // again.
        await("the whole list again", () -> list.getAdapter().getItemCount() == 21);

        List<String> titles = new ArrayList<>();
        // List.toString joins the titles with ", ", so the check needs the three titles to sit
        // next to each other in this order.
        for (int i = 0; i < menu.size(); i++) titles.add(String.valueOf(menu.getItem(i).getTitle()));
        assertThat(titles.toString(), containsString("New WO, Scan, Maintenance objects"));
        // Runs the menu item whose id is 2; it must start the lookup list activity.
        shadowOf(monitor).clickMenuItem(2);
        assertEquals(BActivity.class.getName(), shadowOf(monitor).getNextStartedActivity().getComponent().getClassName());

        server.stop();
        monitor.onRefresh();
        await("the offline title", () -> title(toolbar, "Job monitor").getCurrentTextColor()
                == monitor.getResources().getColor(R.color.toolbar_title_offline));
        // After the failed refresh the list text no longer holds the description set above.
        assertThat(texts(list), not(containsString("Refreshed pump seal")));

        // A server that answers the online check but drops each request: the refresh ends in an error.
        HttpServer dropping = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A GET gets status 200 with no body (length -1), which passes the online check; any other
        // request is closed with no answer, so the call fails.
        dropping.createContext("/", exchange -> {
            if (exchange.getRequestMethod().equals("GET")) exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        dropping.start();
        // The port alone changes; host and the https flag stay as set before each test.
        preferences.setPort(String.valueOf(dropping.getAddress().getPort()));
        // Without the rebuild the client would keep its service bound to the old, stopped port.
        app.getComponent().getSoapClient().invalidateAndRebuildService();
        monitor.onRefresh();
        // The expected text comes from the app's server resources, so it is compared as the app
        // itself would show it.
        String error = app.getComponent().getServerResources().getString(monitor, StringResources.connection_error);
        await("the connection error", () -> error.equals(ShadowToast.getTextOfLatestToast()));
        dropping.stop(0);
    }

    /**
     * Looks only at the toolbar's direct children and needs an exact match of the whole text.
     */
    private static TextView title(Toolbar toolbar, String text) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof TextView && text.equals(((TextView) toolbar.getChildAt(i)).getText().toString())) {
                return (TextView) toolbar.getChildAt(i);
            }
        }
        // Asserting null fails the test with the message; the return below only satisfies the
        // compiler.
        assertNotNull("no title " + text, null);
        return null;
    }
}
