/*
 * Fills the close button and the three TextViews of CouponPopupActivity by id from a view tree,
 * and clears them on unbind. The one-argument constructor searches the window's decor view.
 * findRequiredViewAsType fails at bind time if an id is missing or has the wrong view class.
 */
package com.alsadex.qrvox.coupon;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alsadex.qrvox.R;

public class CouponPopupActivity_ViewBinding implements Unbinder {
  private CouponPopupActivity target;

  public CouponPopupActivity_ViewBinding(CouponPopupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CouponPopupActivity_ViewBinding(CouponPopupActivity target, View source) {
    this.target = target;

    target.closeButton = Utils.findRequiredViewAsType(source, R.id.btn_popup_close, "field 'closeButton'", Button.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'title'", TextView.class);
    target.headLine = Utils.findRequiredViewAsType(source, R.id.tv_headline, "field 'headLine'", TextView.class);
    target.couponCode = Utils.findRequiredViewAsType(source, R.id.tv_coupon_code, "field 'couponCode'", TextView.class);
  }

  @Override
  public void unbind() {
    CouponPopupActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases all four view references held by the activity.
    target.closeButton = null;
    target.title = null;
    target.headLine = null;
    target.couponCode = null;
  }
}
