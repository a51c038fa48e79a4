/*
 * Static entry points between the game script and Android, all reaching the MainActivity in
 * mMainActivity, which must be set before InitPathData, loadAd or hideSplash runs. Requests from
 * the game are re-posted to the UI thread. Each OnVideo* event goes back as a no-argument call to
 * the game's global function of that name, and the Log* methods only write to logcat. InitPathData
 * must run before RuntimeProxy is built, because the proxy copies mCachePath once.
 */
package com.zallatra.adytumb;

import android.text.TextUtils;
import android.util.Log;

import com.zallatra.adytumb.qqers.MainActivity;

import java.util.Arrays;

import layaair.game.browser.ConchJNI;

/**
 * The bridge between the game and Java. The game calls the static methods by reflection; Java
 * tells the game of events by running its global function of the same name through ConchJNI.
 */
public class JSBridge {
    private static String TAG = "JSBridge";
    public static MainActivity mMainActivity;
    /**
     * The activity's cache folder, which RuntimeProxy hands to the engine.
     */
    public static String mCachePath;

    public static void InitPathData() {
        mCachePath = mMainActivity.getCacheDir().getAbsolutePath();
    }

    // 游戏调用：播放激励视频
    public static void loadAd(final String rewardId) {
        // runOnUiThread runs the task at once when called on the UI thread and queues it
        // otherwise, so the activity's ad code always runs there; the id is final so the Runnable
        // can capture it.
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMainActivity.loadAd(rewardId);
            }
        });
    }

    // 游戏调用：首屏就绪，关闭启动图
    public static void hideSplash() {
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.dismissSplash();
            }
        });
    }

    public static void OnVideoPlayLoad() {
        callGame("OnVideoPlayLoad");
    }

    public static void OnVideoPlayError() {
        callGame("OnVideoPlayError");
    }

    public static void OnVideoShowSuc() {
        callGame("OnVideoShowSuc");
    }

    public static void OnVideoFailed() {
        callGame("OnVideoFailed");
    }

    public static void OnVideoComplete() {
        callGame("OnVideoComplete");
    }

    public static void OnVideoSkipLoad() {
        callGame("OnVideoSkipLoad");
    }

    /**
     * Appends "()" so that "OnVideoComplete" runs the script "OnVideoComplete()"; no data is
     * passed, and the game must define that global function.
     */
    private static void callGame(String function) {
        ConchJNI.RunJS(function + "()");
    }

    public static void LogInitGame(int step, String msg) {
        log("LogInitGame", step, msg);
    }

    public static void LogoHayooGameRequest(String codeId, String adType) {
        log("LogoHayooGameRequest", codeId, adType);
    }

    public static void LogoHayooGameSend(String codeId, String adType, String code, String result) {
        log("LogoHayooGameSend", codeId, adType, code, result);
    }

    public static void LogoHayooGameShow(String codeId, String rewardName, String scene, String adType,
                                         String reward, String sceneType) {
        log("LogoHayooGameShow", codeId, rewardName, scene, adType, reward, sceneType);
    }

    public static void LogoHayooGameShowEnd(String codeId, String result, String adType, String reward,
                                            String sceneType) {
        log("LogoHayooGameShowEnd", codeId, result, adType, reward, sceneType);
    }

    /**
     * Joins the values with single spaces after the event name; an empty value leaves a double
     * space, as in "LogoHayooGameSend  激励视频 -1 失败" for an empty code id.
     */
    private static void log(String event, Object... args) {
        Log.i(TAG, event + " " + TextUtils.join(" ", Arrays.asList(args)));
    }
}
