// Stand-in for the publisher's login and payment SDK, which no registry serves. It signs in one
// uid for the run, pays nothing unless a test asks it to, and logs every call it is given under
// the tag "QuickGameManager", so that a run shows what the game's code sent.
package com.quickgame.android.sdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.quickgame.android.sdk.bean.QGOrderInfo;
import com.quickgame.android.sdk.bean.QGRoleInfo;
import com.quickgame.android.sdk.bean.QGUserData;
import com.quickgame.android.sdk.model.QGUserHolder;

import java.util.Arrays;
import java.util.UUID;

public class QuickGameManager {

    private static final int LOGIN_SUCCESS = 1;
    private static final int LOGIN_FAILED = 2;

    private static final String TAG = "QuickGameManager";
    private static QuickGameManager instance = new QuickGameManager();

    private final String uid = UUID.randomUUID().toString();
    private SDKCallback callback;
    private boolean initialised;
    private boolean pays;

    public interface SDKCallback {
        void onInitFinished(boolean isSuccess);

        void onLoginFinished(QGUserData userData, QGUserHolder loginState);

        void onLogout();
    }

    public interface QGPaymentCallback {
        void onPaySuccess(String orderId, String extrasParams);

        void onPayFailed(String orderId, String errorMsg);

        void onPayCancel(String orderId, String errorMsg);
    }

    public static QuickGameManager getInstance() {
        return instance;
    }

    /** For tests only: a fresh SDK, as a new run has, that pays when pays is true. */
    public static void resetForTest(boolean pays) {
        instance = new QuickGameManager();
        instance.pays = pays;
    }

    public void init(Activity activity, String productCode, String productKey, SDKCallback callback) {
        Log.i(TAG, "init productCode=" + productCode + " productKey=" + productKey);
        this.callback = callback;
        initialised = !TextUtils.isEmpty(productCode) && !TextUtils.isEmpty(productKey);
        callback.onInitFinished(initialised);
    }

    public void login(Activity activity) {
        Log.i(TAG, "login");
        if (callback == null) {
            return;
        }
        if (!initialised) {
            callback.onLoginFinished(null, new QGUserHolder(LOGIN_FAILED, "SDK not initialised"));
            return;
        }
        String token = UUID.randomUUID().toString();
        callback.onLoginFinished(new QGUserData(uid, token), new QGUserHolder(LOGIN_SUCCESS, "ok"));
    }

    public void logout(Activity activity) {
        Log.i(TAG, "logout");
        if (callback != null) {
            callback.onLogout();
        }
    }

    public void pay(Activity activity, QGOrderInfo orderInfo, QGRoleInfo roleInfo, QGPaymentCallback callback) {
        Log.i(TAG, "pay " + orderInfo + " " + roleInfo);
        if (pays) {
            callback.onPaySuccess(orderInfo.getProductOrderId(), orderInfo.getExtrasParams());
        } else {
            callback.onPayFailed(orderInfo.getProductOrderId(), "unpaid");
        }
    }

    public void updateRoleInfo(boolean isCreate, QGRoleInfo roleInfo) {
        Log.i(TAG, "updateRoleInfo isCreate=" + isCreate + " " + roleInfo);
    }

    public void callFacebookShare(Activity activity, String serverId, String roleId) {
        Log.i(TAG, "callFacebookShare serverId=" + serverId + " roleId=" + roleId);
    }

    public void onCreate(Activity activity) {
        Log.i(TAG, "onCreate");
    }

    public void onStart(Activity activity) {
        Log.i(TAG, "onStart");
    }

    public void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public void onStop(Activity activity) {
        Log.i(TAG, "onStop");
    }

    public void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult requestCode=" + requestCode + " permissions="
                + Arrays.toString(permissions) + " grantResults=" + Arrays.toString(grantResults));
    }
}
