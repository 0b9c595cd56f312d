/*
 * Lets the user choose a male or female voice with two checkable buttons and a gender icon.
 * onCreate first asks the presenter for the stored value. Each button tap goes to the presenter,
 * which stores the choice in shared preferences and calls setVoiceType back to update the checks
 * and the icon. Leaving by back always returns RESULT_OK, so the calling settings screen
 * refreshes.
 */
package com.alsadex.qrvox.settings;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alsadex.qrvox.BaseMvpActivity;
import com.alsadex.qrvox.R;
import com.alsadex.qrvox.core.Config;
import com.alsadex.qrvox.view.CheckableButton;

public class VoiceTypeActivity extends BaseMvpActivity<VoiceTypeView, VoiceTypePresenter> implements VoiceTypeView, View.OnClickListener {
    @BindView(R.id.maleBtn)
    protected CheckableButton maleBtn;
    @BindView(R.id.femaleBtn)
    protected CheckableButton femaleBtn;
    @BindView(R.id.genderIndicatorIv)
    protected ImageView genderIv;

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        getSupportActionBar().setTitle(R.string.voice_type);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // The result is RESULT_OK whether or not the voice changed, and the empty intent carries
        // no data.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        // The activity itself is the listener for both buttons, so the clicked view's id picks the
        // voice.
        switch (v.getId()) {
            case R.id.maleBtn:
                presenter.setVoiceType(Config.MALE);
                break;
            case R.id.femaleBtn:
                presenter.setVoiceType(Config.FEMALE);
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_type);
        ButterKnife.bind(this);

        maleBtn.setOnClickListener(this);
        femaleBtn.setOnClickListener(this);
        presenter.initSettings();
    }

    @Override
    public VoiceTypePresenter createPresenter() {
        return new VoiceTypePresenter(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()));
    }

    @Override
    public void displayCurrentVersion() {

    }

    @Override
    public void setVoiceType(int voiceType) {
        // Checks one button and unchecks the other so that only one appears selected; a value that
        // is neither constant changes nothing.
        switch (voiceType) {
            case Config.MALE:
                femaleBtn.setChecked(false);
                maleBtn.setChecked(true);
                genderIv.setImageResource(R.drawable.ico_male);
                break;
            case Config.FEMALE:
                femaleBtn.setChecked(true);
                maleBtn.setChecked(false);
                genderIv.setImageResource(R.drawable.ico_female);
                break;
        }
    }
}
