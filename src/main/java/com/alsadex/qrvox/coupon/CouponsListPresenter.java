/*
 * Builds the coupon list from stored QR records. On attach it loads every record from the
 * DatabaseHandler off the main thread. Then it keeps only the records that have a coupon code,
 * turns each into a Coupon and drops any repeated code. The resulting list goes to the view
 * through setData.
 */
package com.alsadex.qrvox.coupon;

import android.annotation.SuppressLint;

import com.alsadex.qrvox.core.Coupon;
import com.alsadex.qrvox.core.DatabaseHandler;
import com.alsadex.qrvox.core.QrRecord;

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class CouponsListPresenter extends MvpBasePresenter<CouponsListView> {
    private DatabaseHandler dbHandler;

    public CouponsListPresenter(DatabaseHandler dbHandler) {
        this.dbHandler = dbHandler;
    }

    @SuppressLint("CheckResult")
    @Override
    public void attachView(CouponsListView view) {
        super.attachView(view);
        // Records are loaded on the io scheduler and handled on the main thread; on error
        // the trace is printed and setData is not called.
        Observable.just(dbHandler)
                .map(dh -> dh.getAllQrRecords())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::processRecords, Throwable::printStackTrace);
    }

    /**
     * Runs on the main thread because of observeOn. For example, records with codes A, null, A and
     * B give two coupons, A and B. The first A record supplies A's value, description and URL.
     */
    private void processRecords(List<QrRecord> qrRecords) throws Exception {
        List<Coupon> coupons = new ArrayList<>();
        List<String> couponCodes = new ArrayList<>();
        for (QrRecord qrRecord : qrRecords) {
            // Records without a coupon code are not coupons and are skipped.
            if (qrRecord.getCouponCode() == null)
                continue;

            Coupon coupon = new Coupon();

            coupon.setCode(qrRecord.getCouponCode());

            // Optional fields are copied only when present, so a missing value leaves the Coupon's
            // default in place.
            if (qrRecord.getDiscountValue() != null)
                coupon.setValue(qrRecord.getDiscountValue());

            if (qrRecord.getDscription() != null)
                coupon.setDescrption(qrRecord.getDscription());

            if (qrRecord.getWebsiteUrl() != null)
                coupon.setWebsiteUrl(qrRecord.getWebsiteUrl());

            // Skip coupons whose code was already listed
            if (!couponCodes.contains(coupon.getCode())) {
                // The first record for a code wins; later records with the same code are dropped
                // even if their other fields differ.
                coupons.add(coupon);
                couponCodes.add(coupon.getCode());
            }
        }
        // setData gets the deduplicated list, which may be empty if no record has a code.
        getView().setData(coupons);
    }
}
