/*
 * Runs DownloadManagerPro against a local HTTP server that serves 20000 bytes for /car/a_f1.png
 * and 404 for anything else. The handler blocks on the answer latch, so the first queue is still
 * running when startQueueDownload is called again; the test then releases the server, pumps the
 * main looper until three events arrive, and checks their order, the saved bytes and that the tmp
 * folder is empty.
 */
package com.milemex.downloadmanager.core;

import android.os.Looper;

import com.milemex.downloadmanager.database.elements.Task;
import com.milemex.downloadmanager.report.exceptions.QueueDownloadInProgressException;
import com.soltelor.milemex.common.MileMexDownloadManagerListener;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerProTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    private final byte[] body = new byte[20000];
    private final CountDownLatch answer = new CountDownLatch(1);

    @Before
    public void startServer() throws IOException {
        for (int i = 0; i < body.length; i++) {
            // The cast wraps at 256, giving a repeating 0..255 pattern so shifted or truncated
            // data fails the comparison.
            body[i] = (byte) i;
        }
        // Port 0 lets the system pick a free port; backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    // Every request waits here until the test counts the latch down.
                    answer.await();
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                boolean found = exchange.getRequestURI().getPath().equals("/car/a_f1.png");
                // A length of -1 sends no body with the 404.
                exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
                OutputStream out = exchange.getResponseBody();
                if (found) {
                    out.write(body);
                }
                out.close();
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        // Stops at once, with no wait for open exchanges.
        server.stop(0);
    }

    /** The car images are queued one at a time; each task ends in a completion or an error, told on the main thread. */
    @Test
    public void queueDownloadsToFolderAndTellsTheListener() throws Exception {
        String base = "http://localhost:" + server.getAddress().getPort();
        final List<String> ends = new ArrayList<>();
        DownloadManagerPro manager = new DownloadManagerPro(RuntimeEnvironment.getApplication(), null);
        manager.init(folder.newFolder("tmp").getPath(), 16, new MileMexDownloadManagerListener() {
            @Override
            public void OnDownloadCompleted(Task task) {
                ends.add("completed " + task.name + "." + task.extension);
            }

            @Override
            public void onDownloadException(Task task, Exception e) {
                ends.add("failed " + task.name);
            }
        });
        String carDir = new File(folder.getRoot(), "Milemex/CarImg").getPath();
        manager.addTask("a_f1", base + "/car/a_f1.png", 1, carDir, true, true);
        manager.addTask("gone", base + "/car/gone.png", 1, carDir, true, true);
        manager.startQueueDownload(1, 4);
        // Runs while the server is still held on the latch; if no exception comes, busy is missing
        // and the final assertion fails.
        try {
            manager.startQueueDownload(1, 4);
        } catch (QueueDownloadInProgressException expected) {
            ends.add("busy");
        }
        answer.countDown();

        // Polls for up to 10 s, idling the main looper each time so callbacks posted there run on
        // this thread.
        for (long end = System.currentTimeMillis() + 10000; ends.size() < 3 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[busy, completed a_f1.png, failed gone]", ends.toString());
        assertArrayEquals(body, Files.readAllBytes(new File(carDir, "a_f1.png").toPath()));
        // Nothing may be left in the tmp folder passed to init.
        assertEquals(0, new File(folder.getRoot(), "tmp").list().length);
    }
}
