package com.alsadex.qrvox.settings;

import d.b.a.a.d_2;

/**
 * Callbacks VoiceTypePresenter drives: the checked voice type and the version display.
 */
public interface VoiceTypeView extends d_2 {
    void displayCurrentVersion();

    void setVoiceType(int voiceType);
}
