/*
 * Builds, from a single Context, the shared helpers that callers need: the history database,
 * device utilities, the network client and the default shared preferences. Each helper is handed
 * out through its own getter. Every module instance creates its own set, so two modules mean two
 * database helpers and two HTTP clients.
 */
package com.alsadex.qrvox.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alsadex.qrvox.util.DeviceUtil;

public class QrVoxProcessorModule {
    private DatabaseHandler db;
    private DeviceUtil deviceUtil;
    private NetworkRequest networkRequest;
    private SharedPreferences settingsPreference;

    public QrVoxProcessorModule(Context context) {
        db = new DatabaseHandler(context);
        deviceUtil = new DeviceUtil(context);
        networkRequest = new NetworkRequest(context);
        settingsPreference = PreferenceManager.getDefaultSharedPreferences(context);

    }

  public DatabaseHandler getDb() {
        return db;
    }

    public DeviceUtil getDeviceUtil() {
        return deviceUtil;
    }

    public NetworkRequest getNetworkRequest() {
        return networkRequest;
    }

    public SharedPreferences getSettingsPreference() {
        return settingsPreference;
    }
}
