package com.alsadex.qrvox.settings;

import com.alsadex.qrvox.core.SettingsItem;

import d.b.a.a.d_2;

import java.util.List;

/**
 * Callbacks SettingsPresenter drives: the version text and the settings rows.
 */
public interface SettingsView extends d_2 {
    void setVersion(String versionString);

    void setData(List<SettingsItem> settingsItems);
}
