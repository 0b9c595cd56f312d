package com.alsadex.qrvox.settings;

import android.content.SharedPreferences;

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
        // The default of 1 matches SettingsPresenter, so an unset preference shows as female on
        // both screens.
        int voiceType = sharedPreferences.getInt("voice_type", 1);
        getView().setVoiceType(voiceType);
        getView().displayCurrentVersion();
    }

    public void setVoiceType(int voiceType) {
        // apply() writes to disk asynchronously, but the in-memory value updates at once, so
        // SettingsPresenter reads the new choice when it reloads.
        sharedPreferences.edit().putInt("voice_type", voiceType).apply();
        getView().setVoiceType(voiceType);
    }
}
