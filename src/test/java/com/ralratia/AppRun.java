/*
 * Test helpers that drive the app inside Robolectric: idleUntil steps the main looper until a
 * condition holds, startGame runs a FireJudge to its game surface against a local update server,
 * newProcess resets the static state a real restart would lose, and the rest read the screen, the
 * update text, the bundled library and MD5s, or build and point to an update description.
 */
package com.ralratia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ralratia.FireJudge.FireJudge;
import com.ralratia.util.SdkJniHelper;
import com.ralratia.util.UpdateView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipFile;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** What the tests share to run the app as its host does. */
public final class AppRun {
    private AppRun() {
    }

    /**
     * Runs the UI thread's posted work one task at a time until done, which is asked after every
     * task, holds; for at most 30 s of real time.
     */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Real time, not looper time, so work on other threads still gets the full 30 s.
        long deadline = System.nanoTime() + 30_000_000_000L;
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            // With nothing queued it sleeps 5 ms so other threads can post instead of spinning;
            // otherwise it runs just one task, so done is checked between every two tasks.
            if (looper.isIdle()) {
                Thread.sleep(5);
            } else {
                looper.runOneTask();
            }
        }
    }

    /** Starts FireJudge; when it updates, waits until the game surface shows and hides the update view. */
    public static FireJudge startGame(UpdateServer server) throws Exception {
        setUpdateUrl(server.put("/update.xml", description("1.0.0.0", "", "")));
        FireJudge game = Robolectric.buildActivity(FireJudge.class).setup().get();
        // A start that is already past the update, as after an earlier start in the same process,
        // shows the bare surface and needs no waiting.
        if (!(screen(game) instanceof GLSurfaceView)) {
            // The ViewGroup is the frame that beginSwitchToGlView sets, holding the surface and
            // the update view.
            idleUntil(() -> screen(game) instanceof ViewGroup);
            game.hideUpdateView();
        }
        return game;
    }

    /**
     * Forgets the channel interface and the loaded game, as a new app process would, so the next
     * FireJudge starts as the first one does.
     */
    public static void newProcess() throws ReflectiveOperationException {
        // Both fields are static and outlive any activity; without this reset a later test would
        // start as a second launch.
        Field sdkInterface = SdkJniHelper.class.getDeclaredField("sdkInterface");
        sdkInterface.setAccessible(true);
        sdkInterface.set(null, null);
        Field updated = UpdateView.class.getDeclaredField("updated");
        updated.setAccessible(true);
        updated.set(null, false);
    }

    /** The text the update view shows. */
    public static String text(UpdateView view) {
        try {
            Field info = UpdateView.class.getDeclaredField("minfo");
            info.setAccessible(true);
            return (String) info.get(view);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The native library that the app's apk bundles. */
    public static byte[] bundledLibrary() throws Exception {
        try (ZipFile apk = new ZipFile(RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir);
                InputStream in = apk.getInputStream(apk.getEntry("lib/armeabi/libFireJudge.so"))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    public static String md5(byte[] data) throws Exception {
        // BigInteger drops leading zero bytes, so %032x pads back to the 32 characters MD5Util
        // gives, keeping the two comparable.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    /** Points the app's UPDATE_URL setting at url. */
    public static void setUpdateUrl(String url) {
        Context app = RuntimeEnvironment.getApplication();
        // Writes into the same application meta-data that VersionManager.getXmlName reads; the
        // manifest's meta-data bundle must already exist for putString to work.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("UPDATE_URL", url);
    }

    /** An update description whose files name the native library. */
    public static byte[] description(String ver, String url, String md5) {
        return ("<update><files><item fn=\"libFireJudge.so\" ver=\"" + ver + "\" url=\"" + url
                + "\" md5=\"" + md5 + "\" len=\"0\"/></files></update>").getBytes(StandardCharsets.UTF_8);
    }

    /** The view the activity shows. */
    public static View screen(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Null while nothing is shown; otherwise the view last passed to setContentView.
        return content.getChildCount() == 0 ? null : content.getChildAt(0);
    }
}
