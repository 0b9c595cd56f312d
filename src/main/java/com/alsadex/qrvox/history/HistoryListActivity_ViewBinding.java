/*
 * Attaches the history list's one required RecyclerView to the activity and detaches it again. The
 * one-argument constructor searches the window's decor view. unbind nulls the field and throws if
 * bindings were already cleared.
 */
package com.alsadex.qrvox.history;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alsadex.qrvox.R;

public class HistoryListActivity_ViewBinding implements Unbinder {
  private HistoryListActivity target;

  public HistoryListActivity_ViewBinding(
      HistoryListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HistoryListActivity_ViewBinding(HistoryListActivity target,
      View source) {
    this.target = target;

    target.historyRv = Utils.findRequiredViewAsType(source, R.id.historyRv, "field 'historyRv'",
        RecyclerView.class);
  }

  @Override public void unbind() {
    HistoryListActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.historyRv = null;
  }
}
