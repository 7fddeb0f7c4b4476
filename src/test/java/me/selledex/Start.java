package me.selledex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.FragmentManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import me.selledex.activities.MainActivity;
import me.selledex.stubs.server.GameServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric, its host: not a test. It starts the HTTP stand-in, launches the
 * launcher activity, lets the main looper run past the splash, renders the window to
 * target/start.png and prints which screen shows.
 * Run: mvn test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        GameServer server = GameServer.start(RuntimeEnvironment.getApplication().getString(R.string.settings_api_base_url));
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Advances the main looper's clock 3 seconds so delayed splash steps run.
            shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(3));

            View window = activity.getWindow().getDecorView();
            // The window's size comes from the configured qualifiers; createBitmap throws if
            // either side is zero.
            Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            // Relative to the working directory, so the file lands in target when run through
            // Maven.
            File png = new File("target/start.png");
            FileOutputStream out = new FileOutputStream(png);
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();

            FragmentManager fm = activity.getSupportFragmentManager();
            // The top back stack entry's name, or "none" when the stack is empty.
            String screen = fm.getBackStackEntryCount() == 0 ? "none" : fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName();
            System.out.println("Screen: " + screen + " (" + png.getAbsolutePath() + ")");
        } finally {
            server.stop();
        }
    }
}
