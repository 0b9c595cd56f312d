/*
 * Binds and clears the icon, content and date-and-time views of a CtaListAdapter row holder. Only
 * the two-argument constructor exists, because a view holder has no window, so the row's item view
 * is passed as the search root. Unbind nulls the three fields and throws if called twice.
 */
package com.alsadex.qrvox.scan;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alsadex.qrvox.R;

public class CtaListAdapter$CtaVH_ViewBinding implements Unbinder {
  private CtaListAdapter.CtaVH target;

  public CtaListAdapter$CtaVH_ViewBinding(CtaListAdapter.CtaVH target, View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.list_image, "field 'icon'", ImageView.class);
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.contentTv, "field 'contentTv'", TextView.class);
    target.dateAndTimeTv = Utils.findRequiredViewAsType(source, R.id.dateAndTimeTv, "field 'dateAndTimeTv'", TextView.class);
  }

  @Override
  public void unbind() {
    CtaListAdapter.CtaVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.contentTv = null;
    target.dateAndTimeTv = null;
  }
}
