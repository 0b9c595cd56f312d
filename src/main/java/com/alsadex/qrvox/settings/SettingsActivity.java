/*
 * Shows the settings screen: a list with a voice-type row and a coupons row, plus the app version
 * line. The presenter, built over the default shared preferences, fills the list through setData
 * and the version through setVersion. The adapter reports row taps through a publish subject that
 * onCreate subscribes to. Tapping the voice row opens VoiceTypeActivity for a result, and on
 * RESULT_OK the presenter rebuilds the items so the subtitle shows the newly stored voice.
 */
package com.alsadex.qrvox.settings;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alsadex.qrvox.BaseMvpActivity;
import com.alsadex.qrvox.R;
import com.alsadex.qrvox.core.SettingsItem;
import com.alsadex.qrvox.coupon.CouponsListActivity;

import java.util.List;

public class SettingsActivity extends BaseMvpActivity<SettingsView, SettingsPresenter> implements SettingsView {
    /**
     * Request code that onActivityResult matches to tell the voice-type screen's result apart from
     * others.
     */
    public static final int VOICETYPE_REQUEST = 1010;
    @BindView(R.id.settingsRv)
    protected RecyclerView settingsRv;
    @BindView(R.id.app_version)
    protected TextView appVersionTv;
    @BindView(R.id.version)
    protected TextView versionTv;
    private SettingsRecyclerAdapter settingsRecyclerAdapter;

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        getSupportActionBar().setTitle(R.string.action_settings);
    }

    /**
     * Positions follow the order in which SettingsPresenter.setData adds items: 0 is voice type
     * and 1 is coupons; any other position does nothing.
     */
    private void onSettingsItemClick(Integer position) throws Exception {
        switch (position) {
            case 0:
                Intent intent = new Intent(SettingsActivity.this, VoiceTypeActivity.class);
                startActivityForResult(intent, VOICETYPE_REQUEST);
                break;
            case 1:
                Intent couponsIntent = new Intent(SettingsActivity.this, CouponsListActivity.class);
                startActivity(couponsIntent);
                break;
        }
    }

    private void setUpViews() {
        Typeface typefaceRobotoRegular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        appVersionTv.setTypeface(typefaceRobotoRegular);
        versionTv.setTypeface(typefaceRobotoRegular);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // VoiceTypeActivity returns RESULT_OK on back press, so the list is rebuilt after every
        // visit, whether or not the voice changed.
        if (resultCode == RESULT_OK && requestCode == VOICETYPE_REQUEST) {
            presenter.setData();
            settingsRecyclerAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ButterKnife.bind(this);

        // settingsRecyclerAdapter is assigned only in createPresenter, so that must have run
        // before this line or the adapter set here is null.
        settingsRv.setAdapter(settingsRecyclerAdapter);
        setUpViews();

        presenter.initSettings();

        settingsRecyclerAdapter.getOnClickPublishSubject().subscribe(position -> {
            onSettingsItemClick(position);

        });

    }

    @Override
    public void setData(List<SettingsItem> items) {
        settingsRecyclerAdapter.setItems(items);
    }

    @Override
    public void setVersion(String versionString) {
        versionTv.setText(versionString);
    }

    @Override
    public SettingsPresenter createPresenter() {
        settingsRecyclerAdapter = new SettingsRecyclerAdapter();
        return new SettingsPresenter(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()));
    }
}
