/*
 * Checks how the game page's WebView client answers asset requests under /game/assets/. A local
 * HTTP server plays the download host, and request() calls shouldInterceptRequest directly. The
 * cache's fileVersion.json manifest tells which cache file holds the current copy of
 * config/game.json. A null answer means the WebView fetches the URL itself; the tests then poll
 * the manifest until the background download has landed. The second test makes the server stall,
 * send part of a body or drop the connection, to check the cache only names complete files.
 */
package qyhx;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job A2: the page's /assets/ requests answered from the bundled copy, the cache or a background download. */
public class AssetsUtilTest extends AppTestCase {

    @Test
    public void assetsComeFromTheBundleTheCacheOrADownload() throws Exception {
        // Port 0 lets the system pick a free loopback port, which is read back at 43.
        HttpServer cdn = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        cdn.createContext("/game/assets/", ex -> {
            // Echoes the query into the body, so "?v=2" yields {"v":"v=2"} and a cached copy shows
            // which version was fetched.
            byte[] body = ("{\"v\":\"" + ex.getRequestURI().getQuery() + "\"}").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        cdn.start();
        try {
            MainActivity game = startGame();
            WebView web = game.findViewById(game.getResources().getIdentifier("qyhxWebView", "id", game.getPackageName()));
            // Each request appends a version number here, e.g. url + 2 ends in "?v=2".
            String url = "http://127.0.0.1:" + cdn.getAddress().getPort() + "/game/assets/config/game.json?v=";
            File manifest = new File(game.getCacheDir(), "assets/fileVersion.json");

            assertEquals("{\"title\":\"示例游戏\",\"version\":1}\n", read(request(web, url + 1))); // bundled version
            // The bundle lacks version 2, so the null answer is expected to start the background
            // download that 48 polls for.
            assertNull(request(web, url + 2));                                                     // left to the network
            // cached() gives "" until the manifest exists and names the asset.
            waitFor("the download", () -> !cached(manifest).isEmpty());
            assertEquals("{\"v\":\"v=2\"}", read(request(web, url + 2)));                         // now from the cache

            assertNull("no type: left to the WebView", request(web, url.replace("game.json", "LICENSE") + 1));

            // Remembers the cache file for version 2. Once version 3 is fetched, the manifest must
            // point elsewhere and that file must be gone from disk.
            String v2 = cached(manifest);
            assertNull(request(web, url + 3));
            waitFor("the next version", () -> !cached(manifest).equals(v2));
            assertFalse("old version deleted", new File(v2).exists());
        } finally {
            cdn.stop(0);
        }
    }

    @Test
    public void aBrokenOrDoubledDownloadLeavesNoPartialFileInTheCache() throws Exception {
        // Counts the responses the server has begun, the only sign of how far the downloads got.
        AtomicInteger answered = new AtomicInteger();
        HttpServer cdn = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        cdn.createContext("/game/assets/", ex -> {
            byte[] body = ("{\"v\":\"" + ex.getRequestURI().getQuery() + "\"}").getBytes(StandardCharsets.UTF_8);
            // The delay keeps each download open long enough for the repeated request at 89 to
            // arrive while the first is still running.
            sleep(300);
            // A length of 0 makes the server send a chunked body of unknown length, so no header
            // tells the client that bytes are missing.
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write(body, 0, 4);
            ex.getResponseBody().flush();
            answered.incrementAndGet();
            // Throwing after the first four bytes drops the connection for version 2 only; version
            // 3 gets the full body.
            if (ex.getRequestURI().getQuery().equals("v=2")) throw new IllegalStateException("connection lost");
            ex.getResponseBody().write(body, 4, body.length - 4);
            ex.close();
        });
        cdn.start();
        try {
            MainActivity game = startGame();
            WebView web = game.findViewById(game.getResources().getIdentifier("qyhxWebView", "id", game.getPackageName()));
            String url = "http://127.0.0.1:" + cdn.getAddress().getPort() + "/game/assets/config/game.json?v=";

            assertNull(request(web, url + 2));
            waitFor("the broken download", () -> answered.get() == 1);
            // Extra wait so any late write to the cache has happened before the check.
            sleep(500);
            // Still null: the broken download must not have left a file that the manifest names.
            assertNull("nothing cached", request(web, url + 2));

            assertNull(request(web, url + 3));
            assertNull(request(web, url + 3)); // asked again while the first download runs
            // Four answers in all: the broken v=2 at 84 plus three later ones, which takes in both
            // overlapping v=3 downloads.
            waitFor("both downloads", () -> answered.get() == 4);
            sleep(500);
            // Whichever v=3 download finished last, the cache must hold the whole body, not a
            // four-byte fragment.
            assertEquals("{\"v\":\"v=3\"}", read(request(web, url + 3)));
        } finally {
            cdn.stop(0);
        }
    }

    /**
     * Calls the activity's WebViewClient through Robolectric's shadow with a bare GET that has no
     * headers. A null result means the WebView is left to load the URL itself.
     */
    private static WebResourceResponse request(WebView web, String url) {
        return shadowOf(web).getWebViewClient().shouldInterceptRequest(web, new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return false; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Map.of(); }
        });
    }

    private static String read(WebResourceResponse response) throws Exception {
        // Every served asset here is expected to carry the text/plain type, even the JSON file.
        assertEquals("text/plain", response.getMimeType());
        return new String(response.getData().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The cache file the cache manifest names for the asset. */
    private static String cached(File manifest) {
        try {
            return new JSONObject(Files.readString(manifest.toPath())).getString("assets/config/game.json");
        } catch (Exception e) {
            // Any failure gives "", which the waits treat as not cached yet: no manifest, bad JSON
            // or no entry for the asset.
            return "";
        }
    }
}
