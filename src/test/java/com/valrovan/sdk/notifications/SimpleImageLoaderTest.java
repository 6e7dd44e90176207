/*
 * Tests SimpleImageLoader with its three kinds of source, HTTP URLs, asset names and resource ids,
 * using a local HttpServer that serves a picture 4 pixels wide from src/test/assets. display()
 * hands a fresh ImageView to the loader and polls until a BitmapDrawable appears in it. get(app)
 * returns a loader that outlives a test, so freshLoader shuts the current one down before each
 * test. Failure delivery is tested with a server that stalls two requests until one of the views
 * is cancelled.
 */
package com.valrovan.sdk.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;
import com.valrovan.sdk.Await;
import com.valrovan.sdk.notifications.imageloader.SimpleImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SimpleImageLoaderTest {
    private static final String PICTURE = "ln_test_picture.png";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshLoader() {
        // The loader outlives a test's Application; start each test with one on this Application.
        SimpleImageLoader.get(app).shutdown();
    }

    private static HttpServer servePicture() throws IOException {
        // The path is relative, so the tests must run with the module directory as the working
        // directory.
        byte[] png = Files.readAllBytes(Paths.get("src/test/assets", PICTURE));
        // Port 0 lets the system pick a free port, and urlOf reads it back.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            // Every path gets the same bytes, so different paths differ only as cache keys.
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(png);
            }
        });
        http.start();
        return http;
    }

    private static String urlOf(HttpServer http, String path) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + path;
    }

    private static Bitmap shown(ImageView view) {
        // Gives null until a BitmapDrawable is set, which is the condition display() waits on.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    private ImageView display(Object source) throws InterruptedException {
        ImageView view = new ImageView(app);
        SimpleImageLoader.get(app).displayImage(app, source, view);
        Await.until("image " + source, () -> shown(view) != null);
        return view;
    }

    @Test
    public void networkImageComesFromCachesWhenServerIsGoneAndLoadsAgainAfterDestroy() throws Exception {
        HttpServer http = servePicture();
        String url = urlOf(http, "/banner.png");
        assertEquals(4, shown(display(url)).getWidth());
        // Once the server is stopped, later displays of this URL can succeed only from a cache.
        http.stop(0);

        // Memory cache, then (a new loader after destroy) the disk cache.
        display(url);
        LNNotificationsCenterSDK.getInstance().destroy(app);
        display(url);

        HttpServer again = servePicture();
        try {
            // A new path on a new server shows that the loader made after destroy still downloads.
            display(urlOf(again, "/after-destroy.png"));
        } finally {
            again.stop(0);
        }
    }

    private static SimpleImageLoader.ImageLoadListener failuresInto(List<String> failures, String view) {
        return new SimpleImageLoader.ImageLoadListener() {
            @Override
            public void onLoadComplete(Bitmap bitmap) {
            }

            @Override
            public void onLoadFailed() {
                failures.add(view + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : " off main"));
            }
        };
    }

    @Test
    public void failedDownloadReachesTheListenerOnTheMainLooperUnlessTheViewWasCancelled() throws Exception {
        // requested reaches 0 only when both downloads are at the server, and answer holds both
        // replies until the cancel has been made.
        CountDownLatch requested = new CountDownLatch(2);
        CountDownLatch answer = new CountDownLatch(1);
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // HttpServer's default executor runs handlers one at a time, so the second request would
        // wait behind the stalled first and requested would never reach 0.
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", exchange -> {
            requested.countDown();
            try {
                answer.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // A 404 with length -1 sends no body, which the loader sees as a failed download.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        http.start();
        try {
            List<String> failures = new CopyOnWriteArrayList<>();
            SimpleImageLoader loader = SimpleImageLoader.get(app);
            ImageView cancelled = new ImageView(app);
            loader.displayImage(app, urlOf(http, "/kept.png"), new ImageView(app), failuresInto(failures, "kept"));
            loader.displayImage(app, urlOf(http, "/cancelled.png"), cancelled, failuresInto(failures, "cancelled"));
            assertTrue(requested.await(5, TimeUnit.SECONDS));
            loader.cancelTask(cancelled);
            answer.countDown();
            Await.until("the failure", () -> !failures.isEmpty());
            // The sleep and idle give a failure for the cancelled view time to come in; the list
            // must still hold only the kept one, and reported on the main looper.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(List.of("kept on main"), failures);
        } finally {
            http.stop(0);
        }
    }

    @Test
    public void assetsAndResourceImagesAreShown() throws InterruptedException {
        // Once shown, the view is the caller's alone: the loader does not keep it from being collected.
        WeakReference<ImageView> shownView = new WeakReference<>(display(PICTURE));
        assertEquals(4, shown(shownView.get()).getWidth());
        // One System.gc call is only a request, so up to 50 tries 20 ms apart are made before the
        // view must be gone.
        for (int i = 0; i < 50 && shownView.get() != null; i++) {
            System.gc();
            Thread.sleep(20);
        }
        assertNull(shownView.get());
        display(android.R.drawable.star_big_on);

        ImageView missing = new ImageView(app);
        // A missing asset leaves the view without a bitmap and throws nothing.
        SimpleImageLoader.get(app).displayImage(app, "no-such-file.png", missing);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(missing) == null);
    }
}
