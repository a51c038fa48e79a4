package com.zallatra.adytumb;

import android.app.Activity;

import layaair.game.IMarket.IPluginRuntimeProxy;

/**
 * Answers the engine's questions about its host. It is made after JSBridge.InitPathData, so the
 * cache folder is known.
 */
public class RuntimeProxy implements IPluginRuntimeProxy {
    private final String mCachePath;

    public RuntimeProxy(Activity activity) {
        mCachePath = JSBridge.mCachePath;
    }

    @Override
    public Object laya_get_value(String key) {
        if ("CacheDir".equals(key)) {
            return mCachePath;
        }
        return null;
    }
}
