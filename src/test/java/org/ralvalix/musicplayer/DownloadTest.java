/*
 * Runs a JDK HttpServer on the port named by the data endpoint so that DownloadFile and
 * MainActivity's start-up fetches use real HTTP against bytes the test controls. Each test fills
 * served, starts a download and then polls for its result (a file, a toast or a preference),
 * pumping the main looper while the background threads finish.
 */
package org.ralvalix.musicplayer;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Serves files on R.string.data_endpoint's loopback port, where the app fetches its data files.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * Keyed by request path without its leading slash. A path with no key gets 404.
     */
    final Map<String, byte[]> served = new HashMap<>();
    HttpServer server;
    Context context;
    File dataDir;

    @Before
    public void serve() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The folder the downloads write to, built the same way the app builds it.
        dataDir = new File(context.getFilesDir(), context.getString(R.string.device_data_dir));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", Uri.parse(context.getString(R.string.data_endpoint)).getPort()), 0);
        server.createContext("/", exchange -> {
            // Example: a request for "/feed.zip" looks up "feed.zip".
            byte[] body = served.get(exchange.getRequestURI().getPath().substring(1));
            boolean head = exchange.getRequestMethod().equals("HEAD");
            // A length of -1 sends no body, which HEAD requests and 404s need. A length of 0 would
            // instead mean a chunked body of unknown length.
            exchange.sendResponseHeaders(body == null ? 404 : 200, head || body == null ? -1 : body.length);
            // Closing the stream ends the exchange even when nothing was written.
            try (OutputStream out = exchange.getResponseBody()) {
                if (!head && body != null) {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    @After
    public void stop() {
        // A delay of 0 frees the port at once for the next test's server.
        server.stop(0);
    }

    /**
     * Polls at most 100 times at 50 ms, about 5 s, then returns without failing. The assertion
     * that follows reports the timeout. Idling each round runs what the background threads posted.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    void download(String name, String process) throws InterruptedException {
        // Waits for the count to rise, not for a specific text, because every finished download
        // here ends with one toast.
        int toasts = ShadowToast.shownToastCount();
        new DownloadFile(context, context.getString(R.string.data_endpoint) + name, name, process, "").execute();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
    }

    @Test
    public void startDownloadsTheDataFilesAndTheHiddenButtonToasts() throws Exception {
        served.put("AD_NETWORK.json", MainActivityTest.ALL_ADMOB.getBytes());
        served.put("bd_channel.json", "{\"bd_channel_v4\":[]}".getBytes());
        MainActivity activity = MainActivityTest.start();
        File channels = new File(dataDir, "bd_channel.json");
        // Start-up fetches both files on its own. Waiting on a non-zero length avoids reading a
        // file that is still being written.
        waitFor(() -> channels.length() > 0 && new File(dataDir, "AD_NETWORK.json").length() > 0);
        // Start-up downloads finish silently, unlike the theme button below.
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals("{\"bd_channel_v4\":[]}", new String(Files.readAllBytes(channels.toPath())));
        // The downloaded network file takes effect at once for the "BANNER" lookup.
        assertEquals("admob", Utils.getAdNetwork(context, "BANNER"));

        // This button starts a download that reports its result as a toast.
        activity.findViewById(R.id.actionMainMenuTheme).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(context.getString(R.string.download_success), ShadowToast.getTextOfLatestToast());
        // With nothing served, every path returns 404, so the same press now yields
        // download_error.
        served.clear();
        activity.findViewById(R.id.actionMainMenuTheme).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > 1);
        assertEquals(context.getString(R.string.download_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void zipProcessesUnpackIntoTheDataDir() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("feed/bd_newspaper.json"));
            out.write("{\"newspaper\":[]}".getBytes());
        }
        served.put("feed.zip", zip.toByteArray());
        served.put("bad.zip", "not a zip".getBytes());

        download("feed.zip", "download_feed");
        assertEquals(context.getString(R.string.download_success), ShadowToast.getTextOfLatestToast());
        // Every open descriptor of this process is listed, and the assertion proves that the zip
        // was closed after unpacking (this check needs Linux procfs).
        File[] descriptors = new File("/proc/self/fd").listFiles();
        for (File descriptor : descriptors) {
            assertFalse(descriptor.getCanonicalPath().endsWith("feed.zip"));
        }
        // The entry's folder is kept, so it lands in dataDir/feed.
        assertEquals("{\"newspaper\":[]}", new String(Files.readAllBytes(new File(dataDir, "feed/bd_newspaper.json").toPath())));
        // The process name "download_feed" records FEED_DOWNLOADED after a successful unpack.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).contains("FEED_DOWNLOADED"));

        // A different local name and process. No toast is awaited here, so the test polls for that
        // process's own preference.
        new DownloadFile(context, context.getString(R.string.data_endpoint) + "feed.zip", "latest.zip", "download_latest_data", "").execute();
        waitFor(() -> PreferenceManager.getDefaultSharedPreferences(context).contains("LATEST_DATA_DOWNLOADED"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).contains("LATEST_DATA_DOWNLOADED"));

        // Clearing first means the next check proves that a failed unpack does not set the flag
        // again.
        PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();
        download("bad.zip", "download_feed");
        assertEquals(context.getString(R.string.download_error), ShadowToast.getTextOfLatestToast());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).contains("FEED_DOWNLOADED"));
    }
}
