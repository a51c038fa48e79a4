/*
 * Runs a LayaAir game engine inside a full-screen activity and handles rewarded-video ads for the
 * game script through JSBridge. Start-up goes from onCreate (splash, JSBridge setup) to
 * checkApkUpdate. That step loads config.ini and either offers network settings, and retries
 * through onActivityResult, or calls initEngine on result 1, or finishes. Lifecycle callbacks
 * reach the engine plugin only after isLoad is set. For ads, loadAd shows a cached ready ad or
 * asks loadRewardAd to fetch one and play it on arrival. showAd attaches callbacks that drop the
 * used ad, report the outcome, and preload the next one; the state they share is isLoadingAd,
 * immediatePlayAd, rewardVideoAd, mVideoComplete and mGetToReward.
 */
package com.zallatra.adytumb.qqers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;

import com.zallatra.adytumb.JSBridge;
import com.zallatra.adytumb.RuntimeProxy;
import com.zallatra.adytumb.SplashDialog;
import com.ss.union.game.sdk.ad.LGAdManager;
import com.ss.union.game.sdk.ad.ad_mediation.LGMediationAdService;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdRewardVideoAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdRewardVideoAd;

import java.io.InputStream;
import java.util.Date;

import layaair.autoupdateversion.AutoUpdateAPK;
import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;
import layaair.game.Market.GameEngine;
import layaair.game.config.config;

public class MainActivity extends Activity {
    private static String TAG = "LG_Mediation_Ad";
    private IPlugin mPlugin = null;
    private IPluginRuntimeProxy mProxy = null;
    /**
     * Set at the end of initEngine; until then mPlugin is null, so onPause, onResume and onDestroy
     * skip the plugin.
     */
    boolean isLoad = false;
    boolean isExit = false;
    public boolean isShowingAd = false;
    /**
     * True from the moment a load request is sent until onError, onRewardVideoAdLoad or
     * onRewardVideoCached fires; while true, loadRewardAd returns early and showAd reports
     * failure.
     */
    public boolean isLoadingAd;
    /**
     * Set by the first loadRewardAd call of any kind. The 20-second preload in initEngine does
     * nothing once it is true.
     */
    public boolean isFirstLoad = false;
    /**
     * Starts as "wifi" and becomes "4g" in initEngine only when the active network is mobile; it
     * is never set back.
     */
    public static String NetWork = "wifi";
    /**
     * Set in onCreate; the delayed preload and the ad callbacks reach the activity through this
     * reference.
     */
    public static MainActivity mainActivity;
    public static String RewardID = "102539322";
    public static String UserInfo;

    public static SplashDialog mSplashDialog;
    public static String deviceID = "";

    /**
     * Request code for the network-settings screen; onActivityResult reruns the update check only
     * for this code.
     */
    public static final int AR_CHECK_UPDATE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //隐藏标题栏
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        //隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Window features and flags are set before super.onCreate and before any content view
        // exists, because requestFeature throws once content has been added.
        changeFullScreen(this, true);
        super.onCreate(savedInstanceState);
        JSBridge.mMainActivity = this;
        JSBridge.InitPathData();
        mainActivity = this;
        mSplashDialog = new SplashDialog(this);
        mSplashDialog.showSplash();
        // Drives the rest of start-up; the engine is built only if this check's callback delivers
        // 1.
        checkApkUpdate(this);
    }

    /**
     * Turns immersive full screen on or off by editing the decor view's system UI flags. It does
     * nothing for a null, finishing or destroyed activity. Leaving full screen clears four flags
     * but leaves SYSTEM_UI_FLAG_IMMERSIVE_STICKY as it was.
     */
    public static void changeFullScreen(Activity activity, boolean fullScreen) {
        if (null == activity || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        // Starting from the current flags keeps unrelated bits intact.
        int optionsInt = decorView.getSystemUiVisibility();
        if (fullScreen) {
            // 隐藏虚拟按键，并且全屏
            optionsInt |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            // hide statusBar
            optionsInt |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            // 内容延伸到状态栏区域
            optionsInt |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            // 防止内容区域大小被虚拟按键挡住
            optionsInt |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            // 沉浸式，从有导航栏的地方滑倒，导航栏隐藏
            optionsInt |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

            // Display cutout mode exists only from API 28; short-edges lets the game draw into the
            // notch area.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                activity.getWindow().setAttributes(params);
            }
        } else {
            // 显示虚拟按键
            optionsInt &= ~View.SYSTEM_UI_FLAG_FULLSCREEN;
            optionsInt &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            optionsInt &= ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            optionsInt &= ~View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
                activity.getWindow().setAttributes(params);
            }

        }
        decorView.setSystemUiVisibility(optionsInt);
    }

    /**
     * Called only from the update-check callback when the result is 1. It schedules a fallback ad
     * preload, records the network type, then builds the engine plugin and makes its view the
     * activity content.
     */
    public void initEngine() {
        // 20秒后若尚未加载过广告则预加载广告素材
        new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                if (MainActivity.mainActivity.isFirstLoad) return;
                MainActivity.mainActivity.loadRewardAd("视频_预加载", false);
            }
        }
                , 20000);
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network the value stays "wifi".
        if (networkInfo != null) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                NetWork = "4g";
            }
        }
        JSBridge.LogInitGame(1, "SDK_init完成, 初始化游戏引擎");
        mProxy = new RuntimeProxy(this);
        mPlugin = new GameEngine(this);
        mPlugin.game_plugin_set_runtime_proxy(mProxy);

        mPlugin.game_plugin_set_option("localize", "true");
        mPlugin.game_plugin_set_option("gameUrl", "http://stand.alone.version/index.js");
        // 初始化.
        mPlugin.game_plugin_init(3);
        // The view is taken only after game_plugin_init and replaces the activity content.
        setContentView(mPlugin.game_plugin_get_view());
        // Set last so lifecycle forwarding starts only once the plugin exists.
        isLoad = true;
    }

    /**
     * Returns true without checking when the config turns network checks off; otherwise it needs
     * an active network that is both available and connected.
     */
    public boolean isOpenNetwork(Context context) {
        if (!config.GetInstance().m_bCheckNetwork) {
            return true;
        }
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager.getActiveNetworkInfo() != null
                && connManager.getActiveNetworkInfo().isAvailable()
                && connManager.getActiveNetworkInfo().isConnected()) {
            return true;
        }

        return false;
    }

    /**
     * Shows a modal choice. "Yes" opens wireless settings with startActivityForResult, so
     * onActivityResult can retry with requestCode. "No" finishes the activity. context must be an
     * Activity because both paths cast it.
     */
    public void settingNetwork(final Context context, final int requestCode) {
        AlertDialog.Builder b = new AlertDialog.Builder(context).setTitle("连接失败，请检查网络或与开发商联系")
                .setMessage("是否对网络进行设置?");
        b.setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Intent intent;
                            // Above API 10 the standard wireless-settings action is used; older
                            // systems get an explicit settings component.
                            if (Integer.valueOf(Build.VERSION.SDK) > Build.VERSION_CODES.GINGERBREAD_MR1) {
                                intent = new Intent(
                                        android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                            } else {
                                intent = new Intent();
                                intent.setComponent(new ComponentName(
                                        "com.android.settings",
                                        "com.android.settings.WirelessSettings"));
                                intent.setAction("android.intent.action.VIEW");
                            }
                            ((Activity) context).startActivityForResult(intent, requestCode);
                        } catch (Exception e) {
                            // A failure to open settings is only printed, so no onActivityResult
                            // retry follows.
                            e.printStackTrace();
                        }
                    }
                }
        ).setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        ((Activity) context).finish();
                    }
                }
        );
        AlertDialog dialog = b.create();
        // Touches outside the dialog do not dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Ends the whole process, not just this activity.
     */
    public void exitApp() {
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Has three outcomes. With no network it shows the settings dialog and does not call callback.
     * When IsHandleUpdateAPK is "0" it calls callback with 1 at once. Otherwise AutoUpdateAPK runs
     * and its result is passed on.
     */
    public void checkApkUpdate(final Context context, final ValueCallback<Integer> callback) {
        if (isOpenNetwork(context)) {
            // A missing key defaults to "0", so self-managed updating is skipped unless config.ini
            // sets another value.
            if (!"0".equals(config.GetInstance().getProperty("IsHandleUpdateAPK", "0"))) {
                Log.e("0", "==============Java流程 checkApkUpdate");
                new AutoUpdateAPK(context, new ValueCallback<Integer>() {
                    @Override
                    public void onReceiveValue(Integer result) {
                        Log.e("", ">>>>>>>>>>>>>>>>>>");
                        callback.onReceiveValue(result);
                    }
                });
            } else {
                Log.e("0", "==============Java流程 checkApkUpdate 不许要自己管理update");
                callback.onReceiveValue(1);
            }
        } else {
            settingNetwork(context, AR_CHECK_UPDATE);
        }
    }

    public void checkApkUpdate(final Context context) {
        // Config is reloaded on every call, including retries, before isOpenNetwork and the
        // property lookup read it.
        InputStream input = this.getClass().getResourceAsStream("/assets/config.ini");
        config.GetInstance().init(input);

        checkApkUpdate(context, new ValueCallback<Integer>() {
            @Override
            public void onReceiveValue(Integer result) {
                // Only 1 starts the engine; any other result closes the activity.
                if (result == 1) {
                    initEngine();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // resultCode is ignored, so every return from the settings screen reruns the check and may
        // show the dialog again.
        if (requestCode == AR_CHECK_UPDATE) {
            checkApkUpdate(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isLoad) mPlugin.game_plugin_onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isLoad) mPlugin.game_plugin_onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isLoad) mPlugin.game_plugin_onDestory();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Epoch milliseconds of the last load request that was actually sent.
     */
    private long lastLoadAds = 0;

    // 预加载广告素材
    public void loadRewardAd(final String mRewardID, Boolean immediatePlayVideo) {
        immediatePlayAd = immediatePlayVideo;
        isFirstLoad = true;
        if (isLoadingAd) {
            if (mainActivity.immediatePlayAd) {
                JSBridge.OnVideoPlayLoad();
            }
            return;
        }
        lastLoadAds = (new Date()).getTime();
        final LGMediationAdRewardVideoAdDTO rewardVideoADDTO = new LGMediationAdRewardVideoAdDTO();
        rewardVideoADDTO.context = this;
        rewardVideoADDTO.codeID = RewardID;
        rewardVideoADDTO.userID = UserInfo;
        rewardVideoADDTO.rewardName = mRewardID;//使用场景描述转化为奖励名
        rewardVideoADDTO.rewardAmount = 3;//奖励数量
        rewardVideoADDTO.videoPlayOrientation = 1;

        rewardVideoADDTO.isPopDownLoadWindow = true;


        // Stays true until one of the listener callbacks clears it.
        isLoadingAd = true;
        isShowingAd = false;
        JSBridge.LogoHayooGameRequest(rewardVideoADDTO.codeID, "激励视频");
        LGAdManager.getMediationAdService().loadRewardAd(this, rewardVideoADDTO, new LGMediationAdService.MediationRewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                isLoadingAd = false;
                Log.e(TAG, "RewardVideoAd code:" + code + ",message:" + message);
                // immediatePlayAd is read when the callback fires, not when the request was made.
                if (mainActivity.immediatePlayAd) {
                    JSBridge.OnVideoPlayError();

                }
                JSBridge.LogoHayooGameSend(rewardVideoADDTO.codeID, "激励视频", "" + code, "失败");
            }

            @Override
            public void onRewardVideoAdLoad(LGMediationAdRewardVideoAd lgMediationAdRewardVideoAd) {
                // The ad is not stored here; a loadAd call between this and onRewardVideoCached
                // finds no ad and sends a fresh request.
                isLoadingAd = false;
                Log.e(TAG, "onRewardVideoAdLoad");
            }

            @Override
            public void onRewardVideoCached(LGMediationAdRewardVideoAd lgMediationAdRewardVideoAd) {
                isLoadingAd = false;
                // Stored for showAd and loadAd, which also require isReady().
                rewardVideoAd = lgMediationAdRewardVideoAd;
                if (mainActivity.immediatePlayAd) {
                    // Plays at once when the latest loadRewardAd call asked for immediate
                    // playback.
                    showAd(mRewardID);
                }
                JSBridge.LogoHayooGameSend(rewardVideoADDTO.codeID, "激励视频", "2000", "成功");
            }
        });
    }

    /**
     * Holds the cached ad from onRewardVideoCached until a show callback (fail, close, complete,
     * error, verify or skip) sets it to null.
     */
    private LGMediationAdRewardVideoAd rewardVideoAd;

    // 弹出广告
    public void loadAd(final  String mRewardID) {
        if (rewardVideoAd != null && rewardVideoAd.isReady()) {
            showAd(mRewardID);
        } else {
           loadRewardAd(mRewardID,true);
        }
    }

    /**
     * Last value passed to loadRewardAd; the listeners read it when they fire, not when the
     * request was made.
     */
    private boolean immediatePlayAd = false;

    /**
     * Reports OnVideoFailed while a load is in flight or when no ready ad is cached; otherwise it
     * resets per-show state, attaches the interaction callbacks and plays.
     */
    public void showAd(final String mRewardID) {
        if (isLoadingAd) {
            JSBridge.OnVideoFailed();
            return;
        }
        if (rewardVideoAd != null && rewardVideoAd.isReady()) {
            // Per-show state. mVideoComplete records that playback finished, and mGetToReward lets
            // the reward be reported at most once.
            mVideoComplete = false;
            mGetToReward = false;

            // split("_")[0] is the part before the first underscore, e.g. "coin_double" gives
            // "coin"; a name with no underscore is used whole.
            JSBridge.LogoHayooGameShow(RewardID, mRewardID, mRewardID, "激励视频", mRewardID, mRewardID.split("_")[0]);
            // 弹出广告
            rewardVideoAd.setInteractionCallback(new LGMediationAdRewardVideoAd.InteractionCallback() {
                @Override
                public void onRewardedAdShow() {
                    Log.e(TAG, "RewardVideoAd show");
                    JSBridge.OnVideoShowSuc();
                }

                @Override
                public void onRewardedAdShowFail(int code, String message) {
                    Log.e(TAG, "RewardVideoAd onRewardedAdShowFail code = " + code + "---message = " + message);
                    // Unlike onVideoError, no replacement preload is started here.
                    rewardVideoAd = null;
                    JSBridge.OnVideoPlayError();
                    JSBridge.LogoHayooGameShowEnd(RewardID, "失败", "激励视频", mRewardID, mRewardID.split("_")[0]);
                }

                @Override
                public void onRewardClick() {
                    Log.e(TAG, "RewardVideoAd bar click");
                }

                @Override
                public void onRewardedAdClosed() {
                    Log.e(TAG, "RewardVideoAd close");
                    // Closing only drops the ad; the reward is reported in onRewardVerify or
                    // onSkippedVideo.
                    rewardVideoAd = null;
                }

                @Override
                public void onVideoComplete() {
                    Log.e(TAG, "RewardVideoAd complete");
                    // Lets a later onSkippedVideo count as a completed, rewarded view.
                    mVideoComplete = true;
                    rewardVideoAd = null;
                }

                @Override
                public void onVideoError() {
                    Log.e(TAG, "RewardVideoAd error");
                    rewardVideoAd = null;
                    // Starts a silent replacement load before the error is reported.
                    mainActivity.loadRewardAd("预加载_视频", false);
                    JSBridge.OnVideoPlayError();
                    JSBridge.LogoHayooGameShowEnd(RewardID, "失败", "激励视频", mRewardID, mRewardID.split("_")[0]);

                }

                @Override
                public void onRewardVerify(boolean rewardVerify,float rewardAmount, String rewardName) {
                    // Returns if the reward was already reported, so a verify after a rewarded
                    // skip, or a second verify, reports nothing more.
                    if (mGetToReward) return;
                    mVideoComplete = true;
                    Log.e(TAG, "RewardVideoAd verify:" + rewardVerify + " amount:" + rewardAmount + " name:" + rewardName);
                    mGetToReward = true;
                    rewardVideoAd = null;
                    //激励完成
                    JSBridge.OnVideoComplete();
                    // Preloads the next ad without auto-play.
                    mainActivity.loadRewardAd("预加载_视频", false);
                    JSBridge.LogoHayooGameShowEnd(RewardID, "成功", "激励视频", mRewardID, mRewardID.split("_")[0]);

                }

                @Override
                public void onSkippedVideo() {
                    // If playback completed but no verify arrived, the skip is handled as a
                    // reward, like onRewardVerify. An earlier skip sends OnVideoShowSuc,
                    // OnVideoFailed and OnVideoSkipLoad in that order and preloads the next ad.
                    if (mGetToReward) return;
                    if (mVideoComplete && !mGetToReward) {
                        rewardVideoAd = null;
                        mGetToReward = true;
                        //激励完成
                        JSBridge.OnVideoComplete();
                        mainActivity.loadRewardAd("预加载_视频", false);
                        JSBridge.LogoHayooGameShowEnd(RewardID, "成功", "激励视频", mRewardID, mRewardID.split("_")[0]);

                    } else {
                        Log.e(TAG, "RewardVideoAd onSkippedVideo");
                        rewardVideoAd = null;
                        mainActivity.loadRewardAd("预加载_视频", false);
                        JSBridge.OnVideoShowSuc();

                        JSBridge.OnVideoFailed();
                        //跳过
                        JSBridge.OnVideoSkipLoad();
                        JSBridge.LogoHayooGameShowEnd(RewardID, "跳过", "激励视频", mRewardID, mRewardID.split("_")[0]);

                    }
                }
            });
            rewardVideoAd.showRewardAd(this);
        } else {
            JSBridge.OnVideoFailed();
        }
    }

    /**
     * Both flags are reset by showAd before each play and are shared by all of that show's
     * callbacks.
     */
    boolean mVideoComplete = false;
    boolean mGetToReward = false;
}
