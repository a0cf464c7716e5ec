/*
 * Drives a Tencent YSDK login for QuickSDK, starting with a visitor-registration HTTP request that
 * stores the account id in qgUid. On success the YSDK login record is checked: an existing login
 * goes straight to letUserLogin, otherwise a QQ/WeChat picker dialog calls YSDKApi.login.
 * letUserLogin validates the record and either logs out and reports failure, or calls
 * connectLogin, which builds a Base64 JSON token and hands it to Connect.login through a
 * TenLoginNotifier that forwards to QuickSDK's login notifier. One shared instance, reached
 * through getInstance, holds the user, role and dialog state between these calls.
 */
package com.quicksdk.apiadapter.qgysdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.apiadapter.tencent.util.DataManager;
import com.quicksdk.apiadapter.tencent.util.HttpRequest;
import com.quicksdk.apiadapter.tencent.util.QGParameter;
import com.quicksdk.apiadapter.tencent.util.QGUserInfo;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.ex.ExUtils;
import com.quicksdk.net.Connect;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.utility.AppConfig;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.json.JSONObject;

public class UserAdapter implements IUserAdapter {

    /**
     * Reuses the log tag of ActivityAdapter so this adapter's messages share one tag.
     */
    static final String TAG = ActivityAdapter.tag;
    private Dialog loginDialog = null;
    /**
     * Set true in tryPlay just before the login-record check and reset to false at the start of
     * letUserLogin.
     */
    boolean onLogining = false;
    private boolean skmLogin;
    Activity activity = null;
    /**
     * Starts as ePlatform.None and is overwritten with the record's platform on every isLogined
     * call.
     */
    public static int platform = ePlatform.None.val();
    boolean qqLogin = true;
    private GameRoleInfo gameRoleInfo;
    private UserInfo userInfo;
    /**
     * Empty until the visitor-registration request succeeds, then holds the uid read from its
     * response.
     */
    public static String qgUid = "";

    /**
     * Builds the login token from the YSDK record and submits it with the open id; for example, a
     * QQ record (platform 1) with open_id "abc" gets user name "QQ_abc" and a JSON carrying
     * "platform":"qq". If a put fails, the exception is only logged and the token is still built
     * from whatever fields were added.
     */
    private void connectLogin(UserLoginRet userLoginRet) {
        Activity ctx = ActivityAdapter.getInstance().getCtx();
        userInfo = new UserInfo();
        String token;
        JSONObject obj = new JSONObject();
        try {
            obj.put("pf", userLoginRet.pf);
            obj.put("access_token", userLoginRet.getAccessToken());
            obj.put("pf_key", userLoginRet.pf_key);
            // platform 2: WeChat, 1: QQ
            if (userLoginRet.platform == 2) {
                obj.put("platform", "wx");
            } else if (userLoginRet.platform == 1) {
                obj.put("platform", "qq");
            }
            Log.d(TAG, "login json built");
        } catch (Exception e) {
            Log.e(TAG, "login Exception = " + e.getMessage());
            e.printStackTrace();
        }
        // NO_WRAP keeps the Base64 token on a single line; the bytes come from the platform
        // default charset.
        token = Base64.encodeToString(obj.toString().getBytes(),
                Base64.NO_WRAP);
        userInfo.setToken(token);
        userInfo.setUID(userLoginRet.open_id);
        String userName = null;
        // Any platform other than 1 gets the "WX_" prefix, though letUserLogin only calls this for
        // platforms 1 and 2.
        if (userLoginRet.platform == 1) {
            userName = "QQ_" + userLoginRet.open_id;
        } else {
            userName = "WX_" + userLoginRet.open_id;
        }
        userInfo.setUserName(userName);
        // Copies the platform into SdkAdapter before the login request goes out.
        SdkAdapter.platform = userLoginRet.platform;
        LoginNotifier mynotifier = QuickSDK.getInstance().getLoginNotifier();
        // Wraps QuickSDK's current notifier so a null notifier silently drops the login result
        // instead of failing.
        TenLoginNotifier notifier = new TenLoginNotifier(this, mynotifier);
        Connect.getInstance().login(ctx, userInfo, notifier);
    }

    public static UserAdapter getInstance() {
        return AdapterHolder.instance;
    }

    /**
     * Clears the reference after dismissing so a later showLoginView builds a fresh dialog.
     */
    public void dismissLoginView() {
        Log.d(TAG, "dismissLoginView");
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
            loginDialog = null;
        }
    }

    public GameRoleInfo getGameRoleInfo() {
        return this.gameRoleInfo;
    }

    @Override
    public UserInfo getUserInfo(Activity activity) {
        return this.userInfo;
    }

    /**
     * Treats a record flag of 0 as logged in; as a side effect it refreshes the static platform
     * from the same record.
     */
    public boolean isLogined() {
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);

        platform = ret.platform;

        if (ret.flag == 0) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isOnLogining() {
        return onLogining;
    }

    public boolean isSkmLogin() {
        return this.skmLogin;
    }

    /**
     * Rechecks the stored YSDK record; a nonzero ret, a nonzero flag, or a platform other than QQ
     * (1) or WeChat (2) all log the YSDK session out before reporting failure with the record's
     * message. Only a clean QQ or WeChat record reaches connectLogin.
     */
    public void letUserLogin() {
        Log.d(TAG, "letUserLogin");
        onLogining = false;
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        Log.d(TAG, "letUserLogin platform = " + ret.platform);
        // 如果返回码非0，表示登录失败
        if (ret.ret != 0) {
            letUserLogout();
            if (QuickSDK.getInstance().getLoginNotifier() != null) {
                Log.d(TAG, "login failed" + ret.msg);
                QuickSDK.getInstance().getLoginNotifier().onFailed(ret.msg, "");
            }

        } else {
            if (ret.platform == 1) {
                if (ret.flag != 0) {
                    letUserLogout();
                    if (QuickSDK.getInstance().getLoginNotifier() != null) {
                        Log.d(TAG, "qq login failed" + ret.msg);
                        QuickSDK.getInstance().getLoginNotifier()
                                .onFailed(ret.msg, "");
                    }

                } else {
                    connectLogin(ret);
                }

            } else if (ret.platform == 2) {
                if (ret.flag != 0) {
                    letUserLogout();
                    if (QuickSDK.getInstance().getLoginNotifier() != null) {
                        Log.d(TAG, "wx login failed" + ret.msg);
                        QuickSDK.getInstance().getLoginNotifier()
                                .onFailed(ret.msg, "");
                    }

                } else {
                    connectLogin(ret);
                }

            } else {
                letUserLogout();
                if (QuickSDK.getInstance().getLoginNotifier() != null) {
                    QuickSDK.getInstance().getLoginNotifier().onFailed(ret.msg, "");
                }
            }
        }
    }

    public void letUserLogout() {
        YSDKApi.logout();
    }

    @Override
    public void login(Activity activity) {
        Log.d(TAG, "login");
        tryPlay(activity);
    }

    @Override
    public void logout(Activity activity) {
        Log.d(TAG, "logout");
        userInfo = null;
        gameRoleInfo = null;
        letUserLogout();

        // 回调通知
        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            Log.d(TAG, "logout successed");
            QuickSDK.getInstance().getLogoutNotifier().onSuccess();
        }
    }

    @Override
    public void setGameRoleInfo(Activity activity,
                                GameRoleInfo gameRoleInfo, boolean skmLogin) {
        Log.d(TAG, "setGameRoleInfo");
        this.gameRoleInfo = gameRoleInfo;
        this.skmLogin = skmLogin;
    }

    public void setOnLogining(boolean onLogining) {
        this.onLogining = onLogining;
    }

    /**
     * Lets the user choose between the local account and the one that launched the game. With no
     * context it logs out without notifying anyone.
     */
    public void showDiffLogin() {
        Log.d(TAG, "showDiffLogin");
        final Activity ctx = ActivityAdapter.getInstance().getCtx();
        if (ctx == null) {
            UserAdapter.getInstance().letUserLogout();
            return;
        }
        // Runs on the UI thread because the AlertDialog must be built and shown there.
        ctx.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setTitle("异账号提示");
                builder.setMessage("你当前拉起的账号与你本地的账号不一致，请选择使用哪个账号登陆：");
                builder.setPositiveButton("本地账号",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Passing false keeps the local account; a failed switch is logged
                                // out and reported as a cancel rather than a failure.
                                boolean bSwitch = YSDKApi.switchUser(false);
                                if (!bSwitch) {
                                    // 调用切换账号接口失败，按照登录失败来处理
                                    letUserLogout();
                                    if (QuickSDK.getInstance().getLoginNotifier() != null) {
                                        Log.d(TAG, "login cancel");
                                        QuickSDK.getInstance().getLoginNotifier().onCancel();
                                    }
                                }
                            }
                        });
                builder.setNeutralButton("拉起账号",
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                // Passing true switches to the launched account, with the same
                                // logout-and-cancel handling when the switch fails.
                                boolean bSwitch = YSDKApi.switchUser(true);
                                if (!bSwitch) {
                                    // 调用切换账号接口失败，按照登录失败来处理
                                    letUserLogout();
                                    if (QuickSDK.getInstance().getLoginNotifier() != null) {
                                        QuickSDK.getInstance().getLoginNotifier()
                                                .onCancel();
                                    }
                                }
                            }
                        });
                builder.show();
            }
        });

    }

    /**
     * Maps the record flag to a message: 1004 and 1005 name QQ, 2000 and 2001 name WeChat, each as
     * either a missing app or an outdated version. Any other flag reports failure immediately
     * without showing a dialog.
     */
    public void showLoginErrorDialog(final UserLoginRet ret) {
        Log.d(TAG, "showLoginErrorDialog");
        Activity ctx = ActivityAdapter.getInstance().getCtx();
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle("提示");
        String platform = "";
        String pre = "";
        String last = "";
        switch (ret.flag) {
            case 1004:
                platform = "QQ";
                pre = String.format("您的手机没有安装%s，", platform);
                break;
            case 1005:
                platform = "QQ";
                pre = String.format("您的%s版本太低，", platform);
                break;
            case 2000:
                platform = "微信";
                pre = String.format("您的手机没有安装%s，", platform);
                break;
            case 2001:
                platform = "微信";
                pre = String.format("您的%s版本太低，", platform);
                break;
            default:
                QuickSDK.getInstance().getLoginNotifier().onFailed(ret.msg, "");
                return;
        }
        // For flag 1005 the text becomes the QQ-version prefix followed by the request to download
        // the latest QQ.
        last = String.format("请到官网下载最新版本的%s后再进行登录", platform);
        builder.setMessage(String.format("%s%s", pre, last));
        builder.setPositiveButton("确定", null);
        AlertDialog alertDialog = builder.create();
        // Failure is reported on dismiss, so it fires once the dialog closes, whether through the
        // button or otherwise.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            public void onDismiss(DialogInterface dialog) {
                Log.d(TAG, "login failed" + ret.msg);
                QuickSDK.getInstance().getLoginNotifier().onFailed(ret.msg, "");
            }
        });
        alertDialog.show();
    }

    /**
     * Returns early while a dialog is already showing, so repeated calls never stack pickers.
     */
    public void showLoginView() {
        if (loginDialog != null && loginDialog.isShowing()) {
            return;
        }
        final Activity ctx = ActivityAdapter.getInstance().getCtx();
        LayoutInflater inflater = ctx.getLayoutInflater();
        // Looks up the style by name at runtime; if it is not found, getIdentifier returns 0.
        int loadingStyle = ctx.getResources().getIdentifier("qk_game_style_loading", "style",
                ctx.getPackageName());
        loginDialog = new Dialog(ctx, loadingStyle);
        loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(ActivityAdapter.getInstance().getResource("layout", "quick_tencent_login"), null);
        ImageView qqImg = view.findViewById(ActivityAdapter.getInstance().getResource("id", "quick_img_qq"));
        qqImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "qqImg onClick");
                // Records which platform was chosen before starting the YSDK login.
                qqLogin = true;
                YSDKApi.login(ePlatform.QQ);
            }
        });

        ImageView wxImg = view.findViewById(ActivityAdapter.getInstance().getResource("id", "quick_img_wx"));
        wxImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qqLogin = false;
                Log.d(TAG, "wxImg onClick");
                YSDKApi.login(ePlatform.WX);
            }
        });

        loginDialog.setContentView(view);
        // Backing out of the picker reports a cancel to QuickSDK's login notifier.
        loginDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            public void onCancel(DialogInterface dialog) {
                if (QuickSDK.getInstance().getLoginNotifier() != null) {
                    Log.d(TAG, "login cancel");
                    QuickSDK.getInstance().getLoginNotifier().onCancel();
                }
            }
        });

        loginDialog.show();

    }

    /**
     * Uses the activity saved by tryPlay, so tips are dropped until a visitor request has
     * succeeded.
     */
    public void showToastTips(final String tips) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, tips, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * The YSDK flow runs only inside the success callback; a failed request passes its message
     * straight to the login notifier. The outer try catches errors reading the uid from the
     * response, and the inner try catches errors in the login step and also reports them to
     * ExCollector.
     */
    public void tryPlay(final Activity activity) {
        HttpRequest<QGUserInfo> request = new HttpRequest<QGUserInfo>() {//访问http获取qgUid
            @Override
            public void onFailed(String s) {
                Log.d(TAG, "getQGUID Failed");
                if (QuickSDK.getInstance().getLoginNotifier() != null) {
                    QuickSDK.getInstance().getLoginNotifier().onFailed(s, "");
                }
            }

            @Override
            public void onSuccess(QGUserInfo info) {
                try {
                    qgUid = info.getUserdata().getUid();
                    Log.d(TAG, "QGUID: " + qgUid);
                    // The uid is already stored when a null activity aborts here, and no notifier
                    // is called on this path.
                    if (activity == null) {
                        Log.e(TAG, "login failed, the activity is null");
                        return;
                    }
                    try {
                        UserAdapter.this.activity = activity;
                        onLogining = true;
                        // An existing YSDK login record skips the picker dialog.
                        if (isLogined()) {//判断是否登录
                            Log.d(TAG, "letUserLogin");
                            letUserLogin();
                        } else {
                            Log.d(TAG, "showLoginView");
                            UserAdapter.getInstance().showLoginView();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "login Exception");
                        ExUtils.printThrowableInfo(e);
                        ExCollector.reportError(e, ExNode.LOGIN);
                        if (QuickSDK.getInstance().getLoginNotifier() != null) {
                            QuickSDK.getInstance().getLoginNotifier().onFailed("login Exception", "");
                        }
                    }

                } catch (Exception e){
                    Log.d(TAG, "getQGUID Exception: " + e.toString());
                    e.printStackTrace();
                    if (QuickSDK.getInstance().getLoginNotifier() != null) {
                        QuickSDK.getInstance().getLoginNotifier().onFailed("getQGUID Exception", "");
                    }
                }
            }
        };
        //请求访客登录
        request = request.addParameter(new QGParameter(activity)
                .addParameter("productCode", AppConfig.getInstance().getConfigValue("productCode")).create())
                .post().setUrl("https://203.0.113.10/v1/user/registerVisitor");
        DataManager.getInstance().requestHttp(request, "userInfo");
    }


    /**
     * Holder class: instance is created when getInstance first touches AdapterHolder, and the
     * JVM's class initialization makes that creation happen once.
     */
    static class AdapterHolder {
        static UserAdapter instance = new UserAdapter();

        private AdapterHolder() {
        }
    }

    /**
     * Forwards each login result unchanged to the wrapped notifier, logging it first, and does
     * nothing when the wrapped notifier is null.
     */
    static class TenLoginNotifier implements LoginNotifier {
        final UserAdapter owner;
        private LoginNotifier notifier;

        public TenLoginNotifier(UserAdapter adapter, LoginNotifier n) {
            super();
            this.owner = adapter;
            this.notifier = n;
        }

        public void onCancel() {
            if (this.notifier != null) {
                Log.d(TAG, "TenLoginNotifier...notifier.onCancel");
                this.notifier.onCancel();
            }
        }

        public void onFailed(String errMsg, String data) {
            if (this.notifier != null) {
                Log.d(TAG, "TenLoginNotifier...notifier.onFailed");
                this.notifier.onFailed(errMsg, data);
            }
        }

        public void onSuccess(UserInfo userInfo) {
            if (this.notifier != null) {
                Log.d(TAG, "TenLoginNotifier...notifier.onSuccess");
                this.notifier.onSuccess(userInfo);
            }
        }
    }

}
