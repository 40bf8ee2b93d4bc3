package com.ralratia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** What the tests share to run the app as its host does. */
public final class AppRun {
    private AppRun() {
    }

    /** Runs the UI thread's posted work until done holds, for at most 30 s of real time. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.nanoTime() + 30_000_000_000L;
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Points the app's UPDATE_URL setting at url. */
    public static void setUpdateUrl(String url) {
        Context app = RuntimeEnvironment.getApplication();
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
        return content.getChildCount() == 0 ? null : content.getChildAt(0);
    }
}
