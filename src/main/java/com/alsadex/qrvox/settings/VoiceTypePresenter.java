/*
 * Reads and writes the voice type in shared preferences and mirrors it on the VoiceTypeView; both
 * methods call getView and so need an attached view.
 */
package com.alsadex.qrvox.settings;

import android.content.SharedPreferences;

import com.alsadex.qrvox.core.Config;
import com.alsadex.qrvox.core.Key;

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;

public class VoiceTypePresenter extends MvpBasePresenter<VoiceTypeView> {
    private SharedPreferences sharedPreferences;

    public VoiceTypePresenter(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    @Override
    public void attachView(VoiceTypeView view) {
        super.attachView(view);
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
    }

    public void initSettings() {
        // With no stored value the screen starts on Config.FEMALE, the same default
        // SettingsPresenter shows.
        int voiceType = sharedPreferences.getInt(Key.VOICE_TYPE, Config.FEMALE);
        getView().setVoiceType(voiceType);
        getView().displayCurrentVersion();
    }

    public void setVoiceType(int voiceType) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the settings list reads the new value on return.
        sharedPreferences.edit().putInt(Key.VOICE_TYPE, voiceType).apply();
        getView().setVoiceType(voiceType);
    }
}
