package com.alsadex.qrvox.coupon;

import com.alsadex.qrvox.core.Coupon;

import d.b.a.a.d_2;

public interface CouponDetailsView extends d_2 {
    /**
     * Called with the presenter's coupon, which may be null.
     */
    void showDetail(Coupon coupon);
}
