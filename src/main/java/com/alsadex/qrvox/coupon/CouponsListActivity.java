/*
 * Lists coupons in a RecyclerView and opens CouponDetailsActivity for the one tapped.
 * createPresenter builds both the adapter and a presenter backed by a DatabaseHandler. The
 * presenter later pushes the coupon list into the adapter through setData. Taps travel from the
 * adapter's PublishSubject to openCouponDetails, which passes the chosen Coupon on as an intent
 * extra.
 */
package com.alsadex.qrvox.coupon;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alsadex.qrvox.BaseMvpActivity;
import com.alsadex.qrvox.R;
import com.alsadex.qrvox.core.Coupon;
import com.alsadex.qrvox.core.DatabaseHandler;
import com.alsadex.qrvox.core.Key;

import java.util.List;

public class CouponsListActivity extends BaseMvpActivity<CouponsListView, CouponsListPresenter> implements CouponsListView {

    @BindView(R.id.couponsListRv)
    protected RecyclerView couponsListRv;

    /**
     * The adapter is created in createPresenter, not in onCreate.
     */
    private CouponsRecyclerAdapter couponsRecyclerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupons_list);
        ButterKnife.bind(this);

        // This relies on createPresenter having already run, because the adapter field is null
        // until then.
        couponsListRv.setAdapter(couponsRecyclerAdapter);
        // Every tap on a row emits that row's Coupon, which opens its detail screen. The returned
        // Disposable is not kept.
        couponsRecyclerAdapter.getOnClickPublishSubject()
                .subscribe(this::openCouponDetails);
    }

    private void openCouponDetails(Coupon coupon) throws Exception {
        Intent openIntent = new Intent(this.getApplicationContext(), CouponDetailsActivity.class);
        // The coupon travels as an extra under Key.COUPON, which CouponDetailsActivity reads back
        // with getSerializableExtra.
        openIntent.putExtra(Key.COUPON, coupon);
        this.startActivity(openIntent);
    }

    @Override
    public void setData(List<Coupon> coupons) {
        // Hands the whole list to the adapter, which shows it in place of the previous items.
        couponsRecyclerAdapter.setItems(coupons);
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        getSupportActionBar().setTitle(R.string.coupons);
    }

    @Override
    public CouponsListPresenter createPresenter() {
        couponsRecyclerAdapter = new CouponsRecyclerAdapter();
        return new CouponsListPresenter(new DatabaseHandler(getApplicationContext()));
    }
}
