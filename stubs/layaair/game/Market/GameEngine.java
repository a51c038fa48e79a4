// Stand-in for the LayaAir engine (on no registry; an engine is not rebuilt). It runs no game: it
// keeps what the host hands it, makes the cache folder the host names, shows a plain view and keeps
// the lifecycle state.
package layaair.game.Market;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;

public class GameEngine implements IPlugin {
    public final Map<String, String> options = new HashMap<>();
    public IPluginRuntimeProxy proxy;
    /** The folder the game's files are kept in, as the proxy names it at init. */
    public File cacheDir;
    public String state = "created";
    private final FrameLayout view;

    public GameEngine(Context context) {
        view = new FrameLayout(context);
    }

    @Override
    public void game_plugin_set_runtime_proxy(IPluginRuntimeProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void game_plugin_set_option(String key, String value) {
        options.put(key, value);
    }

    @Override
    public void game_plugin_init(int threadMode) {
        cacheDir = new File((String) proxy.laya_get_value("CacheDir"));
        cacheDir.mkdirs();
        state = "running";
        Log.i("GameEngine", "init " + threadMode + " " + options.get("gameUrl") + " cache " + cacheDir);
    }

    @Override
    public View game_plugin_get_view() {
        return view;
    }

    @Override
    public void game_plugin_onPause() {
        state = "paused";
    }

    @Override
    public void game_plugin_onResume() {
        state = "running";
    }

    @Override
    public void game_plugin_onDestory() {
        state = "destroyed";
    }
}
