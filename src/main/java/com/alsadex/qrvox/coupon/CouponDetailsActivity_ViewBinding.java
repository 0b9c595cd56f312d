/*
 * Fills the nine TextView fields of CouponDetailsActivity by looking up their ids in a view tree,
 * and clears them again on unbind. The one-argument constructor uses the window's decor view as
 * the root. Each lookup goes through findRequiredViewAsType, so a missing id or a view of the
 * wrong class fails at bind time rather than leaving a field null.
 */
package com.alsadex.qrvox.coupon;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alsadex.qrvox.R;

public class CouponDetailsActivity_ViewBinding implements Unbinder {
  private CouponDetailsActivity target;

  public CouponDetailsActivity_ViewBinding(CouponDetailsActivity target) {
    // Delegates to the two-argument constructor, with the whole window content as the search root.
    this(target, target.getWindow().getDecorView());
  }

  public CouponDetailsActivity_ViewBinding(CouponDetailsActivity target, View source) {
    this.target = target;

    target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
    target.headlineTv = Utils.findRequiredViewAsType(source, R.id.tv_headline, "field 'headlineTv'", TextView.class);
    target.couponCodeTv = Utils.findRequiredViewAsType(source, R.id.tv_coupon_code, "field 'couponCodeTv'", TextView.class);
    target.couponCodeTv2 = Utils.findRequiredViewAsType(source, R.id.tv_coupon_code2, "field 'couponCodeTv2'", TextView.class);
    target.websiteUrlTv = Utils.findRequiredViewAsType(source, R.id.tv_website_url, "field 'websiteUrlTv'", TextView.class);
    target.descriptionTv = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'descriptionTv'", TextView.class);
    target.ccTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_cc_title, "field 'ccTitleTv'", TextView.class);
    target.wuTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_wu_title, "field 'wuTitleTv'", TextView.class);
    target.dTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_d_title, "field 'dTitleTv'", TextView.class);
  }

  @Override
  public void unbind() {
    CouponDetailsActivity target = this.target;
    // unbind works only once. Clearing target marks the binding as used, so a second call throws
    // instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views after unbinding.
    target.titleTv = null;
    target.headlineTv = null;
    target.couponCodeTv = null;
    target.couponCodeTv2 = null;
    target.websiteUrlTv = null;
    target.descriptionTv = null;
    target.ccTitleTv = null;
    target.wuTitleTv = null;
    target.dTitleTv = null;
  }
}
