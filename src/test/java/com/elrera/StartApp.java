/*
 * Writes a 4096-byte release file into target and serves it with version code 2, so the metronome
 * screen has an update to prompt for, then gives the telephony shadow a device id. The launcher is
 * resolved from the package's launch intent rather than a named class, and the next screen is
 * whatever activity the launcher started. Simulated time carries the start screen forward, while
 * the prompt is awaited in real time because it depends on an HTTP round trip. The screen's decor
 * view is then drawn into an ARGB bitmap and saved as PNG.
 */
package com.elrera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import versionserver.VersionServer;

/**
 * The app's start, hosted by Robolectric (not part of the test run):
 * mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * Starts the stub version server, launches the launcher activity, lets the start screen pass to the
 * metronome and leaves a picture of that screen in target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Path apk = Paths.get("target", "release.apk");
        // Files.write creates the file but not its directory, so target must already exist; the
        // bytes' content does not matter for this run.
        Files.write(apk, new byte[4096]);
        // The arguments mirror VersionCheckTest's launch helper: salt, version code, remark and
        // the release file to serve.
        VersionServer server = new VersionServer("YOUR_SIGN_SALT", "2", "新版本", apk);
        // start(0) lets the server take a free port and returns it, which is written into the
        // app's server setting.
        AppTesting.useServer("http://127.0.0.1:" + server.start(0));
        Application app = RuntimeEnvironment.getApplication();
        // Sets the same device id that VersionCheckTest sets before the metronome screen starts.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("866123456789012");

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup runs create, start, resume and visible in order on the launcher activity.
        Activity start = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Advances the paused main looper two seconds of simulated time, the delay
        // StartActivityTest shows the start screen waits before opening the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Returns null if nothing was started yet, which would fail the next line with
        // NullPointerException.
        Intent next = shadowOf(start).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Waits until a prompt exists, idling the main looper every 10 ms for at most 10 s.
        AppTesting.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        System.out.println("start screen passed to " + screen.getClass().getSimpleName() + "; update prompt shown");

        View root = screen.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so the decor view must have been laid out
        // by setup.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server.stop();
    }
}
