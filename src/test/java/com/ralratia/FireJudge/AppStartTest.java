package com.ralratia.FireJudge;

import static com.ralratia.AppRun.idleUntil;
import static com.ralratia.AppRun.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ralratia.AppRun;
import com.ralratia.UpdateServer;
import com.ralratia.util.ShineView;
import com.ralratia.util.UpdateView;
import com.tencent.bugly.crashreport.CrashReport;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's start as its host runs it, from the launcher to the game surface, screen by screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private static void show(String screen) {
        System.out.println("screen: " + screen);
    }

    @Test
    public void launcherSplashOpensFireJudgeWhichReachesTheGameSurface() throws Exception {
        UpdateServer server = new UpdateServer();
        AppRun.setUpdateUrl(server.put("/update.xml", AppRun.description("1.0.0.0", "", "")));

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MySplashActivity splash = Robolectric.buildActivity(MySplashActivity.class, launch).setup().get();
        View splashView = screen(splash);
        assertEquals(0xffffffff, ((ColorDrawable) splashView.getBackground()).getColor());
        show("channel splash (white)");

        // Advancing the looper clock by a second lets the splash's delayed work run: it finishes,
        // starts FireJudge and leaves the crash reporter's app id set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(FireJudge.class.getName(), next.getComponent().getClassName());

        // Built from the splash's own intent so FireJudge starts as that launch would start it.
        FireJudge game = Robolectric.buildActivity(FireJudge.class, next).setup().get();
        assertTrue(screen(game) instanceof ShineView);
        show("logo shine (companyLogo.png)");
        idleUntil(() -> screen(game) instanceof UpdateView);
        show("update view");
        // The frame holds the surface at index 0 and the update view at index 1, the later child
        // drawing on top.
        idleUntil(() -> screen(game) instanceof ViewGroup);
        ViewGroup surface = (ViewGroup) screen(game);
        assertTrue(surface.getChildAt(0) instanceof GLSurfaceView);
        assertTrue(surface.getChildAt(1) instanceof UpdateView);
        show("game surface, update view over it");
        // Leaves the surface alone on screen, as the game would, before the server goes away.
        game.hideUpdateView();
        server.stop();
    }
}
