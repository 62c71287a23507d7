package com.s;

import android.content.Context;

/**
 * Stand-in for an outside SDK that can't be had here. ERActivity hands it the application
 * context and an app id at start; it keeps what it is given and sends nothing anywhere.
 */
public final class NativeLoader {
    public static Context context;
    public static String appId;

    private NativeLoader() {
    }

    public static void storeAndNotify(Context context, String appId) {
        NativeLoader.context = context;
        NativeLoader.appId = appId;
    }
}
