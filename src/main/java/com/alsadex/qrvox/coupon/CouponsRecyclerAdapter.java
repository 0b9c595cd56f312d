/*
 * Turns Coupon items into list rows that show each coupon's description. The items are reached
 * through getItem from BaseRecyclerAdapter. Each row's click emits its Coupon on a PublishSubject.
 * CouponsListActivity subscribes to that subject to open the detail screen.
 */
package com.alsadex.qrvox.coupon;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alsadex.qrvox.BaseRecyclerAdapter;
import com.alsadex.qrvox.R;
import com.alsadex.qrvox.core.Coupon;

import io.reactivex.subjects.PublishSubject;

public class CouponsRecyclerAdapter extends BaseRecyclerAdapter<CouponsRecyclerAdapter.CouponVH, Coupon> {

    /**
     * A PublishSubject passes on clicks only to subscribers present at the time, so clicks made
     * before a subscription are not replayed.
     */
    private PublishSubject<Coupon> onClickPublishSubject = PublishSubject.create();

    @Override
    public void onBindViewHolder(CouponVH holder, int position) {
        // The coupon is captured per bind, so a recycled holder gets a new listener for its new
        // item.
        final Coupon coupon = getItem(position);
        holder.title.setText(coupon.getDescrption());
        // The font is loaded from assets on every bind.
        Typeface type = Typeface.createFromAsset(holder.title.getContext().getAssets(),
                "fonts/Roboto-Medium.ttf");
        holder.title.setTypeface(type);
        holder.itemView.setOnClickListener(click -> onCouponClicked(coupon, click));
    }

    private void onCouponClicked(Coupon coupon, View click) {
        onClickPublishSubject.onNext(coupon);
    }

    @Override
    public CouponVH onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent still
        // supplies the layout params.
        return new CouponVH(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_coupon, parent, false));
    }

    public PublishSubject<Coupon> getOnClickPublishSubject() {
        return onClickPublishSubject;
    }

    /**
     * Row holder whose title view is bound by ButterKnife in the constructor.
     */
    public static class CouponVH extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        public TextView title;

        public CouponVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
