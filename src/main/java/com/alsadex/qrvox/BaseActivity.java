package com.alsadex.qrvox;

import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base for all screens: once the content view is set, the action bar shows an up arrow that goes
 * back.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setupToolbar();
    }

    /**
     * Subclasses override this to set their title, calling super first.
     */
    protected void setupToolbar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
