/*
 * Looks up a settings row's title and subtitle text views by id under the row view and stores them
 * on the holder; unbind clears them and fails if called twice.
 */
package com.alsadex.qrvox.settings;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alsadex.qrvox.R;

public class SettingsRecyclerAdapter$SettingsVH_ViewBinding implements Unbinder {
  private SettingsRecyclerAdapter.SettingsVH target;

  public SettingsRecyclerAdapter$SettingsVH_ViewBinding(SettingsRecyclerAdapter.SettingsVH target,
      View source) {
    this.target = target;

    // Throws if the row layout lacks a view with this id, or if that view is not a TextView.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingsRecyclerAdapter.SettingsVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.subtitle = null;
  }
}
