package com.elvono.goldwenjiang;

import com.facebook.soloader.SoLoader;

/**
 * The app's own application under Robolectric: Fresco's native loader runs in test mode, as
 * there is no native library folder on this host.
 */
public class TestMyApplication extends MyApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
