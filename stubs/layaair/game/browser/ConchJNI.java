// Stand-in for the LayaAir engine's native bridge (the engine is on no registry and is not
// rebuilt): with no JavaScript engine here, it logs each script that it is given to run.
package layaair.game.browser;

import android.util.Log;

public class ConchJNI {
    public static void RunJS(String script) {
        Log.i("ConchJNI", script);
    }
}
