/*
 * Attaches the detail screen's one required text view to the activity and detaches it again. The
 * one-argument constructor searches the window's decor view. The two-argument constructor assigns
 * contentTv from the given root. unbind nulls that field.
 */
package com.alsadex.qrvox.history;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alsadex.qrvox.R;

public class HistoryDetailActivity_ViewBinding implements Unbinder {
  private HistoryDetailActivity target;

  public HistoryDetailActivity_ViewBinding(
      HistoryDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HistoryDetailActivity_ViewBinding(HistoryDetailActivity target,
      View source) {
    this.target = target;

    target.contentTv = Utils.findRequiredViewAsType(source, R.id.contentTv, "field 'contentTv'",
        TextView.class);
  }

  @Override public void unbind() {
    HistoryDetailActivity target = this.target;
    // A second unbind call finds target already null and throws, so each binding can be cleared
    // only once.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.contentTv = null;
  }
}
