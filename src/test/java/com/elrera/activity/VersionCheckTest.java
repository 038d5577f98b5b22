/*
 * Exercises the version check and update download against a local VersionServer serving a seeded
 * random 100000-byte release. launch writes that release into a temporary folder, points the app's
 * server setting at the stub, sets a device id and opens MetronomeActivity, then waits in real
 * time until updateManager is set or a toast appears. The tests cover a newer version, a version
 * of 1, a different salt, a full download to external storage, a failing download URL, and a
 * cancel in the middle of a download from a server that stalls after 1000 bytes.
 */
package com.elrera.activity;

import static com.elrera.AppTesting.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.elrera.AppTesting;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import versionserver.VersionServer;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private VersionServer server;
    private final byte[] release = new byte[100000];

    /** Starts the version server, then the metronome screen, as the app does after its start screen. */
    private MetronomeActivity launch(String salt, String versionCode) throws Exception {
        // Seed 7 gives the same release bytes on every run, so a mismatch is reproducible.
        new Random(7).nextBytes(release);
        Path apk = folder.newFile("release.apk").toPath();
        Files.write(apk, release);
        server = new VersionServer(salt, versionCode, "修复了若干问题", apk);
        AppTesting.useServer("http://127.0.0.1:" + server.start(0));
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId("866123456789012");
        MetronomeActivity activity = Robolectric.buildActivity(MetronomeActivity.class).setup().get();
        // In the version-1 test neither a prompt nor a toast appears, so that run can only leave
        // this wait through updateManager.
        await(() -> activity.updateManager != null || ShadowToast.getLatestToast() != null);
        return activity;
    }

    @After
    public void stopServer() {
        if (server != null) {
            // Stops the server only when a test got far enough to start it.
            server.stop();
        }
    }

    @Test
    public void newerReleaseOpensThePromptWithItsRemark() throws Exception {
        launch("YOUR_SIGN_SALT", "2");
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        // The server's remark becomes the prompt's message text.
        assertEquals("修复了若干问题", ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void sameVersionOpensNothing() throws Exception {
        // UpdateDialog.create prompts only when the server code is greater than the installed one,
        // and with 1 here neither a prompt nor a toast may appear.
        launch("YOUR_SIGN_SALT", "1");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void refusedSignShowsTheFailureToast() throws Exception {
        // With a different salt the check fails: updateManager stays null and the failure toast
        // appears.
        MetronomeActivity activity = launch("ANOTHER_SALT", "2");
        assertNull(activity.updateManager);
        assertEquals("获取更新信息失败...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadSavesTheReleaseAndHandsItToTheInstaller() throws Exception {
        MetronomeActivity activity = launch("YOUR_SIGN_SALT", "2");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits in real time because the download runs on its own thread; peek leaves the intent
        // for the next line to take.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File saved = new File(install.getData().getPath());
        // The release is saved under external storage.
        assertTrue(saved.getPath().startsWith(Environment.getExternalStorageDirectory().getPath()));
        // The saved file must match the served release byte for byte.
        assertArrayEquals(release, Files.readAllBytes(saved.toPath()));
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The progress dialog is closed once the download has finished.
        assertFalse(progress.isShowing());
    }

    @Test
    public void failedDownloadClosesTheProgressAndSaysSo() throws Exception {
        MetronomeActivity activity = launch("YOUR_SIGN_SALT", "1");
        // Reads back the stub's address that launch stored with useServer.
        String server = PreferenceManager.getDefaultSharedPreferences(activity).getString("server", null);
        // Feeds the callback a hand-made success response naming version 2 and a download URL on
        // the stub that this test expects to fail.
        new VersionCheckCallback(activity).onSuccess("{\"code\":\"1000\",\"list\":[{\"version_code\":\"2\",\"down_url\":"
                + "\"" + server + "/missing.apk\"}]}");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the download thread has reported its result as a toast.
        await(() -> ShadowToast.getLatestToast() != null);

        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        // A failed download closes the progress dialog and never starts the installer.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void cancelStopsTheDownload() throws Exception {
        // Holds the slow server in the middle of its response until the test has cancelled.
        CountDownLatch cancelled = new CountDownLatch(1);
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/slow.apk", exchange -> {
            // Declares the full length but sends only the first 1000 bytes and then blocks, so
            // progress becomes positive while the download cannot finish before the cancel.
            exchange.sendResponseHeaders(200, release.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(release, 0, 1000);
                out.flush();
                cancelled.await();
                // Once released, the rest is sent, so a download that ignored the cancel could
                // still finish and fail the checks below.
                out.write(release, 1000, release.length - 1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        slow.start();
        try {
            MetronomeActivity activity = launch("YOUR_SIGN_SALT", "1");
            new VersionCheckCallback(activity).onSuccess("{\"code\":\"1000\",\"list\":[{\"version_code\":\"2\",\"down_url\":"
                    + "\"http://127.0.0.1:" + slow.getAddress().getPort() + "/slow.apk\"}]}");
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
            // Waits until the first 1000 bytes show as progress.
            await(() -> progress.getProgress() > 0);

            // Cancel is clicked and handled on the main looper before the latch opens, so the
            // remaining bytes arrive only after the cancel.
            progress.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            cancelled.countDown();
            // Half a second of real time lets the download thread react to those bytes before the
            // checks.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(progress.isShowing());
            assertNull(shadowOf(activity).getNextStartedActivity());
            // Progress never reached 100.
            assertTrue(progress.getProgress() < 100);
        } finally {
            // Stopping in finally with no delay frees the port even when an assertion fails.
            slow.stop(0);
        }
    }
}
