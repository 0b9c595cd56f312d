package com.alsadex.qrvox.coupon;

import com.alsadex.qrvox.core.Coupon;

import d.b.a.a.b_2;

public class CouponDetailsPresenter extends b_2<CouponDetailsView> {
    private Coupon coupon;

    public CouponDetailsPresenter(Coupon coupon) {
        this.coupon = coupon;
    }

    /**
     * Passes the coupon given at construction, which may be null.
     */
    public void showDetail() {
        getView().showDetail(coupon);
    }


    @Override
    public void attachView(CouponDetailsView view) {
        super.attachView(view);
    }
}
