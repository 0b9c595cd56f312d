/*
 * Contract through which the list presenter hands the full coupon list to its screen.
 */
package com.alsadex.qrvox.coupon;

import com.alsadex.qrvox.core.Coupon;

import com.hannesdorfmann.mosby3.mvp.MvpView;

import java.util.List;

public interface CouponsListView extends MvpView {
    void setData(List<Coupon> coupons);
}
