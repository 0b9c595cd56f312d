/*
 * Shows the details of one coupon. The presenter is built from the Coupon carried in the launching
 * intent under Key.COUPON, and that is the extra CouponsListActivity.openCouponDetails puts there.
 * In onCreate the layout is set and the views are bound, and only then is the presenter asked to
 * show the detail, which calls showDetail(Coupon) back on this activity. That order matters
 * because showDetail writes straight into the bound TextView fields.
 */
package com.alsadex.qrvox.coupon;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alsadex.qrvox.BaseMvpActivity;
import com.alsadex.qrvox.R;
import com.alsadex.qrvox.core.Coupon;
import com.alsadex.qrvox.core.Key;

public class CouponDetailsActivity extends BaseMvpActivity<CouponDetailsView, CouponDetailsPresenter> implements CouponDetailsView {

    @BindView(R.id.tv_title)
    protected TextView titleTv;
    @BindView(R.id.tv_headline)
    protected TextView headlineTv;
    @BindView(R.id.tv_coupon_code)
    protected TextView couponCodeTv;
    @BindView(R.id.tv_coupon_code2)
    protected TextView couponCodeTv2;
    @BindView(R.id.tv_website_url)
    protected TextView websiteUrlTv;
    @BindView(R.id.tv_description)
    protected TextView descriptionTv;
    @BindView(R.id.tv_cc_title)
    protected TextView ccTitleTv;
    @BindView(R.id.tv_wu_title)
    protected TextView wuTitleTv;
    @BindView(R.id.tv_d_title)
    protected TextView dTitleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_details);
        // The binding must come before presenter.showDetail(); otherwise the TextView fields are
        // still null when showDetail writes to them.
        ButterKnife.bind(this);
        presenter.showDetail();
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();

        getSupportActionBar().setTitle(R.string.coupon_detail);

    }

    @Override
    public void showDetail(Coupon coupon) {
        // Three weights of one font family are loaded from assets on every call: medium for
        // labels, bold for emphasis and regular for body text.
        Typeface regular = Typeface.createFromAsset(getAssets(),
                "fonts/Roboto-Regular.ttf");
        Typeface medium = Typeface.createFromAsset(getAssets(),
                "fonts/Roboto-Medium.ttf");
        Typeface bold = Typeface.createFromAsset(getAssets(),
                "fonts/Roboto-Bold.ttf");
        titleTv.setTypeface(medium);
        headlineTv.setTypeface(bold);
        ccTitleTv.setTypeface(medium);
        couponCodeTv.setTypeface(medium);
        couponCodeTv2.setTypeface(bold);
        wuTitleTv.setTypeface(medium);
        websiteUrlTv.setTypeface(medium);
        dTitleTv.setTypeface(medium);
        descriptionTv.setTypeface(regular);

        // The title and the description both show getDescrption(). The code is shown twice, once
        // medium (couponCodeTv) and once bold (couponCodeTv2).
        titleTv.setText(coupon.getDescrption());
        headlineTv.setText(coupon.getValue());
        couponCodeTv.setText(coupon.getCode());
        couponCodeTv2.setText(coupon.getCode());
        websiteUrlTv.setText(coupon.getWebsiteUrl());
        descriptionTv.setText(coupon.getDescrption());
    }

    @Override
    public CouponDetailsPresenter createPresenter() {
        // The presenter takes whatever Serializable is stored under Key.COUPON, so the launching
        // intent must carry a Coupon there for the cast and the later getters to work.
        return new CouponDetailsPresenter((Coupon) getIntent().getSerializableExtra(Key.COUPON));
    }
}
