/*
 * Serves as the single entry point a game calls into. It stores app settings in ZtBaseInfo
 * globals, opens SDK screens through ZtChangeCenterView, and hands login, logout and password work
 * to ZtLoginControl. The login flow runs in this order: login removes the float view, shows a
 * "检测账号" progress dialog, starts a background coin-rate fetch, then loads the account history and
 * opens a login dialog with or without accounts. Results reach the game through static listeners
 * in BelneMexCallBackListener, and the setter-style methods overwrite those only when given a
 * non-null listener. The app id that login and getCoinRate send is set here only by inital.
 */
package com.belnemex.mobile;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.belnemex.game.sdk.ZTSDK;
import com.belnemex.mobile.base.CommonFunctionUtils;
import com.belnemex.mobile.base.R;
import com.belnemex.mobile.base.ZtAppInfo;
import com.belnemex.mobile.custom.CustProgressDialog;
import com.belnemex.mobile.floatView.ZtFloatView;
import com.belnemex.mobile.log.Log;
import com.belnemex.mobile.status.ZtBaseInfo;
import com.belnemex.mobile.utils.ImageUtils;
import com.belnemex.sdk.net.utilss.StringHelper;
import com.belnemex.mobile.widget.ZtChangeCenterView;
import com.belnemex.mobile.widget.ZtTransferInfo;
import com.belnemex.sdk.net.context.ApplicationContext;
import com.belnemex.sdk.net.model.CoinInfo;
import com.belnemex.sdk.net.model.LoginInfo;
import com.belnemex.sdk.net.service.LoginService;
import com.belnemex.sdk.net.service.SystemService;

import java.util.HashMap;
import java.util.List;

public class ZtControlCenter {
    private static final String TAG = "ZtControlCenter";
    /**
     * Created on the first getInstance call and returned on every later call, so both services are
     * built once in the constructor.
     */
    private static ZtControlCenter instance;
    /**
     * Set only by login, then used by its background task, its login dialogs and registerSuccess.
     */
    private Context mContext;

    private TelephonyManager mTeleManager = null;

    private LoginService mLoginService;
    private SystemService mSystemService;
    /**
     * Wait dialog shared by autoLogin, login and setmDialog; autoLogin shows it only if one has
     * already been set.
     */
    private Dialog mDialog;

    /**
     * Starts true; cancelDialog clears it, setContinue sets it, and callers read it back through
     * isContinue.
     */
    private boolean isContinue = true;

    private ZtControlCenter() {
        mSystemService = new SystemService();
        mLoginService = new LoginService();
    }

    public static ZtControlCenter getInstance() {
        if (instance == null) {
            instance = new ZtControlCenter();
        }
        return instance;
    }

    /**
     * 自动登录
     *
     * @param context
     * @param phoneCode
     * @param password
     * @param isPhone
     */
    public void autoLogin(final Context context, final String phoneCode, final String password,
                          final boolean isPhone) {
        // Runs startAutoLogin off the main thread and forwards its integer result code as the what
        // of an empty message to the login-process handler.
        final AsyncTask<Void, Integer, Integer> asyncTask = new AsyncTask<Void, Integer, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {

                return ZtLoginControl.getInstance().startAutoLogin(context,
                        phoneCode, password, isPhone);

            }

            @Override
            protected void onPostExecute(Integer result) {
                CommonFunctionUtils.cancelDialog(mDialog);
                if (BelneMexCallBackListener.mOnLoginProcessListener != null) {
                    BelneMexCallBackListener.mOnLoginProcessListener.sendEmptyMessage(result);
                } else {
                    Log.d(TAG, "BelneMexCallBackListener.mOnLoginProcessListener = null");
                }

                super.onPostExecute(result);
            }
        };
        // With no dialog set, the task still runs but nothing is shown and there is no dismiss
        // hook. Dismissing the dialog cancels the task, so AsyncTask skips onPostExecute, and
        // ZtChangeCenterView.back returns the user to the previous view.
        if (mDialog != null) {
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    Log.d(TAG, "autoLogin: autoLogin dialog onDismiss listener");
                    if (asyncTask != null) {
                        asyncTask.cancel(true);
                    }
                    ZtChangeCenterView.back(context);

                }
            });
            mDialog.show();
        }
        asyncTask.execute();
    }

    /**
     * 取消等待框
     */
    public void cancelDialog() {
        // Besides closing the wait dialog, clears the isContinue flag, which stays false until
        // setContinue(true) is called.
        CommonFunctionUtils.cancelDialog(mDialog);
        isContinue = false;
    }

    /**
     * 修改密码
     *
     * @param context
     * @param phoneCode
     * @param oldPassword
     * @param newPassword
     * @param mChangePasswordListener 修改密码的回调
     */
    public void changePassword(Context context, String phoneCode, String oldPassword,
                               String newPassword, BelneMexCallBackListener.OnCallbackListener mChangePasswordListener) {
        // A null listener keeps whatever listener was registered before.
        if (mChangePasswordListener != null) {
            BelneMexCallBackListener.mChangePasswordListener = mChangePasswordListener;
        }
        ZtLoginControl.getInstance().startChangePasswordThread(context, phoneCode, oldPassword,
                newPassword);

    }

    /**
     * 进入论坛页面
     *
     * @param context
     */
    public void enterAppBBS(Context context) {
        ZtChangeCenterView.toShowView(context, -1, 200, null);
    }

    /**
     * 推广中心页面,暂不支持
     *
     * @param context
     * @return 始终返回-1
     */
    public int enterAppPromotion(Context context) {
        // Promotion is not offered; the result is always the constant -1.
        return -1;

    }

    /**
     * 进入忘记密码页面
     *
     * @param context
     */
    public void enterForgetPwdCenter(Context context) {
        ZtChangeCenterView.toShowView(context, -1, 604, null);
    }

    /**
     * 进入用户中心
     *
     * @param context
     */
    public void enterPersonalCenter(Context context) {

        // Stores 1 under the person-center radio-button key, so that value is in place when the
        // view opens.
        ImageUtils.setSharePreferences(context, "belnemex_personcenter_radiobutton_number", 1);

        ZtChangeCenterView.toShowView(context, -1, 600, null);
    }

    /**
     * 获取账号
     *
     * @return null表示没有获取到
     */
    public String getAccount(Context context) {
        // Reads the saved account from shared preferences; null when none is stored.
        return ImageUtils.getStringKeyForValue(context, "belnemex_account");
    }

    /**
     * 获取金额比率
     *
     * @param context
     */
    public void getCoinRate(final Context context) {

        // Fetches coin info on a new thread, trying at most three times. A thrown exception or a
        // reply whose ret is not 1 moves to the next try, and a null reply ends all tries. A reply
        // with ret 1 is saved to shared preferences and stops the loop. Example: an exception,
        // then ret 1, gives two calls and one save.
        new Thread(new Runnable() {

            @Override
            public void run() {
                synchronized (this) {
                    boolean isSucess = false;
                    for (int i = 0; i < 3; i++) {
                        if (isSucess) {
                            break;
                        }
                        try {
                            CoinInfo mCoinInfo = SystemService.getInstance().getGameCoinInfo(ZtBaseInfo.gAppId);
                            if (mCoinInfo == null) {
                                return;
                            }
                            if (mCoinInfo.getRet() == 1) {
                                isSucess = true;
                                Log.d(TAG, "CoinInfo:" + mCoinInfo);
                                // 将CoinInfo中的数据保持到本地
                                ImageUtils.setCoinInfoToSharePreferences(context, mCoinInfo);

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        }).start();

    }

    /**
     * 获取游戏角色名
     *
     * @param context
     * @return
     */
    public String getGameRoleName(Context context) {
        return ImageUtils.getStringKeyForValue(context, "game_role");
    }

    /**
     * 获取用户的SessionId
     *
     * @return
     */
    public String getSessionId(Context context) {
        // Returns null unless isLogin reports a logged-in user and a session object exists. Login
        // state comes from the ZTSDK token, not from the session object.
        if (isLogin(context)) {
            if (ZtBaseInfo.gSessionObj != null) {
                return ZtBaseInfo.gSessionObj.getSessionid();
            } else {
                return null;
            }
        } else {
            return null;
        }

    }

    /**
     * 获取用户UID
     *
     * @return null表示获取失败
     */
    public String getUserID() {

        // inital clears gSessionObj, so this returns null until a session is stored elsewhere.
        return ZtBaseInfo.gSessionObj != null ? ZtBaseInfo.gSessionObj.getUid() : null;//有可能会为null
    }

    /**
     * 获取SDK版本
     *
     * @return
     */
    public String getVersion() {
        return "1.0";
    }

    /**
     * 初始化
     *
     * @param info 应用信息
     * @return 返回结果 如果返回0则表示初始化成功
     */
    public int inital(ZtAppInfo info) {
        // Returns 0 on success and -4 when info, its context, its app id or its app key is null;
        // the channel id may be null. Success also clears any stored session and loads resources
        // from the given context. It then uploads info when the saved flag belnemex_is_upload is
        // true.
        int initalRs = 0;
        if (info != null && info.getCtx() != null && info.getAppId() != null
                && info.getAppKey() != null) {
            ZtBaseInfo.gAppId = info.getAppId();
            ZtBaseInfo.gAppKey = info.getAppKey();
            ZtBaseInfo.gContext = info.getCtx();
            ZtBaseInfo.gChannelId = info.getChannelId();
            ZtPlatformApplication.getApp();
            ZtBaseInfo.gSessionObj = null;

            R.init(info.getCtx());

            // 上传标记为真时上传信息
            if (ImageUtils.getStringKeyForBoolValue(info.getCtx(), "belnemex_is_upload")) {
                ZtLoginControl.getInstance().uploadInfo(info.getCtx());
            }

            Log.d(TAG, "sdk version:" + getVersion());
        } else {
            initalRs = -4;
        }

        return initalRs;
    }

    /**
     * 获取金额是否继续
     *
     * @return
     */
    public boolean isContinue() {
        return isContinue;
    }

    /**
     * 判断用户是否登录
     *
     * @return true-已经登录了 false-没有登陆
     */
    public boolean isLogin(Context context) {
        // The context is unused. A user counts as logged in when the ZTSDK token exists and its
        // user id is not 0.
        if (ZTSDK.getInstance().getUToken() != null
                && ZTSDK.getInstance().getUToken().getUserID() != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 切换账号是否需要重启
     *
     * @return true-需要重启 false-不需要重启
     */
    public boolean isRestartSwitchAccount() {
        return ZtBaseInfo.gIsRestartWhenSwitchAccount;
    }

    /**
     * 显示登录界面
     *
     * @param context
     * @param isCache
     * @param type
     */
    public void login(final Context context, boolean isCache, final String type) {
        // Removes the float view before the login UI appears; mTeleManager and mContext are stored
        // here for the background task.
        ZtFloatView.getInstance().onDestroyFloatView();
        mTeleManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        mContext = context;
        // Closes any earlier wait dialog before mDialog is replaced below.
        CommonFunctionUtils.cancelDialog(mDialog);
        final AsyncTask<Void, Integer, List<LoginInfo>> asyncTask = new AsyncTask<Void, Integer, List<LoginInfo>>() {
            @Override
            protected List<LoginInfo> doInBackground(Void... params) {
                // A failure in any of these steps is logged and leaves infos null, which
                // onPostExecute treats as no account.
                List<LoginInfo> infos = null;
                try {
                    if (mSystemService == null) {
                        mSystemService = new SystemService();
                    }
                    // Fetches the private key for the app id and loads it into the shared
                    // ApplicationContext before the history request is made.
                    String result = mSystemService.getPrivateKey(ZtBaseInfo.gAppId);

                    ApplicationContext.shareContext().constructPrivateKey(result);

                    // UDID is ANDROID_ID and the telephony device id joined by "-".
                    ApplicationContext.shareContext().UDID = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + "-" + mTeleManager.getDeviceId();
                    HashMap<String, String> args = new HashMap<String, String>();

                    // 设置參數
                    String server_id = "1";// 服务器ID
                    String appId = ZtBaseInfo.gAppId;// 应用ID
                    String agent_id = CommonFunctionUtils.getAgentId(mContext);

                    String placeid = CommonFunctionUtils.getSiteId(mContext);

                    args.put("server_id", server_id);
                    args.put("appid", appId);
                    args.put("agent_id", agent_id);
                    args.put("placeid", placeid);

                    // The saved platform type is sent as a string alongside the four query
                    // parameters.
                    int type = ImageUtils.getIntKeyForValue(context, "belnemex_login_platformType");
                    infos = mLoginService
                            .getHistoryAccount(ZtBaseInfo.gAppId, args,
                                    String.valueOf(type));
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, "1234567890+" + e.toString());
                }
                return infos;
            }

            @Override
            protected void onPostExecute(final List<LoginInfo> result) {
                CommonFunctionUtils.cancelDialog(mDialog);
                // Both branches post dialog creation to the main looper, so the dialog shows after
                // this callback returns. The no-account branch passes null and true; the other
                // passes the full history list and false.
                Handler handler = new Handler(Looper.getMainLooper());
                LoginInfo loginInfo = ZtLoginControl.getLastLoginInfo(context, result);
                // No account means there is no last login, or its user field is blank.
                if (loginInfo == null || StringHelper.isBlank(loginInfo.getU())) {
                    //无账号
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ZtLoginControl.createLoginDialog(mContext, null, true).show();
                        }
                    });
                } else {
                    //有账号
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ZtLoginControl.createLoginDialog(mContext, result, false).show();
                        }
                    });
                }
                super.onPostExecute(result);
            }
        };
        // Dismissing this dialog cancels the history task, so no login dialog opens.
        mDialog = new CustProgressDialog(context, R.style.zt_LoginDialog, "检测账号");
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.d(TAG, "login: getHistoryAccount dialog onDismiss listener");
                if (asyncTask != null) {
                    asyncTask.cancel(true);
                }
            }
        });
        mDialog.show();
        // The coin-rate fetch runs in parallel with the history task, and neither waits for the
        // other.
        getCoinRate(context);
        asyncTask.execute();

    }

    /**
     * 登出
     *
     * @param context
     * @param mLogoutListener 登出的回调
     */
    public void logout(Context context, BelneMexCallBackListener.OnCallbackListener mLogoutListener) {

        // A null listener keeps the previous logout listener.
        if (mLogoutListener != null) {
            BelneMexCallBackListener.mLogoutListener = mLogoutListener;
        }
        ZtLoginControl.getInstance().startLogoutThread(context);
    }

    /**
     * 支付,给游戏的token追加多少个金币
     *
     * @param context
     * @param cash               支付的金额
     * @param info               购买物品的信息
     * @param serverId           服务器的ID
     * @param mPayProcessListener mPayProcessListener 回调
     * @return 返回0才是成功
     */
    public int payForCoin(Context context, int cash, String info,
                          String serverId, BelneMexCallBackListener.OnPayProcessListener mPayProcessListener) {

        // Returns 0 unless context is null; then it returns -4 and opens nothing.
        int result = 0;
        CoinInfo mCoinInfo = ImageUtils.getCoinInfoFromSharePreferences(context);
        // With no saved exchange rate, a refresh starts in the background, and the pay view below
        // opens without waiting for it.
        if (mCoinInfo.getExchange_rate() == null) {
            getCoinRate(context);
        }

        if (mPayProcessListener != null) {
            BelneMexCallBackListener.mOnPayProcessListener = mPayProcessListener;
        }

        if (context == null) {
            result = -4;
        } else {
            // An empty server id defaults to "1", and a negative amount is clamped to 0, so cash
            // -5 becomes 0. The amount, description and server id reach the pay view in a transfer
            // info built with 9001, the same code used to open the view.
            if (TextUtils.isEmpty(serverId)) {
                serverId = "1";
            }
            if (cash < 0) {
                cash = 0;
            }
            ZtTransferInfo chooseInfo = new ZtTransferInfo(9001);
            chooseInfo.addElement("productCount", cash);
            chooseInfo.addElement("payDescription", info);
            chooseInfo.addElement("payServerId", serverId);
            ZtChangeCenterView.toShowView(context, -1,
                    9001, chooseInfo);
        }
        return result;
    }

    /**
     * 用户自己注册
     *
     * @param context
     */
    public void register(Context context) {
        ZtChangeCenterView.toShowView(context, -1,
                100, null);
    }

    /**
     * 注册成功后回调实现自动登录
     *
     * @param context
     * @param phoneCode
     * @param password
     * @param isPhone
     */
    public void registerSuccess(Context context, String phoneCode, String password, boolean isPhone) {

        // Uses the mContext saved by the last login call, not the context argument; it is null if
        // login has not run.
        autoLogin(mContext, phoneCode, password, isPhone);
    }

    /**
     * 用户通过手机号注册
     *
     * @param context
     */
    public void registerbyphone(Context context) {
        ZtChangeCenterView.toShowView(context, -1,
                101, null);

    }

    /**
     * 设置金额是否继续
     *
     * @param isContinue
     */
    public void setContinue(boolean isContinue) {
        this.isContinue = isContinue;
    }

    /**
     * 监听退出渠道
     *
     * @param mExitPlatformListener 监听退出渠道的回调
     */
    public void setOnExitPlatform(BelneMexCallBackListener.OnExitPlatformListener mExitPlatformListener) {
        if (mExitPlatformListener != null) {
            BelneMexCallBackListener.mExitPlatformListener = mExitPlatformListener;
        }
    }

    /**
     * 监听注册
     *
     * @param mRegisterListener 注册的回调
     */
    public void setRegisterListener(BelneMexCallBackListener.OnCallbackListener mRegisterListener) {
        if (mRegisterListener != null) {
            BelneMexCallBackListener.mRegisterListener = mRegisterListener;

        }
    }

    /**
     * 切换用户时游戏是否重新启动的设置
     *
     * @param switchAcc true:重启 false:不重启
     */
    public void setRestartSwitchAccount(boolean switchAcc) {
        ZtBaseInfo.gIsRestartWhenSwitchAccount = switchAcc;
    }

    public void setScreenOrientation(int orientation) {
        switch (orientation) {
            // Portrait and landscape map to their sensor-driven variants, so the screen can still
            // turn 180 degrees. Auto and any unknown value both give full sensor rotation.
            case ZtAPI.SCREEN_ORIENTATION_PORTRAIT:
                ZtBaseInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                break;
            case ZtAPI.SCREEN_ORIENTATION_LANDSCAPE:
                ZtBaseInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                break;
            case ZtAPI.SCREEN_ORIENTATION_AUTO:
                ZtBaseInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                break;
            default:
                ZtBaseInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        }

    }

    /**
     * 设置等待对话框
     *
     * @param dialog
     */
    public void setmDialog(Dialog dialog) {
        // The previous dialog is cancelled before it is replaced, so it does not stay on screen
        // after losing its reference.
        CommonFunctionUtils.cancelDialog(mDialog);
        mDialog = dialog;
    }

}
