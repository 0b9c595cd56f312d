/*
 * Fills SettingsActivity's list and two version text fields with the views found by id under a
 * root view, and clears them again on unbind.
 */
package com.alsadex.qrvox.settings;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alsadex.qrvox.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  public SettingsActivity_ViewBinding(SettingsActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
    this.target = target;

    target.settingsRv = Utils.findRequiredViewAsType(source, R.id.settingsRv, "field 'settingsRv'", RecyclerView.class);
    target.appVersionTv = Utils.findRequiredViewAsType(source, R.id.app_version, "field 'appVersionTv'", TextView.class);
    target.versionTv = Utils.findRequiredViewAsType(source, R.id.version, "field 'versionTv'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingsActivity target = this.target;
    // A second unbind throws, because the first one drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.settingsRv = null;
    target.appVersionTv = null;
    target.versionTv = null;
  }
}
