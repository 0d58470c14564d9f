/*
 * Hosts the Unity player and connects the game to the QuickGameManager SDK. The game calls the
 * public capitalized methods, which mostly post SDK work to the UI thread. SDK callbacks report
 * back through UnitySendMessage to the "KKAndroidSdkMgr" object, with "Successful" as the payload.
 * The expected flow is Init, then Login, then role reports and payments. A successful login stores
 * the uid and token that GetUid, GetSdkUid and GetToken later return. Recharge, role-report and
 * share calls share the curr* fields, so each call overwrites what the last one left. Activity
 * lifecycle, activity results and permission results are forwarded to the SDK. Startup also asks
 * for the overlay permission, starts PushService if it isn't already running and checks the
 * network.
 */
package com.selravik.baolongjinhua;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.quickgame.android.sdk.QuickGameManager;
import com.quickgame.android.sdk.bean.QGOrderInfo;
import com.quickgame.android.sdk.bean.QGRoleInfo;
import com.quickgame.android.sdk.bean.QGUserData;
import com.quickgame.android.sdk.model.QGUserHolder;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {

    /**
     * Static handle to the most recently created activity. GetImei and the exit dialog in
     * onBackPressed use it as their Context, so both rely on onCreate having run first.
     */
    static Context mSelf = null;
    /**
     * Static cache for the device id. GetImei queries the telephony service only while this is
     * null or empty.
     */
    static String mImei = "";

    /**
     * userId and token are filled only by onLoginFinished when the state code is 1. They stay null
     * until a successful login.
     */
    private String userId;
    private String userName;
    private String token;
    /**
     * Reset to false on each onCreate and set true only when the SDK reports a successful init.
     */
    private boolean initSuccess;
    private String gameKey;

    private int coverLoadingType = 0;
    /**
     * Request code for the overlay-permission screen, matched in onActivityResult to pick the
     * granted or denied toast. The settings screen opened by checkNetwork uses 0, so returning
     * from it shows no overlay toast.
     */
    private int OVERLAY_PERMISSION_REQ = 1;
    // 判断是否有网络
    private boolean hasNetwork;
    // 存放创建角色的各项属性
    private String createServerId = "";
    /**
     * Filled by CreateRole. An empty guild id, guild name or VIP level is replaced by "0", "无" or
     * "0".
     */
    private String createServerName = "";
    private String createRoleId = "";
    private String createRoleLv = "";
    private String createRoleName = "";
    private String createVipLevel = "";
    private String createGuildId = "";
    private String createGuildName = "";

    /**
     * Order and role state shared by AsyncRecharge, SendPlayerExtendData and both share methods.
     * The share calls send whatever server id and role id the last recharge or role report stored,
     * or null if neither has run.
     */
    String currOrderId;
    String currGoodId;
    String currGoodName;
    String currServerId;
    String currZoneName;
    String currUid;
    String currRoleId;
    String currRoleLv;
    String currRoleName;
    String currGameVersion;
    String currPrice;
    String currDescription;
    String currVipLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        printLog("MainActivity", "------onCreate------");

        mSelf = this;
        initSuccess = false;
        // The overlay-permission check exists only from API 23 (M), so older devices skip it. If
        // the permission is missing, the system settings screen opens with OVERLAY_PERMISSION_REQ
        // and onActivityResult reports the outcome.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if (!Settings.canDrawOverlays(this)) {
                SDKUtil.showToast("請打開数位世界的懸浮窗許可權",this);
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                startActivityForResult(intent, OVERLAY_PERMISSION_REQ);
                } else {
                    SDKUtil.printLog("悬浮窗已打开");
                }
            }

            // The SDK receives onCreate only after the base class has finished its own onCreate.
            sdkInstance.onCreate(this);

            // Compares against the fully qualified class name, so PushService is started only when
            // no running service has that exact name. Recreating the activity then does not issue
            // a second startService.
            if(!isServiceWorked(this,"com.selravik.baolongjinhua.PushService"))
            {
                Intent pushIntent = new Intent();
                pushIntent.setClass(this, PushService.class);
                startService(pushIntent);
                Log.i("SaturnGame", "startService end(M)");
            }

            // Runs last. When offline it only shows a dialog, so everything above has already run.
            checkNetwork();
         }

    /**
     * Walks every running service the ActivityManager reports; Integer.MAX_VALUE means no cap on
     * the list. For example, "com.selravik.baolongjinhua.PushService" matches, but the short name
     * "PushService" never does.
     */
    public static boolean isServiceWorked(Context context,String serviceName) {
        List<ActivityManager.RunningServiceInfo> runningServices = ((ActivityManager)context.getSystemService(ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE);
        for (int i = 0; i < runningServices.size(); i++) {
            String className = runningServices.get(i).service.getClassName();
            if (className.equals(serviceName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every notification goes to the same game object. The method string selects the receiver on
     * that object, and data is its one string argument.
     */
    void UnitySendMessage(String method, String data) {
        UnityPlayer.UnitySendMessage("KKAndroidSdkMgr", method, data);
    }

    /**
     * Singleton SDK handle, taken when the activity object is constructed, so it already exists
     * when onCreate forwards to it.
     */
    QuickGameManager sdkInstance = QuickGameManager.getInstance();

    /**
     * strData is ignored. Init is posted to the UI thread, and its outcome arrives later in
     * onInitFinished.
     */
    public void Init(String strData) {
        Log.i("哈哈", "要调用sdk初始化接口了");

        // 第一步：调用sdk初始化接口
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 调用sdk初始化接口
                sdkInit();

            }
        });

    }

    /**
     * Registers the single callback object that handles init, login and logout. Login and logout
     * outcomes reach the game only through this object.
     */
    private void sdkInit() {
        // 第一步：调用qg sdk的初始化接口初始化sdk

        sdkInstance.init(this, "YOUR_APP_KEY", "YOUR_APP_KEY", new QuickGameManager.SDKCallback() {
            @Override
            public void onLogout() {
                // Runs for every SDK logout, including those started by Logout, and forwards each
                // one as LogoutNotify.
                SDKUtil.printLog("SDK调用登出");
                UnitySendMessage("LogoutNotify", "Successful");

            }

            @Override
            public void onLoginFinished(QGUserData userData, QGUserHolder loginState) {
                // State code 1 means success. Any other code is only logged: the game gets no
                // LoginNotify, and userId and token keep their earlier values.
                if (loginState.getStateCode() == 1)
                {
                    userId = userData.getUid();
                    token = userData.getToken();
                    SDKUtil.printLog("登录成功:userId=" + userId);
                    // The message carries no user data. The game reads the uid and token back
                    // through GetUid or GetToken after receiving it.
                    UnitySendMessage("LoginNotify", "Successful");
                } else {
                    SDKUtil.printLog("登录失败:code=" + loginState.getStateCode() + ";msg=" + loginState.getMsg());
                }
            }

            @Override
            public void onInitFinished(boolean isSuccess) {
                if (isSuccess) {
                    initSuccess = true;
                    SDKUtil.printLog("初始化成功");
                } else {
                    // A failed init is only logged; the game is not notified.
                    SDKUtil.printLog("初始化失败");
                }
            }
        });
    }

    /**
     * name and pwd are ignored; sdkInstance.login receives only the activity.
     */
    public void Login(String name, String pwd) {
        MainActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                // 调用sdk登录接口
                sdkLogin();
            }
        });
    }

    private void sdkLogin() {
        sdkInstance.login(this);
    }

    public void QuickLogin() {
    }
    /**
     * Parsing runs on the caller's thread, and only the sdkPay call is posted to the UI thread.
     * The Runnable reads the curr* fields when it runs, not when it is posted. So a later
     * AsyncRecharge or SendPlayerExtendData that lands first changes what gets paid.
     */
    public void AsyncRecharge(String jsonData) {

        // getString throws on the first missing key. Fields after it keep whatever the previous
        // call left there, so no payment is posted.
        try {
            JSONObject dataJson = new JSONObject(jsonData);
            currOrderId = dataJson.getString("orderId");
            currGoodId = dataJson.getString("goodId");
            currGoodName = dataJson.getString("goodName");
            currServerId = dataJson.getString("serverId");
            currZoneName = dataJson.getString("serverName");
            currUid = dataJson.getString("userId");
            currRoleId = dataJson.getString("roleId");
            currRoleLv = dataJson.getString("roleLv");
            currRoleName = dataJson.getString("roleName");
            currGameVersion = dataJson.getString("gameVer");
            currPrice = dataJson.getString("price");
            currDescription = dataJson.getString("extraData");
            currVipLevel = dataJson.getString("vipLv");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        MainActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdkPay(currOrderId, currGoodId,currGoodName,currServerId,currZoneName,currUid,currRoleId,currRoleLv,
                        currRoleName,currGameVersion,currPrice,currDescription);
            }
        });


    }


    /**
     * Maps the game's goods id to the SDK goods id and order subject, builds the order and role
     * info, and starts the payment.
     */
    private void sdkPay(String currOrderId, String currGoodId, String currGoodName, String currServerId, String currZoneName, String currUid, String currRoleId, String currRoleLv, String currRoleName, String currGameVersion, String currPrice, String currDescription) {

        String currGoodIdSDK = "";
        String currGoodNameSDK = "";

        // 游戏商品ID映射为SDK商品ID和名称
        switch (currGoodId){
            // An id not listed here, such as 10654602, leaves both SDK values as empty strings,
            // and the order is still sent. Several ids share the subject 神秘禮包 but keep distinct
            // goods ids.
            case "10654595":
                currGoodIdSDK= "diamond1";
                currGoodNameSDK="60水晶";
                break;
            case "10654596":
                currGoodIdSDK="diamond2";
                currGoodNameSDK="300水晶";
                break;
            case "10654597":
                currGoodIdSDK="diamond3";
                currGoodNameSDK="680水晶";
                break;
            case "10654598":
                currGoodIdSDK="diamond4";
                currGoodNameSDK="980水晶";
                break;
            case "10654599":
                currGoodIdSDK="diamond5";
                currGoodNameSDK="1980水晶";
                break;
            case "10654600":
                currGoodIdSDK="diamond6";
                currGoodNameSDK="3280水晶";
                break;
            case "10654601":
                currGoodIdSDK="diamond7";
                currGoodNameSDK="6480水晶";
                break;
            case "10654605":
                currGoodIdSDK="monthcard";
                currGoodNameSDK="月卡";
                break;
            case "10654606":
                currGoodIdSDK="vipmonthcard";
                currGoodNameSDK="VIP月卡";
                break;
            case "10654607":
                currGoodIdSDK="upgrade";
                currGoodNameSDK="成長基金";
                break;
            case "10654608":
                currGoodIdSDK="package1";
                currGoodNameSDK="神秘禮包";
                break;
            case "10654609":
                currGoodIdSDK="package2";
                currGoodNameSDK="神秘禮包";
                break;
            case "10654610":
                currGoodIdSDK="package3";
                currGoodNameSDK="神秘禮包";
                break;
            case "10654611":
                currGoodIdSDK="package4";
                currGoodNameSDK="神秘禮包";
                break;
            case "10654612":
                currGoodIdSDK="package5";
                currGoodNameSDK="神秘禮包";
                break;
            case "10654613":
                currGoodIdSDK="package6";
                currGoodNameSDK="神秘禮包";
                break;
            case "10654614":
                currGoodIdSDK="package7";
                currGoodNameSDK="神秘禮包";
                break;
            case "10654615":
                currGoodIdSDK="package8";
                currGoodNameSDK="神秘禮包";
                break;
            case "10654616":
                currGoodIdSDK="package9";
                currGoodNameSDK="神秘禮包";
                break;
            case "10654617":
                currGoodIdSDK="package10";
                currGoodNameSDK="神秘禮包";
                break;
            case "10654619":
                currGoodIdSDK="vipupgrade";
                currGoodNameSDK="VIP成長基金";
                break;
            case "10654620":
                currGoodIdSDK="package12";
                currGoodNameSDK="神秘禮包";
                break;
        }

        // Logs the game's own goods name; the SDK receives the mapped name instead.
        SDKUtil.printLog(currGoodName);
        QGOrderInfo orderInfo = new QGOrderInfo();
        orderInfo.setOrderSubject(currGoodNameSDK);
        orderInfo.setProductOrderId(currOrderId);
        orderInfo.setExtrasParams(currDescription);
        orderInfo.setGoodsId(currGoodIdSDK);
        // The price is read as whole units and multiplied by 100, so "6" becomes 600. A value such
        // as "6.99" or "" makes parseInt throw NumberFormatException, which nothing here catches;
        // it happens on the UI thread.
        orderInfo.setAmount(Integer.parseInt(currPrice) * 100);

        QGRoleInfo roleInfo = new QGRoleInfo();
        roleInfo.setRoleId(currRoleId);
        roleInfo.setRoleName(currRoleName);
        roleInfo.setRoleLevel(currRoleLv);
        roleInfo.setServerName(currZoneName);
        // The VIP level comes from the currVipLevel field set by AsyncRecharge, not from a
        // parameter. The server is given by name only.
        roleInfo.setVipLevel(currVipLevel);

        // Only onPaySuccess reaches the game, as ChargingNotify. Failure and cancel are only
        // logged, so the game receives no message for them.
        sdkInstance.pay(this, orderInfo, roleInfo, new QuickGameManager.QGPaymentCallback() {
            @Override
            public void onPaySuccess(String orderId, String extrasParams) {
                SDKUtil.printLog("支付成功：orderId=" + orderId + ";extrasParams=" + extrasParams);
                UnitySendMessage("ChargingNotify", "Successful");
            }
            @Override
            public void onPayFailed(String orderId, String errorMsg) {
                SDKUtil.printLog("支付失败：orderId=" + orderId + ";errorMessage=" + errorMsg);
            }
            @Override
            public void onPayCancel(String orderId, String errorMsg) {
                SDKUtil.printLog("支付取消：orderId=" + orderId + ";errorMessage=" + errorMsg);
            }
        });


    }

    /**
     * Routes to onBackPressed, so the game gets the same exit-confirm dialog as the back key.
     */
    public void ExitSDK() {
        MainActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onBackPressed();
            }
        });
    }

    public void RegAccount(String name, String pwd) {
    }

    /**
     * The logout notice reaches the game through the onLogout callback. userId and token are not
     * cleared here.
     */
    public void Logout() {
        MainActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // sdk call
                sdkLogout();
            }
        });
    }

    private void sdkLogout() {
        sdkInstance.logout(this);
    }

    public void SwitchAccount() {
    }

    public void EnterPlatformCenter() {
    }

    public void EnterUserCenter() {
    }

    public void EnterBBS(String url) {
    }

    public void EnterFacebookShared() {
        MainActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses the server id and role id left by the most recent recharge or role report.
                sdkInstance.callFacebookShare(MainActivity.this, currServerId, currRoleId);
            }
        });
    }

    public String GetPayInfo() {
        return "";
    }

    public String GetUid() {
        return userId;
    }

    public String GetUserName() {
        return userName;
    }

    public String GetGameKey() {
        return gameKey;
    }

    public String GetChannelId() {
        // The same value as the id line in GetPlatformData.
        return "smhw10200";
    }

    /**
     * Only the first successful call queries TelephonyManager through mSelf; later calls return
     * the static cache. If the query yields null or an empty string, the next call queries again.
     */
    @SuppressLint("NewApi")
    public String GetImei() {
        // 代码获得IMEI
        if (mImei == null || mImei.isEmpty()) {
            TelephonyManager phoneMgr = (TelephonyManager) mSelf.getSystemService(Context.TELEPHONY_SERVICE);
            mImei = phoneMgr.getDeviceId();
        }
        return mImei;
    }

    public String GetMacAddress() {
        // 使用代码获取mac地址
        return getLocalMacAddress();
    }

    public int GetSplashType() {
        return 0;
    }

    public int GetCoverLoadingType() {
        return coverLoadingType;
    }

    public String GetLoadingFileName() {
        // 加载页面资源名
        return "";
    }

    public String GetGetCoverFileName() {
        return "";
    }


    public String GetOsVersion() {
        // Android release version
        return Build.VERSION.RELEASE;
    }

    //平台信息
    public String GetPlatformData(){
        // Returns fixed newline-separated key=value pairs. Its id value matches GetChannelId.
        return "name=quickOversea\n" +
                "id=smhw10200\n" +
                "3rdUserSystem=true\n" +
                "notExistLogoutChannel=5005,5013,600100063,600100051,600100001,500100001,10200\n" +
                "showCustomServer=true\n" +
                "setAccessToken=false\n" +
                "submitDataWhenLogout=false\n" +
                "domain=http://game.example";
    }

    //SDK第三方用户ID
    public String GetSdkUid() {
        // The same value as GetUid: the uid stored at the last successful login.
        return this.userId;
    }

    //SDK        Token
    public String GetToken() {

        return this.token;
    }

    //SDK第三方id
    public String GetThirdPartyUid() {

        return "";
    }

    /*************************************************游戏内通知 SDK*************************************************/
    // 角色信息
    public void CreateRole(String jsonRoleData)
    {
        // Unlike most entry points, this runs on the caller's thread. optString returns "" for a
        // missing key, so no key is required and only malformed JSON reaches the catch. The level
        // is always sent as "1", whatever the input says.
        try {
            JSONObject dataJson = new JSONObject(jsonRoleData);
            createServerId = dataJson.optString("serverId");
            createServerName = dataJson.optString("serverName");
            createRoleId = dataJson.optString("roleId");
            createRoleLv = "1";
            createRoleName = dataJson.optString("roleName");
            createVipLevel = dataJson.optString("vipLv");
            createGuildId = dataJson.optString("guildId");
            createGuildName = dataJson.optString("guildName");

            // An empty guild id becomes "0"; the next two checks do the same for the guild name
            // and the VIP level.
            if ("".equals(createGuildId) || createGuildId.equals(null)) {
                createGuildId = "0";
            }

            if ("".equals(createGuildName) || createGuildName.equals(null)) {
                createGuildName ="无";
            }

            if ("".equals(createVipLevel) || createVipLevel.equals(null)) {
                createVipLevel = "0";
            }
            QGRoleInfo roleInfo = new QGRoleInfo();
            roleInfo.setRoleId(createRoleId);
            roleInfo.setRoleLevel(createRoleLv);
            roleInfo.setRoleName(createRoleName);
            roleInfo.setServerId(createServerId);
            roleInfo.setServerName(createServerName);
            roleInfo.setVipLevel(createVipLevel);
            // The first argument is true here, while sdkLoadRoleData passes false for the same
            // kind of role info.
            sdkInstance.updateRoleInfo(true, roleInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses inside the UI-thread Runnable, unlike AsyncRecharge, which parses before posting. The
     * values overwrite the shared role fields that later payment and share calls read.
     */
    public void SendPlayerExtendData(final String jsonData)
    {
        this.runOnUiThread(new Runnable() {
            public void run() {
                // On a parse failure, the fields not yet read keep their previous values, so no
                // role data is sent.
                try {

                    JSONObject dataJson = new JSONObject(jsonData);
                    currRoleId = dataJson.getString("roleId");
                    currRoleLv = dataJson.getString("roleLv");
                    currRoleName = dataJson.getString("roleName");
                    currServerId = dataJson.getString("serverId");
                    currZoneName = dataJson.getString("serverName");

                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                sdkLoadRoleData(MainActivity.this,currRoleId,currRoleName,currRoleLv,currServerId,currZoneName);
            }
        });
    }

    /**
     * Sends role id, level, name and server, with no VIP level, and passes false as
     * updateRoleInfo's first argument.
     */
    private void sdkLoadRoleData(MainActivity mainActivity, String currRoleId, String currRoleName, String currRoleLv, String currServerId, String currZoneName) {
            QGRoleInfo roleInfo = new QGRoleInfo();
            roleInfo.setRoleId(currRoleId);
            roleInfo.setRoleLevel(currRoleLv);
            roleInfo.setRoleName(currRoleName);
            roleInfo.setServerId(currServerId);
            roleInfo.setServerName(currZoneName);
            sdkInstance.updateRoleInfo(false, roleInfo);
    }

    public void RoleLevelUp(String jsonData)
    {

        // 用户-角色升级调用
    }

    /**
     * Events are only logged and never passed to the SDK. If parsing fails before eventName is
     * read, it stays "" and no case matches. If eventName parses but eventParam is missing, the
     * summary line is skipped but the matching case still logs.
     */
    public void SdkSubmitEvent(final String jsonData)
    {
        this.runOnUiThread(new Runnable()
        {
            public void run() {
                String eventName = "";
                String eventParam = "";
                try {
                    JSONObject dataJson = new JSONObject(jsonData);
                    eventName = dataJson.getString("eventName");
                    eventParam = dataJson.getString("eventParam");
                    Log.i("统计","eventName= " + eventName+ "; eventParam= "  + eventParam );
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                switch (eventName) {
                    case "EventPassLevel":
                        Log.i("统计" ,"EventPassLevel玩家完成关卡");
                        break;
                    case "EventGetAchivement":
                        Log.i("统计" ,"EventGetAchivement玩家解锁成就");
                        break;
                    case "EventCompleteTutorial":
                        Log.i("统计" ,"EventCompleteTutorial玩家完成新手引导");
                        break;
                    case "EventBrowseMall":
                        Log.i("统计" ,"EventBrowseMall玩家浏览商店");
                        break;
                }
            }
        });

    }

    public void AccessToken(String tokenData) {

    }

    public void ModifyPassword(String password) {

    }

    public void BindAccount(String name, String pwd) {

    }

    public void setLoginInfo(String info, String pwd) {

    }

    public void OnPurchaseSucc(String payInfo) {

    }

    public void OpenUrl(String url) {
        // Runs on the caller's thread. If no installed app handles the URI, startActivity throws
        // ActivityNotFoundException.
        Uri uri = Uri.parse(url);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(it);
    }

    /**
     * 得到本地 mac 地址
     *
     * @return String
     */
    private String getLocalMacAddress() {
        // Returns "" when the WifiManager, the connection info or the address is null, so callers
        // never get null.
        String localMac = null;
        // 得到 wifi 管理器
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            localMac = wifiInfo.getMacAddress();
        }
        if (localMac == null) {
            localMac = "";
        }
        return localMac;
    }

    /*****************************************  QG SDK Callbacks ***********************************/

    @Override
    protected void onStart() {
        printLog("MainActivity", "----------onStart---------");
        super.onStart();
        sdkInstance.onStart(this);
    }

    @Override
    protected void onRestart() {
        printLog("MainActivity", "----------onRestart---------");
        super.onRestart();
    }

    @Override
    protected void onResume() {
        printLog("MainActivity", "----------onResume---------");
        // The SDK hears onResume before the base class does. Start, pause, stop and destroy reach
        // it only after super.
        sdkInstance.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        printLog("MainActivity", "----------onPause---------");
        super.onPause();
        sdkInstance.onPause(this);
    }

    @Override
    protected void onStop() {
        printLog("MainActivity", "----------onStop---------");
        super.onStop();
        sdkInstance.onStop(this);
    }

    @Override
    protected void onDestroy() {
        printLog("MainActivity", "----------onDestroy---------");
        super.onDestroy();
        sdkInstance.onDestroy(this);
    }

    // 返回时重新检查网络，并处理悬浮窗权限申请的结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Rechecks the network after every result. This includes the return from the settings
        // screen opened by checkNetwork, so the dialog reappears while the device is still
        // offline. All results also go to the SDK.
        checkNetwork();
        sdkInstance.onActivityResult(requestCode, resultCode, data);
        // Only the overlay request code on API 23 or later shows a toast, based on whether the
        // permission is now granted.
        if (requestCode == OVERLAY_PERMISSION_REQ && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
            if (!Settings.canDrawOverlays(this)) {
                SDKUtil.showToast("許可權授予失敗，無法開啟懸浮窗",this);
            } else {
                SDKUtil.showToast("許可權授予成功",this);
            }
        }
    }

    //6.0以上权限申请的回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go first to the base class, then to the SDK.
        sdkInstance.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Shows a dialog only when offline. Settings opens the system settings with request code 0, so
     * onActivityResult checks again; Exit ends the process with System.exit(0). hasNetwork is set
     * true when online and is never set back to false.
     */
    private void checkNetwork() {

        String _title = this.getResources().getString(R.string.network_check);
        String _setting = this.getResources().getString(R.string.network_setting);
        String _exit = this.getResources().getString(R.string.game_exit);

        //如果是没有网络的弹出提醒并退出游戏
        if (!SDKUtil.isNetworkAvailable(this)) {

            AlertDialog.Builder ab = new AlertDialog.Builder(this);
            ab.setMessage(_title);
            ab.setPositiveButton(_setting, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivityForResult(intent, 0);

                }
            });
            ab.setNegativeButton(_exit, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    System.exit(0);

                }
            });
            ab.show();
        } else {
            hasNetwork = true;
        }

    }

    public void printLog(String tag, String info) {

        // Writes at error level, so even the routine lifecycle messages appear as errors.
        Log.e(tag, info);

    }

    /**
     * super.onBackPressed is never called, so the back key never finishes the activity on its own.
     * Confirm kills the process, and cancel only closes the dialog. The dialog is built on mSelf.
     */
    @Override
    public void onBackPressed() {
        String _exitGame = this.getResources().getString(R.string.exit_game);
        String _exitConfirm = this.getResources().getString(R.string.exit_confirm);
        String _exitCancel = this.getResources().getString(R.string.exit_cancel);

        new AlertDialog.Builder(mSelf)
                .setTitle(_exitGame)
                .setPositiveButton(_exitConfirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                })
                .setNegativeButton(_exitCancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                }).create().show();
    }

    public void callFacebookShare() {
        MainActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Does the same as EnterFacebookShared, with the same reliance on the stored
                // server id and role id.
                sdkInstance.callFacebookShare(MainActivity.this, currServerId, currRoleId);
            }
        });
    }

}
