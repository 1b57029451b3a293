/*
 * Runs the app from the launcher with no input and records each screen it reaches. A loop advances
 * the main looper 100 ms per step and builds any activity the app asked to start, so control moves
 * into it. It saves an image whenever the current activity class or the number of visible windows
 * changes. windows() collects the visible top-level views by reading the framework's window list
 * through reflection. draw() stacks them into one bitmap, placed as their layout params ask.
 */
package qyhx;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.telmeno.sdk.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.platform.PlatformServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start: the stand-in platform server comes up on the port the app's setting names,
 * qyhx.SplashActivity is launched as the launcher intent does, the app runs for a while on its own
 * (nothing is clicked), and every screen it shows is written to target/screens/NN-Name.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h450dp-land")
public class StartRun {

    @Test
    public void start() throws Exception {
        PlatformServer server = new PlatformServer();
        // The server listens on the port of the SDK's API base URL, so the app's requests reach it
        // unchanged.
        server.start(URI.create(Constants.API_BASE_URL).getPort());
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName())
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Activity current = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
            File dir = new File("target/screens");
            dir.mkdirs();
            String last = "";
            int n = 0;
            // 100 steps of 100 ms give 10 s of main-looper time.
            for (int step = 0; step < 100; step++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                // The server answers on its own threads, so a short real-time pause lets replies
                // be posted before the next idle.
                Thread.sleep(20); // lets answers from the stand-in server arrive
                // Taking the intent consumes it, so each start is built once; intents without a
                // component are skipped.
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    current = Robolectric.buildActivity(cls, next).setup().get();
                }
                List<View> roots = windows();
                // The key joins class and window count, e.g. "MainActivity2" for the game page
                // with one dialog over it. A change that keeps both the same writes no new file.
                String key = current.getClass().getSimpleName() + roots.size();
                if (!key.equals(last)) {
                    last = key;
                    File png = new File(dir, String.format("%02d-%s.png", ++n, key));
                    try (FileOutputStream out = new FileOutputStream(png)) {
                        draw(roots).compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                    System.out.println("screen: " + png);
                }
            }
        } finally {
            server.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private static List<View> windows() throws Exception {
        // WindowManagerGlobal is hidden API, so it is reached by name, and its private mViews list
        // holds the root of each added window.
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> roots = new ArrayList<>();
        for (View v : (List<View>) views.get(instance)) {
            // Roots that are hidden or not yet laid out are skipped, so they neither size nor
            // cover the image.
            if (v.getVisibility() == View.VISIBLE && v.getWidth() > 0) roots.add(v);
        }
        return roots;
    }

    /** Draws the windows one over the other, each where its gravity puts it, dimming behind as asked. */
    private static Bitmap draw(List<View> roots) {
        // The first root sets the canvas size; with no roots a 1x1 image is written.
        int w = roots.isEmpty() ? 1 : roots.get(0).getWidth();
        int h = roots.isEmpty() ? 1 : roots.get(0).getHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        for (View v : roots) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) v.getLayoutParams();
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                // The dim is painted over everything drawn so far; a dimAmount of 0.6 gives alpha
                // 153.
                canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
            }
            Rect at = new Rect();
            // A gravity of 0 is read as top-start. For a centred 400-wide dialog on an 800-wide
            // canvas with x = 0, at.left comes out as 200.
            Gravity.apply(lp.gravity == 0 ? Gravity.TOP | Gravity.START : lp.gravity, v.getWidth(), v.getHeight(),
                    new Rect(0, 0, w, h), lp.x, lp.y, at, View.LAYOUT_DIRECTION_LTR);
            // save and restore keep each window's offset from moving the next one.
            canvas.save();
            canvas.translate(at.left, at.top);
            v.draw(canvas);
            canvas.restore();
        }
        return bitmap;
    }
}
