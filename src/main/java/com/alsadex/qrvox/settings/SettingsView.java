/*
 * Callbacks the settings presenter uses to push the version text and the list rows to its screen.
 */
package com.alsadex.qrvox.settings;

import com.alsadex.qrvox.core.SettingsItem;

import com.hannesdorfmann.mosby3.mvp.MvpView;

import java.util.List;

public interface SettingsView extends MvpView {
    void setVersion(String versionString);

    void setData(List<SettingsItem> settingsItems);
}
