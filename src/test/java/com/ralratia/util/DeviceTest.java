/*
 * Exercises Device's static helpers after a full FireJudge start has made the game Device.context:
 * file and asset reads, URL content from the local server, telephony and display facts, memory and
 * storage figures, network state, and the browser, install and uninstall intents. Robolectric
 * shadows supply each device answer, so each test sets the shadow first and then reads Device.
 */
package com.ralratia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.ralratia.AppRun;
import com.ralratia.FireJudge.FireJudge;
import com.ralratia.UpdateServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;

/** Device's helpers as the game calls them once FireJudge has started. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    private UpdateServer server;
    private FireJudge game;

    @Before
    public void startGame() throws Exception {
        // A fresh server and start for each test, stopped after it, so served files do not carry
        // over between tests.
        server = new UpdateServer();
        game = AppRun.startGame(server);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void filesAreWrittenAndReadAsUtf8() throws Exception {
        Device.writeFileData("save.txt", "存档 1");
        // writeFileData takes a name under getWriteablePath, and the next check shows that is the
        // files directory; an empty file reads back as an empty string.
        assertEquals("存档 1", Device.readFileData(Device.getWriteablePath() + "/save.txt"));
        Device.writeFileData("empty.txt", "");
        assertEquals("", Device.readFileData(game.getFilesDir() + "/empty.txt"));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // getSDPath gives the external storage path only while it is mounted, and null otherwise.
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), Device.getSDPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertNull(Device.getSDPath());
    }

    @Test
    public void assetsAndUrlsGiveTheirTextAndImages() throws Exception {
        // Asset text keeps its trailing newline.
        assertEquals("火焰审判 FireJudge\n", Device.getAssetsContent("greeting.txt"));
        assertEquals(400, Device.getImageFromAssetsFile("companyLogo.png").getWidth());
        // A missing asset gives null instead of throwing.
        assertNull(Device.getImageFromAssetsFile("missing.png"));
        String url = server.put("/notice.txt", "公告: 维护".getBytes(StandardCharsets.UTF_8));
        assertEquals("公告: 维护", Device.getUrlContent(url));
    }

    @Test
    public void deviceAndSimFacts() {
        // The telephony reads are made with READ_PHONE_STATE granted.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSubscriberId("460001234567890");
        shadowOf(telephony).setDeviceId("867530900000001");
        shadowOf(telephony).setSimSerialNumber("89860000000000000001");
        shadowOf(telephony).setLine1Number("13800000000");
        shadowOf(telephony).setSimOperatorName("中国移动");
        assertEquals(Arrays.asList("460001234567890", "867530900000001", "89860000000000000001", "13800000000", "中国移动"),
                Arrays.asList(Device.GetIMSI(), Device.GetIMEI(), Device.GetSIM(), Device.GetLineNumber(),
                        Device.GetSimOperatorName()));
        assertEquals(android.os.Build.MODEL, Device.GetDeviceMode());
        assertEquals("com.ralratia.FireJudge", Device.getPackName());
        assertEquals("320:470", Device.GetMetrics());
        // The static field and the isTestMode() method share a name; the method reports the field
        // as a string.
        Device.isTestMode = false;
        assertEquals("false", Device.isTestMode());
    }

    @Test
    public void memoryAndStorage() {
        ActivityManager activities = (ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 3L * 1024 * 1024 * 1024;
        shadowOf(activities).setMemoryInfo(memory);
        // 3 GiB free is 3,221,225,472 bytes and the result 3,145,728 is that divided by 1024, so
        // GetFreeMemory reports kilobytes.
        assertEquals(3 * 1024 * 1024, Device.GetFreeMemory());

        ActivityManager.RunningAppProcessInfo cached = new ActivityManager.RunningAppProcessInfo("cached", 7, new String[] {"com.cached"});
        cached.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        ActivityManager.RunningAppProcessInfo visible = new ActivityManager.RunningAppProcessInfo("visible", 8, new String[] {"com.visible"});
        visible.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
        // One cached and one visible process; the test expects clearMemory to kill the cached
        // one's package.
        shadowOf(activities).setProcesses(Arrays.asList(cached, visible));
        Device.clearMemory();
        assertEquals("com.cached", shadowOf(activities).getBackgroundPackage());

        ShadowStatFs.registerStats(game.getFilesDir(), 1000, 512, 256);
        // Registered as 1000 blocks, 512 free and 256 available; with the shadow's 4096-byte
        // blocks the available ones make 1,048,576 bytes, 1.0 MB, so the size comes from available
        // blocks in megabytes.
        assertEquals(1.0f, Device.getAppStorageFreeSize(game.getFilesDir().getPath()), 0.0001f);
    }

    @Test
    public void networkAvailability() {
        // The shadow starts with an active connected network; clearing it makes the check false.
        assertTrue(Device.IsNetworkAvailable());
        ConnectivityManager connectivity = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(Device.IsNetworkAvailable());
    }

    @Test
    public void browserInstallAndUninstallStartTheirIntents() throws Exception {
        Device.openBrower("http://127.0.0.1/news");
        Intent browse = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("http://127.0.0.1/news", browse.getDataString());

        // A path with no file starts nothing; an existing apk starts an install intent with the
        // package-archive type and kills the app's own process.
        Device.installAPK(game.getFilesDir() + "/missing.apk");
        assertNull(shadowOf(game).getNextStartedActivity());
        File apk = new File(game.getFilesDir(), "game.apk");
        assertTrue(apk.createNewFile());
        Device.installAPK(apk.getPath());
        Intent install = shadowOf(game).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getPath(), install.getData().getPath());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

        Device.uninstallAPK();
        assertEquals(Intent.ACTION_DELETE, shadowOf(game).getNextStartedActivity().getAction());
    }

    @Test
    public void cpuNameAndSerialComeFromProcCpuinfo() throws Exception {
        // Reads the host's /proc/cpuinfo, since the test runs on the JVM, and derives the expected
        // values the same way: the first Serial line's value or sixteen zeros, and the first line
        // mentioning processor in any case but not starting with lowercase processor, or N/A. On a
        // host without that file readAllLines throws.
        List<String> cpuinfo = Files.readAllLines(Paths.get("/proc/cpuinfo"));
        String serial = cpuinfo.stream().filter(line -> line.contains("Serial"))
                .map(line -> line.substring(line.indexOf(':') + 1).trim()).findFirst().orElse("0000000000000000");
        assertEquals(serial, Device.getCpuSerial());
        String name = cpuinfo.stream().filter(line -> line.toLowerCase().contains("processor") && !line.startsWith("processor"))
                .map(line -> line.split(":\\s")[1].trim()).findFirst().orElse("N/A");
        assertEquals(name, Device.getCpuName());
    }
}
