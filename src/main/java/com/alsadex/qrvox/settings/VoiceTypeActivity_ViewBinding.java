/*
 * Fills VoiceTypeActivity's two voice buttons and gender icon with the views found by id under a
 * root view, and clears them on unbind.
 */
package com.alsadex.qrvox.settings;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alsadex.qrvox.R;
import com.alsadex.qrvox.view.CheckableButton;

public class VoiceTypeActivity_ViewBinding implements Unbinder {
  private VoiceTypeActivity target;

  public VoiceTypeActivity_ViewBinding(VoiceTypeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VoiceTypeActivity_ViewBinding(VoiceTypeActivity target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id, or if that view is not a CheckableButton.
    target.maleBtn = Utils.findRequiredViewAsType(source, R.id.maleBtn, "field 'maleBtn'", CheckableButton.class);
    target.femaleBtn = Utils.findRequiredViewAsType(source, R.id.femaleBtn, "field 'femaleBtn'", CheckableButton.class);
    target.genderIv = Utils.findRequiredViewAsType(source, R.id.genderIndicatorIv, "field 'genderIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    VoiceTypeActivity target = this.target;
    // Calling unbind twice throws, because the first call drops the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.maleBtn = null;
    target.femaleBtn = null;
    target.genderIv = null;
  }
}
