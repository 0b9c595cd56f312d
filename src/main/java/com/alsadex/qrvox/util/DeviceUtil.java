package com.alsadex.qrvox.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Reads the device id, model and Android version that are sent to the server.
 */
public class DeviceUtil {
    private Context context;

    public DeviceUtil(Context context) {
        this.context = context;
    }

    public String getDeviceId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getDeviceVersion() {
        return Build.VERSION.RELEASE;
    }
}
