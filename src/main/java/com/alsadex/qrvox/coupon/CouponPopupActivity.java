/*
 * Popup screen that shows a headline and a coupon code, both read as string extras under HEADLINE
 * and COUPON_CODE. The fields are bound and filled in onCreate. The close button ends the activity
 * with RESULT_OK, so a caller that started it for a result sees it as completed.
 */
package com.alsadex.qrvox.coupon;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alsadex.qrvox.BaseActivity;
import com.alsadex.qrvox.R;

public class CouponPopupActivity extends BaseActivity {
    /**
     * Extra keys that a caller must use when putting the headline and the code into the launching
     * intent.
     */
    public static final String HEADLINE = "headline";
    public static final String COUPON_CODE = "coupon_code";

    @BindView(R.id.btn_popup_close)
    protected Button closeButton;

    @BindView(R.id.tv_title)
    protected TextView title;
    @BindView(R.id.tv_headline)
    protected TextView headLine;
    @BindView(R.id.tv_coupon_code)
    protected TextView couponCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_popup);
        ButterKnife.bind(this);

        setUpViews();
        // The listener is attached after ButterKnife.bind, because closeButton is null before
        // binding.
        closeButton.setOnClickListener(this::onCloseClicked);
    }

    private void onCloseClicked(View view) {
        // An empty Intent is returned with RESULT_OK, so the caller gets a success code but no
        // data.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    private void setUpViews() {
        // The medium font is applied to all three text views.
        Typeface type = Typeface.createFromAsset(getAssets(),
                "fonts/Roboto-Medium.ttf");
        title.setTypeface(type);
        headLine.setTypeface(type);
        couponCode.setTypeface(type);

        headLine.setText(getIntent().getStringExtra(HEADLINE));
        couponCode.setText(getIntent().getStringExtra(COUPON_CODE));
    }
}
