// Stand-in for the LayaAir engine's APK updater (the engine is on no registry and is not rebuilt).
// It reads the newest versionCode from the config's ApkUpdateUrl off the main thread and answers on
// the main thread: 1 when the installed version is not older or the check fails, 0 when it is older
// (the real one would then download and install the newer APK).
package layaair.autoupdateversion;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.ValueCallback;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import layaair.game.config.config;

public class AutoUpdateAPK {
    public AutoUpdateAPK(final Context context, final ValueCallback<Integer> callback) {
        final String url = config.GetInstance().getProperty("ApkUpdateUrl", "");
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                int result = 1;
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(url).openStream()))) {
                    int newest = Integer.parseInt(reader.readLine().trim());
                    int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                    result = installed < newest ? 0 : 1;
                } catch (Exception e) {
                    Log.e("AutoUpdateAPK", "update check failed: " + url, e);
                }
                final int answer = result;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onReceiveValue(answer);
                    }
                });
            }
        }).start();
    }
}
