/*
 * Checks the bridge between the native game and the channel: each test calls SdkJniHelper's static
 * methods as the game would, reads what reached the channel from the channel helper's recorded
 * calls, and reads what went back to the game from log lines tagged FireJudge. Callbacks arrive
 * through the main looper, so tests wait with idleUntil; the channel's static answers are reset
 * after every test.
 */
package com.ralratia.FireJudge;

import static com.ralratia.AppRun.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.ralratia.AppRun;
import com.ralratia.UpdateServer;
import com.ralratia.util.SdkJniHelper;
import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.snowfish.cn.ganga.helper.SFOnlineUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The game's calls through SdkJniHelper to the channel, and the results back to the game. */
@RunWith(RobolectricTestRunner.class)
public class SdkBridgeTest {
    private FireJudge game;

    @Before
    public void startGame() throws Exception {
        UpdateServer server = new UpdateServer();
        game = AppRun.startGame(server);
        server.stop();
        // Clears what the start itself recorded so each test compares only its own calls and
        // callbacks.
        SFOnlineHelper.calls.clear();
        ShadowLog.clear();
    }

    @After
    public void resetChannel() {
        SFOnlineHelper.setSignedInUser(null);
        SFOnlineHelper.setPaid(false);
        SFOnlineHelper.setExitAnswer(null);
    }

    /** What the native game received, one line a callback. */
    private static List<String> gameLog() {
        // One entry per callback, in the order logged.
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FireJudge")) {
            lines.add(item.msg);
        }
        return lines;
    }

    private static void idleUntilGameGot(String... lines) throws InterruptedException {
        // Requires an exact match of the whole list, so a missing or extra callback keeps it
        // waiting until the 30 s timeout.
        idleUntil(() -> gameLog().equals(Arrays.asList(lines)));
    }

    @Test
    public void loginReportsLogoutThenTheUserAndAChannelLogoutReopensLogin() throws Exception {
        SdkJniHelper.login("s1");
        // With no signed-in user, login reports nothing even after 700 ms.
        Thread.sleep(700);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(), gameLog());

        SFOnlineHelper.setSignedInUser(new SFOnlineUser("uid42", "chan7", "tok"));
        long start = System.nanoTime();
        SdkJniHelper.login("s1");
        idleUntilGameGot("logoutCallBack 0 success", "loginCallBack uid42 chan7 tok");
        // The callbacks come no sooner than 500 ms after the call, and the logout report precedes
        // the login one.
        assertTrue(System.nanoTime() - start >= 500_000_000L);

        SFOnlineHelper.setSignedInUser(null);
        SdkJniHelper.logout();
        idleUntilGameGot("logoutCallBack 0 success", "loginCallBack uid42 chan7 tok", "logoutCallBack 0 success");
        // The channel's logout brings a fresh login request, posted later, so the fourth call is
        // awaited before the list is compared.
        idleUntil(() -> SFOnlineHelper.calls.size() == 4);
        assertEquals(Arrays.asList("login Login", "login Login", "logout Logout", "login Login"), SFOnlineHelper.calls);
    }

    @Test
    public void payHandsOnAmountTimesHundredAndReportsPaidOrFailed() throws Exception {
        SdkJniHelper.pay(6, "s1", "server", "r1", "role", "10", "info", "http://notify", "ORD1", "league", 0);
        // The amount 6 reaches the channel as 600, and the order id and notify url pass through
        // unchanged.
        assertEquals("pay 600 60元宝 1 ORD1 http://notify", SFOnlineHelper.calls.get(0));
        // An unpaid result reports 1 and a paid one 2, as the second call shows.
        idleUntilGameGot("payCallBack 0 1");

        SFOnlineHelper.setPaid(true);
        SdkJniHelper.pay(6, "s1", "server", "r1", "role", "10", "info", "http://notify", "ORD2", "league", 0);
        idleUntilGameGot("payCallBack 0 1", "payCallBack 0 2");
    }

    @Test
    public void exitGoesThroughTheChannelExiterOrTheQuitDialog() throws Exception {
        // With an exit answer the channel's own exiter handles exit; with none the bridge shows
        // its quit dialog.
        SFOnlineHelper.setExitAnswer(true);
        SdkJniHelper.exitSDK(true);
        idleUntilGameGot("exitCallBack 0 success");

        SFOnlineHelper.setExitAnswer(null);
        SdkJniHelper.exitSDK(true);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The negative button only closes the dialog: no callback, and the activity keeps running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(game.isFinishing());

        SdkJniHelper.exitSDK(true);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button reports exit and finishes the activity, giving the second exit
        // callback.
        idleUntilGameGot("exitCallBack 0 success", "exitCallBack 0 success");
        assertTrue(game.isFinishing());
    }

    @Test
    public void roleReportsSubmitTheirEventWithTheRoleJson() throws Exception {
        // enterGame yields two channel calls, events 1 and 0 yield one each, and events 2 and 5
        // yield none, four in all.
        SdkJniHelper.enterGame("s1", "server one", "r1", "role", "10", "1600000000");
        SdkJniHelper.SDKEventLog("s1", "server one", "r1", "role", "11", "1600000000", 1);
        // Taken before the create event so the clock-based creation time can be bounded from
        // below.
        long now = System.currentTimeMillis() / 1000;
        SdkJniHelper.SDKEventLog("s1", "server one", "r1", "role", "1", "1600000000", 0);
        SdkJniHelper.SDKEventLog("s1", "server one", "r1", "role", "1", "1600000000", 2);
        SdkJniHelper.SDKEventLog("s1", "server one", "r1", "role", "1", "1600000000", 5);

        List<String> calls = SFOnlineHelper.calls;
        assertEquals(4, calls.size());
        assertEquals("setRoleData r1 role 10 s1 server one", calls.get(0));
        assertTrue(calls.get(1).startsWith("setData enterServer {"));
        JSONObject enter = new JSONObject(calls.get(1).substring("setData enterServer ".length()));
        assertEquals("r1", enter.getString("roleId"));
        assertEquals("role", enter.getString("roleName"));
        assertEquals("10", enter.getString("roleLevel"));
        assertEquals("s1", enter.getString("zoneId"));
        assertEquals("server one", enter.getString("zoneName"));
        assertEquals("0", enter.getString("balance"));
        assertEquals("0", enter.getString("vip"));
        // Balance, vip and party are fixed values, not taken from the arguments.
        assertEquals("KNOWN", enter.getString("partyName"));
        assertEquals("1600000000", enter.getString("roleCTime"));
        assertTrue(calls.get(2).startsWith("setData levelup {"));
        assertEquals("1600000000", new JSONObject(calls.get(2).substring("setData levelup ".length())).getString("roleCTime"));
        assertTrue(calls.get(3).startsWith("setData createrole {"));
        // The createrole event ignores the passed creation time and uses the current time in
        // seconds, checked to fall within five seconds of now.
        long created = Long.parseLong(new JSONObject(calls.get(3).substring("setData createrole ".length())).getString("roleCTime"));
        assertTrue(created >= now && created <= now + 5);
    }

    @Test
    public void valuesAreCachedThenRefreshedAndEmptyCallsDoNothing() throws Exception {
        String[] values = new String[4];
        Runnable read = () -> {
            // Read on a thread other than the main one, as the game would call them.
            values[0] = SdkJniHelper.GetResFolderName();
            values[1] = String.valueOf(SdkJniHelper.GetPayType());
            values[2] = SdkJniHelper.GetAppID();
            values[3] = String.valueOf(SdkJniHelper.GetLoginSDK());
        };
        Thread gameThread = new Thread(read);
        gameThread.start();
        gameThread.join();
        // The first read returns the cached folder name; the refreshed values appear only after
        // the main looper runs.
        assertEquals(".firedujge4", values[0]);
        shadowOf(Looper.getMainLooper()).idle();
        gameThread = new Thread(read);
        gameThread.start();
        gameThread.join();
        // After the refresh: the channel folder name, pay type 1, an empty app id and login type
        // 0.
        assertEquals(Arrays.asList(".firejudge4_zlcqyj", "1", "", "0"), Arrays.asList(values));

        ConnectivityManager connectivity = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Only an active wifi network gives true; a mobile network or none gives false.
        assertEquals("true", SdkJniHelper.IsWifiState());
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("false", SdkJniHelper.IsWifiState());
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals("false", SdkJniHelper.IsWifiState());

        // None of these calls reaches the channel or sends a callback.
        SdkJniHelper.Updating("1.0.0.0");
        SdkJniHelper.Updated("1.0.0.0", "100", true);
        SdkJniHelper.loginToSDK("u1");
        SdkJniHelper.loginExData("u1", "tok", "info");
        SdkJniHelper.upgrade("s1", "role", "10");
        SdkJniHelper.GyManage(1, "msg");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(), SFOnlineHelper.calls);
        assertEquals(Arrays.asList(), gameLog());
    }
}
