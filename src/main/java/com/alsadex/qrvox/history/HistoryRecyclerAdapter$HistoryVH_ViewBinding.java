/*
 * Attaches a history row's icon, content text and date text views from the row layout to a
 * HistoryVH, each looked up as a required view. unbind nulls all three fields and throws if
 * bindings were already cleared, so each binding clears only once.
 */
package com.alsadex.qrvox.history;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alsadex.qrvox.R;

public class HistoryRecyclerAdapter$HistoryVH_ViewBinding
    implements Unbinder {
  private HistoryRecyclerAdapter.HistoryVH target;

  public HistoryRecyclerAdapter$HistoryVH_ViewBinding(
      HistoryRecyclerAdapter.HistoryVH target, View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.link_image, "field 'icon'",
        ImageView.class);
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.link, "field 'contentTv'",
        TextView.class);
    target.dateAndTimeTv = Utils.findRequiredViewAsType(source, R.id.date,
        "field 'dateAndTimeTv'", TextView.class);
  }

  @Override public void unbind() {
    HistoryRecyclerAdapter.HistoryVH target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.icon = null;
    target.contentTv = null;
    target.dateAndTimeTv = null;
  }
}
