/*
 * Binds the coupons RecyclerView of CouponsListActivity by id and clears it on unbind. The
 * one-argument constructor searches the window's decor view, and a missing id or wrong view class
 * fails at bind time.
 */
package com.alsadex.qrvox.coupon;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alsadex.qrvox.R;

public class CouponsListActivity_ViewBinding implements Unbinder {
  private CouponsListActivity target;

  public CouponsListActivity_ViewBinding(CouponsListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CouponsListActivity_ViewBinding(CouponsListActivity target, View source) {
    this.target = target;

    target.couponsListRv = Utils.findRequiredViewAsType(source, R.id.couponsListRv, "field 'couponsListRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CouponsListActivity target = this.target;
    // Clearing target makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.couponsListRv = null;
  }
}
