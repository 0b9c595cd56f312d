/*
 * Keeps the coupon given at construction and passes it to the attached view when showDetail() is
 * called. showDetail goes through getView(), so it needs a view to be attached first; attachView
 * only forwards to the base class.
 */
package com.alsadex.qrvox.coupon;

import com.alsadex.qrvox.core.Coupon;

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;

public class CouponDetailsPresenter extends MvpBasePresenter<CouponDetailsView> {
    private Coupon coupon;

    public CouponDetailsPresenter(Coupon coupon) {
        this.coupon = coupon;
    }

    public void showDetail() {
        getView().showDetail(coupon);
    }


    @Override
    public void attachView(CouponDetailsView view) {
        super.attachView(view);
    }
}
