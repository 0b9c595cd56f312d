package com.alsadex.qrvox.coupon;

import com.alsadex.qrvox.core.Coupon;

import d.b.a.a.d_2;

import java.util.List;

public interface CouponsListView extends d_2 {
    /**
     * Coupons have unique codes and follow record order; the list may be empty.
     */
    void setData(List<Coupon> coupons);
}
