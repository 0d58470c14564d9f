/*
 * Runs the whole game-facing API once, in the order a session uses it, against the stubbed SDK and
 * Unity bridge, and prints what comes back instead of asserting. Each call's effect shows up as
 * log lines echoed to standard output, and the getters' values are printed between the session
 * calls and the exit dialog.
 */
package com.selravik.baolongjinhua;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start: launches MainActivity from its launcher intent and plays the game scripts'
 * part with sample data. "Unity" lines are what the game hears, "QuickGameManager" lines what the
 * SDK was sent. Left out of the default test run; run it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void playTheGame() {
        // Sends every Robolectric log line to standard output, so the run shows what the game and
        // the SDK received.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity game = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();

        // Init must come before Login: without it the SDK stub has no callback, and Login notifies
        // nothing.
        game.Init("");
        game.Login("player", "");
        game.CreateRole("{\"serverId\":\"1001\",\"serverName\":\"龍城一區\",\"roleId\":\"88001\",\"roleName\":\"赤焰\"}");
        game.SendPlayerExtendData("{\"roleId\":\"88001\",\"roleLv\":\"12\",\"roleName\":\"赤焰\","
                + "\"serverId\":\"1001\",\"serverName\":\"龍城一區\"}");
        // userId is read from GetUid, so this order carries a real uid only because Login ran
        // first; with no reset here the stub's pays flag is false, so the payment is expected to
        // fail.
        game.AsyncRecharge("{\"orderId\":\"ORD20261216001\",\"goodId\":\"10654596\",\"goodName\":\"300鑽石\","
                + "\"serverId\":\"1001\",\"serverName\":\"龍城一區\",\"userId\":\"" + game.GetUid() + "\","
                + "\"roleId\":\"88001\",\"roleLv\":\"12\",\"roleName\":\"赤焰\",\"gameVer\":\"1.0.3\","
                + "\"price\":\"30\",\"extraData\":\"zone=1001\",\"vipLv\":\"2\"}");
        game.SdkSubmitEvent("{\"eventName\":\"EventCompleteTutorial\",\"eventParam\":\"step=10\"}");
        System.out.println("GetUid=" + game.GetUid() + " GetSdkUid=" + game.GetSdkUid() + " GetToken=" + game.GetToken());
        System.out.println("GetChannelId=" + game.GetChannelId() + " GetOsVersion=" + game.GetOsVersion()
                + " GetImei=" + game.GetImei() + " GetMacAddress=" + game.GetMacAddress());
        System.out.println("GetSplashType=" + game.GetSplashType() + " GetCoverLoadingType=" + game.GetCoverLoadingType()
                + " GetLoadingFileName=" + game.GetLoadingFileName());
        System.out.println("GetPlatformData:\n" + game.GetPlatformData());
        game.EnterFacebookShared();
        game.Logout();
        game.ExitSDK();

        // ExitSDK's dialog is the latest one shown; cancelling it and idling the main looper lets
        // the dismissal run before isShowing is printed.
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("Exit dialog: " + shadowOf(exit).getTitle() + " [" + exit.getButton(AlertDialog.BUTTON_POSITIVE).getText()
                + "] [" + exit.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Exit dialog showing after cancel: " + exit.isShowing());
    }
}
