/*
 * Checks the 历史上的今天 page against a local HTTP server that is started from stubs/HistoryServer.java
 * in a separate process on port 8089. The server is given a temporary file of "month-day year
 * title" lines, two dated today and one dated tomorrow. The page has to list only today's two
 * lines, in file order, as "year年  title". The server is then stopped and the page must stay
 * empty. The test only passes if R.string.history_url reaches this port.
 */
package com.base.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.app.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.List;

/** The 历史上的今天 page, against the stand-in stubs/HistoryServer.java on the app's configured port. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /** Shows page 1 and gives the worker thread the given time to deliver its rows. */
    private static ViewGroup historyPage(long waitMillis) throws InterruptedException {
        // Each call builds a new main activity, so the second call fetches again with no server
        // running.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.naviagtion_history_day);
        // Idling runs the page switch, whose onCreateView starts the worker thread.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup list = activity.findViewById(R.id.history_list);
        // Polls every 100 ms, idling the main looper so that the posted showHistory runs. It stops
        // once rows appear or the time runs out.
        for (long end = System.currentTimeMillis() + waitMillis; System.currentTimeMillis() < end
                && list.getChildCount() == 0; Thread.sleep(100)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(activity.isFinishing());
        return list;
    }

    @Test
    public void listsTodaysEventsAndStaysEmptyWhenServiceIsDown() throws Exception {
        LocalDate today = LocalDate.now();
        // Tomorrow's line is there to show that dates other than today are left out.
        LocalDate other = today.plusDays(1);
        Path data = Files.createTempFile("history", ".txt");
        Files.write(data, List.of(
                today.getMonthValue() + "-" + today.getDayOfMonth() + " 1912 今天的事",
                other.getMonthValue() + "-" + other.getDayOfMonth() + " 1949 明天的事",
                today.getMonthValue() + "-" + today.getDayOfMonth() + " 2000 今天的另一件事"), StandardCharsets.UTF_8);
        // Runs the server source file with the same java executable as the test, with the port and
        // data file as arguments; inheritIO sends its output to the test log.
        Process server = new ProcessBuilder(ProcessHandle.current().info().command().get(),
                "stubs/HistoryServer.java", "8089", data.toString()).inheritIO().start();
        try {
            // Up to 200 tries 100 ms apart, about 20 seconds, for the server to start listening.
            for (int i = 0; i < 200; ++i) {
                try (Socket socket = new Socket("localhost", 8089)) {
                    // A successful connection means the port is open, and the socket is closed at
                    // once.
                    break;
                } catch (java.io.IOException notYet) {
                    Thread.sleep(100);
                }
            }
            ViewGroup list = historyPage(10000);
            assertEquals(2, list.getChildCount());
            assertEquals("1912年  今天的事", ((TextView) list.getChildAt(0)).getText().toString());
            assertEquals("2000年  今天的另一件事", ((TextView) list.getChildAt(1)).getText().toString());
        } finally {
            // Waiting for the process to end means the port no longer answers before the
            // empty-page check.
            server.destroy();
            server.waitFor();
        }
        // With nothing listening the answer cannot be parsed, so after the 1.5 s wait the list
        // must still have no rows.
        assertEquals(0, historyPage(1500).getChildCount());
    }
}
