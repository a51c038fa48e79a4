// Stand-in for the LayaAir engine's config.ini reader (the engine is on no registry and is not
// rebuilt).
package layaair.game.config;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class config {
    private static final config instance = new config();
    private final Properties properties = new Properties();
    /** From the CheckNetwork key: 1 on, 0 off. */
    public boolean m_bCheckNetwork = true;

    public static config GetInstance() {
        return instance;
    }

    public void init(InputStream input) {
        properties.clear();
        try {
            properties.load(input);
            input.close();
        } catch (IOException e) {
            Log.e("config", "config.ini could not be read", e);
        }
        m_bCheckNetwork = !"0".equals(properties.getProperty("CheckNetwork", "1"));
    }

    public String getProperty(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }
}
