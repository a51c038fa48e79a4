/*
 * Drives MainActivity under Robolectric and checks it only by what it leaves behind: scripts
 * logged under the ConchJNI tag show which game functions ran, JSBridge log lines show the
 * reported events, and the engine is read from the private mPlugin field. Ad and update answers
 * arrive by posts to the main looper, so tests call idle to let them run, and a test leaves idle
 * out to stop an ad before its play sequence. Static state is shared across tests, so a test that
 * changes RewardID puts it back.
 */
package com.zallatra.adytumb.qqers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.zallatra.adytumb.JSBridge;
import com.zallatra.adytumb.RuntimeProxy;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdRewardVideoAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import layaair.game.Market.GameEngine;
import layaair.game.config.config;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final int FULL_SCREEN = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

    /**
     * setup() takes the activity through create, start and resume, so the engine is initialised
     * and the splash is shown.
     */
    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static GameEngine engine(MainActivity activity) throws Exception {
        // Read by reflection because mPlugin is private; the cast lets the tests read the engine's
        // public options, proxy, cache folder and state.
        Field plugin = MainActivity.class.getDeclaredField("mPlugin");
        plugin.setAccessible(true);
        return (GameEngine) plugin.get(activity);
    }

    /** The game's functions that Java ran, in order. */
    private static List<String> gameCalls() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ConchJNI")) {
            calls.add(item.msg);
        }
        return calls;
    }

    private static long logged(String start) {
        // Counts log lines by prefix, so "LogoHayooGameRequest" alone counts every request,
        // whatever its fields.
        return ShadowLog.getLogsForTag("JSBridge").stream().filter(item -> item.msg.startsWith(start)).count();
    }

    private static void idle(int seconds) {
        // Advances the main looper's clock and runs every task due by then; idle(0) runs only what
        // is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void launchShowsTheSplashOverTheRunningEngineFullScreen() throws Exception {
        MainActivity activity = launch();

        WindowManager.LayoutParams window = activity.getWindow().getAttributes();
        assertTrue((window.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, window.layoutInDisplayCutoutMode);
        int visibility = activity.getWindow().getDecorView().getSystemUiVisibility();
        // Masking both sides checks that all five flags are set and ignores any other bit.
        assertEquals(FULL_SCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, visibility & (FULL_SCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));
        assertTrue(MainActivity.mSplashDialog.isShowing());
        assertSame(activity, JSBridge.mMainActivity);

        GameEngine engine = engine(activity);
        assertTrue(engine.proxy instanceof RuntimeProxy);
        assertEquals("true", engine.options.get("localize"));
        assertEquals("http://stand.alone.version/index.js", engine.options.get("gameUrl"));
        assertEquals(activity.getCacheDir(), engine.cacheDir);
        assertEquals("running", engine.state);
        assertSame(engine.game_plugin_get_view(), ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals(1, logged("LogInitGame 1"));
    }

    @Test
    public void gameGetsOneRewardedVideoPlayedThenANewPreload() {
        launch();
        JSBridge.loadAd("复活_奖励");
        // idle(0) runs the posted load and the ad's play sequence; the game hears one show, then
        // one completion.
        idle(0);
        assertEquals(Arrays.asList("OnVideoShowSuc()", "OnVideoComplete()"), gameCalls());
        // The last field is the part of the id before "_": "复活_奖励" gives "复活", and an id with no
        // "_", as in the second loadAd, gives itself.
        assertEquals(1, logged("LogoHayooGameShow 102539322 复活_奖励 复活_奖励 激励视频 复活_奖励 复活"));
        assertEquals(1, logged("LogoHayooGameShowEnd 102539322 成功 激励视频 复活_奖励 复活"));
        // Two requests: the launch preload and the new one made after the ad closed; twenty more
        // seconds add none, so no timed reload runs while an ad is cached.
        assertEquals(2, logged("LogoHayooGameRequest"));
        idle(20);
        assertEquals(2, logged("LogoHayooGameRequest"));
        JSBridge.loadAd("复活");
        idle(0);
        assertEquals(1, logged("LogoHayooGameShowEnd 102539322 成功 激励视频 复活 复活"));
    }

    @Test
    public void rewardIsReportedAtMostOnce() {
        launch();
        JSBridge.loadAd("复活_奖励");
        idle(0);
        LGMediationAdRewardVideoAd.lastInteractionCallback.onSkippedVideo();
        JSBridge.loadAd("复活_奖励");
        // Fires a completion and a skip on the callback last set, before idle lets the second play
        // run; two completions in all, one per loadAd, means these extra calls add no report.
        LGMediationAdRewardVideoAd.lastInteractionCallback.onVideoComplete();
        LGMediationAdRewardVideoAd.lastInteractionCallback.onSkippedVideo();
        idle(0);
        assertEquals(2, gameCalls().stream().filter("OnVideoComplete()"::equals).count());
        assertEquals(2, logged("LogoHayooGameShowEnd 102539322 成功"));
    }

    @Test
    public void skipBeforeCompletionReportsShowFailureAndSkipWithoutReward() {
        launch();
        idle(20);
        // Only the launch request is counted after twenty seconds, because nothing is reloaded
        // while the ad waits unused.
        assertEquals(1, logged("LogoHayooGameRequest"));
        JSBridge.loadAd("复活_奖励");
        // With no idle, the ad's posted play never runs, so this skip comes before any completion;
        // OnVideoShowSuc() is there anyway, so it is sent when the show starts.
        LGMediationAdRewardVideoAd.lastInteractionCallback.onSkippedVideo();
        assertEquals(Arrays.asList("OnVideoShowSuc()", "OnVideoFailed()", "OnVideoSkipLoad()"), gameCalls());
        assertEquals(1, logged("LogoHayooGameShowEnd 102539322 跳过"));
    }

    @Test
    public void failedLoadTellsTheGameOnlyWhenItAskedToPlay() {
        String rewardId = MainActivity.RewardID;
        // An empty id makes the load fail; the finally block restores the static so that later
        // tests load normally.
        MainActivity.RewardID = "";
        try {
            launch();
            idle(20);
            // The empty code id leaves a double space before the ad type, and -1 is the load error
            // code.
            assertEquals(1, logged("LogoHayooGameSend  激励视频 -1 失败"));
            JSBridge.loadAd("复活_奖励");
            idle(0);
            // The failed preload alone told the game nothing; only a play request after it brings
            // OnVideoPlayError().
            assertEquals(Arrays.asList("OnVideoPlayError()"), gameCalls());
        } finally {
            MainActivity.RewardID = rewardId;
        }
    }

    @Test
    public void gameHearsOfALoadInFlightAndOfNoReadyAd() {
        MainActivity activity = launch();
        // No idle yet, so the launch load is still pending: showAd finds no ad and sends
        // OnVideoFailed(), the first loadAd sends OnVideoPlayLoad(), and the second adds nothing.
        activity.showAd("复活_奖励");
        JSBridge.loadAd("复活_奖励");
        JSBridge.loadAd("复活_奖励");
        activity.showAd("复活_奖励");
        assertEquals(Arrays.asList("OnVideoFailed()", "OnVideoPlayLoad()", "OnVideoFailed()"), gameCalls());
    }

    private static void configure(String ini) {
        // Replaces the config singleton's keys; the values outlive the test.
        config.GetInstance().init(new ByteArrayInputStream(ini.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void updateHandlingAnswersWithTheUpdatersVerdict() throws Exception {
        MainActivity activity = launch();
        File newest = File.createTempFile("version", ".txt");
        newest.deleteOnExit();
        // The newest versionCode is 2, read through a file URI; the expected answer 0 means the
        // installed version is older.
        Files.write(newest.toPath(), "2\n".getBytes(StandardCharsets.UTF_8));
        List<Integer> answers = new ArrayList<>();
        configure("IsHandleUpdateAPK=1\nApkUpdateUrl=" + newest.toURI());
        activity.checkApkUpdate(activity, answers::add);
        // Polls up to 500 times at 10 ms, or five seconds, because the updater reads on its own
        // thread and posts its answer to the main looper, which only idle delivers.
        for (int wait = 0; answers.isEmpty() && wait < 500; wait++) {
            Thread.sleep(10);
            idle(0);
        }
        configure("IsHandleUpdateAPK=0");
        // With IsHandleUpdateAPK=0 the answer 1 arrives with no waiting, giving [0, 1].
        activity.checkApkUpdate(activity, answers::add);
        assertEquals(Arrays.asList(0, 1), answers);
    }

    @Test
    public void noNetworkOffersTheSettingsAndChecksAgainOnReturn() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity activity = controller.get();
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = shadowOf(manager);
        NetworkInfo connected = manager.getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        // With no active network, the game is not loaded even after a pause and a resume.
        controller.setup().pause().resume();
        assertFalse(activity.isLoad);

        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, settings.intent.getAction());
        assertEquals(MainActivity.AR_CHECK_UPDATE, settings.requestCode);
        network.setActiveNetworkInfo(connected);
        // The result code is RESULT_CANCELED, yet with the network back the engine starts, so only
        // the network state decides.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals("running", engine(activity).state);

        network.setActiveNetworkInfo(null);
        configure("CheckNetwork=0");
        // CheckNetwork=0 makes the check pass even with no active network.
        assertTrue(activity.isOpenNetwork(activity));
        activity.onActivityResult(MainActivity.AR_CHECK_UPDATE, Activity.RESULT_CANCELED, null);
        // The negative button of the latest alert dialog finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gameHidesTheSplash() {
        launch();
        // Called on the main thread, runOnUiThread runs the task at once, so no idle is needed.
        JSBridge.hideSplash();
        assertFalse(MainActivity.mSplashDialog.isShowing());
    }

    @Test
    public void lifecycleReachesTheStartedEngine() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        GameEngine engine = engine(controller.get());
        // controller.get() returns the same activity each time, so the one engine sees every
        // lifecycle step.
        assertEquals("paused", engine(controller.pause().get()).state);
        assertEquals("running", engine(controller.resume().get()).state);
        controller.pause().stop().destroy();
        assertEquals("destroyed", engine.state);
    }

    @Test
    public void fullScreenOffClearsTheFlagsAndSkipsFinishedActivities() {
        MainActivity activity = launch();
        // A null activity is ignored without error.
        MainActivity.changeFullScreen(null, false);
        MainActivity.changeFullScreen(activity, false);
        View decor = activity.getWindow().getDecorView();
        assertEquals(0, decor.getSystemUiVisibility() & FULL_SCREEN);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
        activity.finish();
        // After finish, a request for full screen is skipped, so the flags stay cleared.
        MainActivity.changeFullScreen(activity, true);
        assertEquals(0, decor.getSystemUiVisibility() & FULL_SCREEN);
    }
}
