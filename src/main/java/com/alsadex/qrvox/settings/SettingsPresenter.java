/*
 * Builds the settings rows and the version text for a SettingsView, reading the stored voice type
 * from shared preferences. setData runs on every attach, and again when the activity asks for it
 * after a voice change.
 */
package com.alsadex.qrvox.settings;

import android.content.SharedPreferences;

import com.alsadex.qrvox.BuildConfig;
import com.alsadex.qrvox.core.Config;
import com.alsadex.qrvox.core.Key;
import com.alsadex.qrvox.core.SettingsItem;

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;

import java.util.ArrayList;
import java.util.List;

public class SettingsPresenter extends MvpBasePresenter<SettingsView> {
    private SharedPreferences sharedPreferences;

    public SettingsPresenter(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    @Override
    public void attachView(SettingsView view) {
        super.attachView(view);
        setData();
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
    }


    private String getVoiceType() {
        int voiceType = sharedPreferences.getInt(Key.VOICE_TYPE, Config.FEMALE);
        // Any stored value other than Config.MALE shows as Female, and so does a missing key,
        // which defaults to Config.FEMALE.
        return voiceType == Config.MALE ? "Male" : "Female";
    }

    public void initSettings() {
       // Joins the version name and the version code with a dot; for example, name 1.4 and code 12
       // give 1.4.12.
       getView().setVersion(String.format("%s.%d", BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE));
    }

    public void setData() {
        List<SettingsItem> settingsItems = new ArrayList<>();
        // The voice name is wrapped in a bold tag, which the adapter renders with Html.fromHtml.
        SettingsItem voiceSettingsItem = new SettingsItem("Voice Type", String.format("Selected voice: %s", String.format("<b>%s</b>", getVoiceType())));
        SettingsItem couponsItem = new SettingsItem("Coupons", "View all your coupons.");
        settingsItems.add(voiceSettingsItem);
        settingsItems.add(couponsItem);
        getView().setData(settingsItems);

    }
}
