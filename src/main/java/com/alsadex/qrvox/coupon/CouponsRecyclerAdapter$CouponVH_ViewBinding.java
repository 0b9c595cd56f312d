/*
 * Binds the title TextView of a coupon row holder from its item view and clears it on unbind. A
 * missing id or wrong view class fails when the holder is created, and a second unbind throws.
 */
package com.alsadex.qrvox.coupon;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alsadex.qrvox.R;

public class CouponsRecyclerAdapter$CouponVH_ViewBinding implements Unbinder {
  private CouponsRecyclerAdapter.CouponVH target;

  public CouponsRecyclerAdapter$CouponVH_ViewBinding(CouponsRecyclerAdapter.CouponVH target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    CouponsRecyclerAdapter.CouponVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
  }
}
