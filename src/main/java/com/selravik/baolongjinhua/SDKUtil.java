/*
 * Static helpers for a short toast, a debug-only log line under the tag SDKUtil, and a
 * connectivity check.
 */
package com.selravik.baolongjinhua;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

public class SDKUtil {

    private static final String TAG = "SDKUtil";

    public static void showToast(String msg, Context context) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Logs only in debug builds; MainActivity.printLog logs whatever the build type.
     */
    public static void printLog(String msg) {
        if (BuildConfig.DEBUG) {
            Log.d(TAG, msg);
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as offline, as does no active network; a network
        // that exists but is not connected also gives false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
