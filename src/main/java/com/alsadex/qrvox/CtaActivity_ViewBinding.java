/*
 * Binds and clears the RecyclerView field of CtaActivity. The constructors look up the view by id,
 * by default in the window's decor view, and unbind nulls the field and throws if it is called a
 * second time.
 */
package com.alsadex.qrvox;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CtaActivity_ViewBinding implements Unbinder {
  private CtaActivity target;

  public CtaActivity_ViewBinding(CtaActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CtaActivity_ViewBinding(CtaActivity target, View source) {
    this.target = target;

    target.ctaRv = Utils.findRequiredViewAsType(source, R.id.historyRv, "field 'ctaRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CtaActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ctaRv = null;
  }
}
