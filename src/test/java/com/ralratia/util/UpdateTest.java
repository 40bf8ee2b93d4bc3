/*
 * Drives FireJudge's start against a local update server and checks what lands on disk and on
 * screen: the bundled library on a first start, a newer described library downloaded, checked by
 * MD5 and unzipped, error texts when the description or the download fails, and how UpdateDesc
 * picks a channel, the test list and the _hd list. newProcess before each test makes every start a
 * first start.
 */
package com.ralratia.util;

import static com.ralratia.AppRun.idleUntil;
import static com.ralratia.AppRun.screen;
import static com.ralratia.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.ViewGroup;

import com.ralratia.AppRun;
import com.ralratia.FireJudge.FireJudge;
import com.ralratia.UpdateServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** FireJudge's start: logo shine, native library update, game surface; the update rules. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private UpdateServer server;

    @Before
    public void serveUpdates() throws Exception {
        server = new UpdateServer();
        AppRun.newProcess();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A zip holding one libFireJudge.so. */
    static byte[] zip(byte[] library) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream before toByteArray writes the central directory, without which the
        // bytes are not a readable zip.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("libFireJudge.so"));
            zip.write(library);
        }
        return bytes.toByteArray();
    }

    @Test
    public void firstStartLoadsTheBundledLibraryAndASecondStartOnlyReloads() throws Exception {
        AppRun.setUpdateUrl(server.put("/update.xml", AppRun.description("1.0.0.0", "", "")));
        FireJudge game = Robolectric.buildActivity(FireJudge.class).setup().get();
        assertSame(game, Device.context);
        assertTrue(screen(game) instanceof ShineView);
        idleUntil(() -> screen(game) instanceof UpdateView);
        idleUntil(() -> screen(game) instanceof ViewGroup);

        File so = new File(game.getFilesDir(), "lib/armeabi/libFireJudge.so");
        // With nothing to download, the first start still puts the apk's bundled library at the
        // library path.
        assertEquals(AppRun.md5(AppRun.bundledLibrary()), MD5Util.getFileMD5String(so));
        ViewGroup surface = (ViewGroup) screen(game);
        assertTrue(surface.getChildAt(0) instanceof GLSurfaceView);
        UpdateView update = (UpdateView) surface.getChildAt(1);
        // The update view stays over the surface until the game asks to hide it.
        idleUntil(() -> "正在加载游戏资源".equals(text(update)));

        Device.hideUpdateView();
        // Device.hideUpdateView is awaited rather than checked at once; afterwards only the
        // surface remains.
        idleUntil(() -> surface.getChildCount() == 1);

        // A second start in the same process, with no newProcess between, skips shine and update
        // and shows only the surface.
        FireJudge again = Robolectric.buildActivity(FireJudge.class).setup().get();
        assertTrue(screen(again) instanceof GLSurfaceView);
    }

    @Test
    public void newerLibraryIsDownloadedCheckedAndLoadedThenNotDownloadedAgain() throws Exception {
        byte[] bundled = AppRun.bundledLibrary();
        // Sixteen extra zero bytes give a library with a different MD5, described as the higher
        // version 1.0.0.5.
        byte[] newer = Arrays.copyOf(bundled, bundled.length + 16);
        byte[] zip = zip(newer);
        String zipUrl = server.put("/libFireJudge.zip", zip);
        AppRun.setUpdateUrl(server.put("/update.xml", AppRun.description("1.0.0.5", zipUrl, AppRun.md5(newer))));

        FireJudge game = Robolectric.buildActivity(FireJudge.class).setup().get();
        Set<String> texts = new HashSet<>();
        // The text changes while the update runs, so every text seen is collected until the frame
        // replaces the update view.
        idleUntil(() -> {
            if (screen(game) instanceof UpdateView) {
                texts.add(text((UpdateView) screen(game)));
            }
            return screen(game) instanceof ViewGroup;
        });
        // The download size is the zip length in MB, so 524,288 bytes would show as 0.50MB,
        // together with 100.0%.
        assertTrue(texts.contains(String.format(TextManager.getText("UPDATE_TEXT_DLSO"),
                zip.length / (1024 * 1024f), 100f)));
        assertTrue(texts.contains(String.format(TextManager.getText("UPDATE_TEXT_DESO"), 100f)));

        File so = new File(game.getFilesDir(), "lib/armeabi/libFireJudge.so");
        assertEquals(AppRun.md5(newer), MD5Util.getFileMD5String(so));
        UpdateView update = (UpdateView) ((ViewGroup) screen(game)).getChildAt(1);
        idleUntil(() -> "正在加载游戏资源".equals(text(update)));
        game.hideUpdateView();

        // verLocal still holds the apk's version, so the described one stays higher; only the
        // downloaded file's matching MD5 makes getTargetSoUrl return null.
        VersionManager next = new VersionManager();
        next.getupDesc();
        assertNull(next.getTargetSoUrl());
    }
    @Test
    public void updateErrorsShowTheirTextAndLoadNothing() throws Exception {
        String missing = server.url("/missing.xml");
        AppRun.setUpdateUrl(missing);
        FireJudge game = Robolectric.buildActivity(FireJudge.class).setup().get();
        // A 404 for the description shows the check-failed text followed by the address in square
        // brackets.
        String unreachable = TextManager.getText("UPDATE_TEXT_CKSO_ERR") + "[" + missing + "]";
        idleUntil(() -> screen(game) instanceof UpdateView && unreachable.equals(text((UpdateView) screen(game))));

        AppRun.newProcess();
        String zipUrl = server.put("/bad.zip", zip("not the described library".getBytes(StandardCharsets.UTF_8)));
        // MD5 0123 cannot match the zipped bytes, so the download fails its check.
        AppRun.setUpdateUrl(server.put("/update.xml", AppRun.description("1.0.0.1", zipUrl, "0123")));
        FireJudge bad = Robolectric.buildActivity(FireJudge.class).setup().get();
        String badMd5 = TextManager.getText("UPDATE_TEXT_DLSO_ERR");
        idleUntil(() -> screen(bad) instanceof UpdateView && badMd5.equals(text((UpdateView) screen(bad))));
        // After a pause and a drained looper the update view is still shown: a failed check loads
        // nothing.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen(bad) instanceof UpdateView);
    }

    @Test
    public void channelDescriptionsAndTheTestGate() throws Exception {
        // A plain activity as Device.context and a fixed verLocal let UpdateDesc run without a
        // FireJudge start.
        Device.context = Robolectric.buildActivity(Activity.class).setup().get();
        VersionManager.verLocal = VersionManager.strToVer("1.0.0.0");
        String channel = server.put("/channel.xml", ("<update><test isopen=\"1\" resMin=\"1.5\">"
                + "<item fn=\"other.so\" url=\"other.zip\"/><item fn=\"libFireJudge.so\" url=\"test.zip\"/>"
                + "</test><files_hd><item fn=\"libFireJudge.so\" url=\"hd.zip\"/></files_hd></update>")
                .getBytes(StandardCharsets.UTF_8));
        // The root lists channels; the one named com.ralratia.FireJudge, the app's package name,
        // points to the channel description.
        String root = server.put("/root.xml", ("<update><channels><channel Name=\"other\" xml=\"none\"/>"
                + "<channel Name=\"com.ralratia.FireJudge\" xml=\"" + channel + "\"/></channels></update>")
                .getBytes(StandardCharsets.UTF_8));
        UpdateDesc desc = new UpdateDesc();

        desc.parse(root, "");
        assertFalse(Device.isTestMode);
        // Without data.rvd test mode stays off, and the channel description has no plain files
        // list, so no url is set.
        assertNull(desc.soFileDesc.url);

        try (FileOutputStream rvd = new FileOutputStream(new File(Device.getWriteablePath(), "data.rvd"))) {
            // The test expects these bytes in data.rvd to switch test mode on.
            rvd.write(new byte[] {1, 0, 0, 0, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        }
        desc.parse(root, "");
        assertTrue(Device.isTestMode);
        // In test mode the libFireJudge.so item of the test list is taken and the other.so item is
        // passed over.
        assertEquals("test.zip", desc.soFileDesc.url);
        assertEquals("true", Device.isTestMode());

        // The _hd suffix selects the files_hd list, and in a description with both lists it wins
        // over files.
        desc.parse(root, "_hd");
        assertEquals("hd.zip", desc.soFileDesc.url);
        String both = server.put("/both.xml", ("<update><files><item fn=\"libFireJudge.so\" url=\"plain.zip\"/></files>"
                + "<files_hd><item fn=\"libFireJudge.so\" url=\"hd.zip\"/></files_hd></update>")
                .getBytes(StandardCharsets.UTF_8));
        desc.parse(both, "_hd");
        assertEquals("hd.zip", desc.soFileDesc.url);
    }

    @Test
    public void versionsCompareNumericallyPartByPart() {
        VersionDef v = VersionManager.strToVer("1.2");
        assertEquals("1.2.0.0", v.toStr());
        assertTrue(v.is_equal_to(VersionManager.strToVer("1.2.0.0")));
        assertTrue(VersionManager.strToVer("1.2.0.1").is_high_to(v));
        // Parts compare as numbers, so 1.10 is higher than 1.2 because 10 is more than 2.
        assertTrue(VersionManager.strToVer("1.10").is_high_to(v));
        assertFalse(v.is_high_to(VersionManager.strToVer("2.0.0.0")));
        // Equal versions are not higher.
        assertFalse(v.is_high_to(v));
    }
}
