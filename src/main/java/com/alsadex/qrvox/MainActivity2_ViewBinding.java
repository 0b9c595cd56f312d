/*
 * Wires the five view fields of MainActivity2. Each field is looked up by id in the given root, or
 * in the window's decor view by default, and the view must exist with the stated type. unbind
 * nulls all five fields and clears the target, so a second call throws IllegalStateException.
 */
package com.alsadex.qrvox;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MainActivity2_ViewBinding implements Unbinder {
  private MainActivity2 target;

  public MainActivity2_ViewBinding(MainActivity2 target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity2_ViewBinding(MainActivity2 target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the field when the id is missing or the
    // view has another type.
    target.scanBtn = Utils.findRequiredViewAsType(source, R.id.scanIb, "field 'scanBtn'", ImageButton.class);
    target.settingsBtn = Utils.findRequiredViewAsType(source, R.id.settingsBtn, "field 'settingsBtn'", ImageButton.class);
    target.historyBtn = Utils.findRequiredViewAsType(source, R.id.historyBtn, "field 'historyBtn'", ImageButton.class);
    target.infoBtn = Utils.findRequiredViewAsType(source, R.id.infoIb, "field 'infoBtn'", ImageButton.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    MainActivity2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scanBtn = null;
    target.settingsBtn = null;
    target.historyBtn = null;
    target.infoBtn = null;
    target.progressBar = null;
  }
}
