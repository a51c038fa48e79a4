package com.zallatra.adytumb.qqers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.zallatra.adytumb.JSBridge;
import com.zallatra.adytumb.RuntimeProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import layaair.game.Market.GameEngine;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final int FULL_SCREEN = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static GameEngine engine(MainActivity activity) throws Exception {
        Field plugin = MainActivity.class.getDeclaredField("mPlugin");
        plugin.setAccessible(true);
        return (GameEngine) plugin.get(activity);
    }

    /** The game's functions that Java ran, in order. */
    static List<String> gameCalls() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ConchJNI")) {
            calls.add(item.msg);
        }
        return calls;
    }

    static long logged(String start) {
        return ShadowLog.getLogsForTag("JSBridge").stream().filter(item -> item.msg.startsWith(start)).count();
    }

    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void launchShowsTheSplashOverTheRunningEngineFullScreen() throws Exception {
        MainActivity activity = launch();

        WindowManager.LayoutParams window = activity.getWindow().getAttributes();
        assertTrue((window.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, window.layoutInDisplayCutoutMode);
        int visibility = activity.getWindow().getDecorView().getSystemUiVisibility();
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
}
