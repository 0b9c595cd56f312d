/*
 * Contract through which the details presenter hands one coupon to its screen.
 */
package com.alsadex.qrvox.coupon;

import com.alsadex.qrvox.core.Coupon;

import com.hannesdorfmann.mosby3.mvp.MvpView;

public interface CouponDetailsView extends MvpView {
    void showDetail(Coupon coupon);
}
