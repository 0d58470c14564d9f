/*
 * Drives MainActivity under Robolectric and checks it through side effects: log lines under the
 * SDK stub's tag and the Unity tag, toasts, dialogs, and the activities or services it starts.
 * Each test gets a fresh SDK singleton, launches the activity from the app's launcher intent, then
 * calls the game-facing methods and compares logs as exact newline-joined text. Work posted to the
 * main looper runs only when a test idles it, which is how the threading tests tell posted calls
 * from direct ones.
 */
package com.selravik.baolongjinhua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.quickgame.android.sdk.QuickGameManager;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Log tag under which the QuickGameManager stub records every call it gets.
     */
    private static final String SDK = "QuickGameManager";
    /**
     * Recharge request shared by both payment tests; goodId and price are what the activity maps
     * to an SDK order, so goodId 10654595 with price 6 becomes goodsId diamond1, subject 60水晶,
     * amount 600.
     */
    private static final String RECHARGE = "{\"orderId\":\"o1\",\"goodId\":\"10654595\",\"goodName\":\"60钻\","
            + "\"serverId\":\"s1\",\"serverName\":\"一服\",\"userId\":\"u1\",\"roleId\":\"r1\",\"roleLv\":\"10\","
            + "\"roleName\":\"龙\",\"gameVer\":\"1.0\",\"price\":\"6\",\"extraData\":\"x1\",\"vipLv\":\"3\"}";
    /**
     * Role update without a vipLv key, so the role sent to the SDK carries vipLevel=null.
     */
    private static final String PLAYER = "{\"roleId\":\"r2\",\"roleLv\":\"20\",\"roleName\":\"虎\","
            + "\"serverId\":\"s2\",\"serverName\":\"二服\"}";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Replaces the static SDK singleton before each test so that no uid, callback or init flag
     * from an earlier test carries over; false makes every pay call fail unless a test resets
     * again with true.
     */
    @Before
    public void freshSdk() {
        QuickGameManager.resetForTest(false);
    }

    /**
     * Launches the way the home screen does; setup() takes the activity through create, start and
     * resume, so the SDK has seen those lifecycle calls before any test code runs.
     */
    private ActivityController<MainActivity> start() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup();
    }

    private MainActivity launch() {
        return start().get();
    }

    /**
     * Joins every message logged under tag, oldest first, each ending in a newline; it gives an
     * empty string when nothing was logged, which tests use to assert that the game heard nothing.
     */
    private static String log(String tag) {
        StringBuilder out = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.append(item.msg).append('\n');
        }
        return out.toString();
    }

    /**
     * Runs call on a new thread and waits for it, so its direct effects are visible on return
     * while anything it posted to the main looper is still pending.
     */
    private static void runOffUiThread(Runnable call) throws InterruptedException {
        Thread thread = new Thread(call);
        thread.start();
        thread.join();
    }

    /**
     * Overlay permission is not granted by default, so launch toasts, asks for the overlay
     * settings screen for a result and starts PushService; the network is up, so no dialog
     * appears.
     */
    @Test
    public void launchAsksForOverlayStartsPushServiceAndToastsResult() {
        MainActivity activity = launch();
        assertEquals("請打開数位世界的懸浮窗許可權", ShadowToast.getTextOfLatestToast());
        IntentForResult overlay = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());
        // startsWith: onCreate must be the first call the SDK sees.
        assertTrue(log(SDK).startsWith("onCreate\n"));
        assertEquals(PushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Granting before the result arrives is what gives the success toast; the lifecycle test
        // sends the same RESULT_OK without granting and gets the failure toast, so the permission
        // decides the toast, not the result code.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(overlay.intent, Activity.RESULT_OK, null);
        assertEquals("許可權授予成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void grantedOverlayAndRunningPushServiceAreLeftAlone() {
        // Both launch-time checks pass here: overlay is granted and PushService is listed among
        // running services, so nothing is requested or started.
        ShadowSettings.setCanDrawOverlays(true);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, PushService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        MainActivity activity = launch();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void offlineShowsNetworkDialogWhoseSettingsButtonChecksAgainOnReturn() {
        // No active network makes the connectivity check fail at launch.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity activity = launch();
        // Consumes the overlay request made at launch, so the next for-result intent is the one
        // the settings button starts.
        shadowOf(activity).getNextStartedActivityForResult();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.network_check), shadowOf(dialog).getMessage());
        assertEquals(app.getString(R.string.game_exit), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.settings.SETTINGS", settings.intent.getAction());
        // Returning from settings while still offline must show a new dialog, not the old one.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void initRunsOnTheUiThreadAndSucceeds() throws InterruptedException {
        MainActivity activity = launch();
        // Init is called off the UI thread, and no init line appears until the main looper is
        // idled, so Init posts its SDK call to the UI thread.
        runOffUiThread(() -> activity.Init(""));
        assertFalse(log(SDK).contains("init"));
        shadowOf(Looper.getMainLooper()).idle();
        // The SDK gets the placeholder key, not the empty argument; the stub reports success
        // because both keys are non-empty, and the success message follows under the SDKUtil tag.
        assertTrue(log(SDK).contains("init productCode=YOUR_APP_KEY productKey=YOUR_APP_KEY\n"));
        assertTrue(log("SDKUtil").contains("初始化成功"));
    }

    @Test
    public void loginStoresUidAndTokenAndNotifiesGame() {
        MainActivity activity = launch();
        // Without Init first the stub has no callback, and login does nothing.
        activity.Init("");
        activity.Login("name", "pwd");
        assertEquals("KKAndroidSdkMgr.LoginNotify(Successful)\n", log("Unity"));
        String uid = activity.GetUid();
        String token = activity.GetToken();
        assertNotNull(uid);
        assertNotNull(token);
        assertEquals(uid, activity.GetSdkUid());

        // A second login keeps the stub's per-instance uid but gets a new random token, and the
        // activity stores both again.
        activity.Login("name", "pwd");
        assertEquals(uid, activity.GetUid());
        assertNotEquals(token, activity.GetToken());
    }

    @Test
    public void loginBeforeInitSendsNoLoginNotify() {
        MainActivity activity = launch();
        // Login before Init: the stub has no callback, so no LoginNotify is sent and the uid stays
        // null.
        activity.Login("name", "pwd");
        assertEquals("", log("Unity"));
        assertNull(activity.GetUid());
    }

    @Test
    public void logoutNotifiesGame() {
        MainActivity activity = launch();
        activity.Init("");
        activity.Login("name", "pwd");
        activity.Logout();
        assertTrue(log(SDK).contains("logout\n"));
        assertTrue(log("Unity").endsWith("KKAndroidSdkMgr.LogoutNotify(Successful)\n"));
    }

    @Test
    public void paidRechargeSendsMappedOrderAndNotifiesGame() {
        // Reset with pays=true so the stub reports success and the game is sent ChargingNotify.
        QuickGameManager.resetForTest(true);
        MainActivity activity = launch();
        activity.AsyncRecharge(RECHARGE);
        // price 6 arrives as amount 600 and goodId 10654595 as goodsId diamond1; vipLv 3 goes out
        // as vipLevel 3 and extraData as extras.
        assertTrue(log(SDK).contains("pay order{goodsId=diamond1, subject=60水晶, amount=600, orderId=o1, extras=x1}"
                + " role{roleId=r1, roleName=龙, roleLevel=10, serverId=null, serverName=一服, vipLevel=3}\n"));
        assertEquals("KKAndroidSdkMgr.ChargingNotify(Successful)\n", log("Unity"));
    }

    @Test
    public void unpaidRechargeIsOnlyLoggedAndMissingKeySendsNoOrder() {
        MainActivity activity = launch();
        // The default stub fails this order, and the failure is only logged; no ChargingNotify
        // reaches the game.
        activity.AsyncRecharge(RECHARGE);
        // The second order drops the price key and changes orderId and goodId; the test expects no
        // pay call for it at all.
        activity.AsyncRecharge(RECHARGE.replace("\"price\":\"6\",", "").replace("o1", "o2").replace("10654595", "10654605"));
        assertTrue(log("SDKUtil").contains("支付失败：orderId=o1;errorMessage=unpaid"));
        assertFalse(log(SDK).contains("orderId=o2"));
        assertEquals("", log("Unity"));
    }

    @Test
    public void createRoleSendsLevelOneAndDefaultsWithoutTheUiThread() throws InterruptedException {
        MainActivity activity = launch();
        // Called off the UI thread and checked without idling the looper, so CreateRole reaches
        // the SDK on the calling thread.
        runOffUiThread(() -> activity.CreateRole(
                "{\"serverId\":\"s1\",\"serverName\":\"一服\",\"roleId\":\"r1\",\"roleName\":\"龙\",\"roleLv\":\"9\"}"));
        // roleLv 9 in the request is not used: a new role goes out at level 1 with vipLevel 0.
        assertTrue(log(SDK).contains("updateRoleInfo isCreate=true"
                + " role{roleId=r1, roleName=龙, roleLevel=1, serverId=s1, serverName=一服, vipLevel=0}\n"));
    }

    @Test
    public void playerExtendDataUpdatesRole() {
        MainActivity activity = launch();
        activity.SendPlayerExtendData(PLAYER);
        assertTrue(log(SDK).contains("updateRoleInfo isCreate=false"
                + " role{roleId=r2, roleName=虎, roleLevel=20, serverId=s2, serverName=二服, vipLevel=null}\n"));
    }

    @Test
    public void submittedEventIsLogged() {
        MainActivity activity = launch();
        activity.SdkSubmitEvent("{\"eventName\":\"EventPassLevel\",\"eventParam\":\"3\"}");
        // Two lines under the 统计 tag: the event and its parameter echoed, then the event name
        // followed by its text.
        assertEquals("eventName= EventPassLevel; eventParam= 3\nEventPassLevel玩家完成关卡\n", log("统计"));
    }

    @Test
    public void shareUsesLastServerAndRole() {
        MainActivity activity = launch();
        // SendPlayerExtendData records the server and role that both share paths use later.
        activity.SendPlayerExtendData(PLAYER);
        activity.EnterFacebookShared();
        activity.callFacebookShare();
        // Each of the two share entry points makes one SDK call with s2 and r2.
        assertTrue(log(SDK).endsWith("callFacebookShare serverId=s2 roleId=r2\ncallFacebookShare serverId=s2 roleId=r2\n"));
    }

    @Test
    public void exitDialogCancelClosesAndConfirmEndsProcess() {
        MainActivity activity = launch();
        // ExitSDK shows a dialog titled exit_game; its negative button only dismisses it.
        activity.ExitSDK();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.exit_game), shadowOf(dialog).getTitle());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        // A full back press, down then up, raises a fresh exit dialog.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog back = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(dialog, back);
        back.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming ends the app by killing its own process, which ShadowProcess records.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void deviceInfoCachesImeiAndGivesEmptyMacWhenNone() {
        MainActivity activity = launch();
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The first GetImei reads this id and caches it; the second device id set below is never
        // seen.
        shadowOf(phone).setDeviceId("356938035643809");
        assertEquals("356938035643809", activity.GetImei());
        shadowOf(phone).setDeviceId("490154203237518");
        assertEquals("356938035643809", activity.GetImei());
        // A connection whose MAC is null must give an empty string, not null.
        WifiInfo noMac = ShadowWifiInfo.newInstance();
        shadowOf(noMac).setMacAddress(null);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(noMac);
        assertEquals("", activity.GetMacAddress());
        assertEquals(Build.VERSION.RELEASE, activity.GetOsVersion());
    }

    @Test
    public void channelIdIsTheIdOfPlatformData() {
        MainActivity activity = launch();
        // GetPlatformData is newline-separated, and one of its lines is id= followed by the
        // channel id.
        assertTrue(Arrays.asList(activity.GetPlatformData().split("\n")).contains("id=" + activity.GetChannelId()));
    }

    @Test
    public void openUrlViewsIt() {
        MainActivity activity = launch();
        // Drops the overlay request made at launch, so the next started activity is the VIEW
        // intent.
        shadowOf(activity).clearNextStartedActivities();
        activity.OpenUrl("https://game.example/news");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://game.example/news"), view.getData());
    }

    @Test
    public void lifecycleReachesSdkInOrderAndOverlayStillRefusedToastsFailure() {
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        // Overlay is not granted, yet the result comes back RESULT_OK; the toast still reports
        // failure.
        IntentForResult overlay = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(overlay.intent, Activity.RESULT_OK, null);
        assertEquals("許可權授予失敗，無法開啟懸浮窗", ShadowToast.getTextOfLatestToast());
        // Request code 7 and both arrays reach the SDK unchanged.
        activity.onRequestPermissionsResult(7, new String[] {"android.permission.READ_PHONE_STATE"}, new int[] {0});
        controller.pause().stop().destroy();
        // The SDK sees each callback exactly once in this order; requestCode=1 is the overlay
        // request, and resultCode -1 is RESULT_OK.
        assertEquals("onCreate\nonStart\nonResume\nonActivityResult requestCode=1 resultCode=-1\n"
                + "onRequestPermissionsResult requestCode=7 permissions=[android.permission.READ_PHONE_STATE] grantResults=[0]\n"
                + "onPause\nonStop\nonDestroy\n", log(SDK));
    }
}
