/*
 * Callbacks the voice-type presenter uses to show the selected voice on screen.
 */
package com.alsadex.qrvox.settings;

import com.hannesdorfmann.mosby3.mvp.MvpView;

public interface VoiceTypeView extends MvpView {
    void displayCurrentVersion();

    void setVoiceType(int voiceType);
}
