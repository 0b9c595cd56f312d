/*
 * Shows records as numbered rows and reports taps as row positions. Each row is inflated from one
 * layout and bound with a 1-based number and the record's content. A click listener set at bind
 * time emits the position to subscribers of getOnClickPublishSubject.
 */
package com.alsadex.qrvox.oneclick;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alsadex.qrvox.BaseRecyclerAdapter;
import com.alsadex.qrvox.R;
import com.alsadex.qrvox.core.QrRecord;

import io.reactivex.subjects.PublishSubject;

public class OneClickDetailsRecyclerAdapter
                    extends BaseRecyclerAdapter<OneClickDetailsRecyclerAdapter.DetailsVH, QrRecord> {


    private PublishSubject<Integer> onClickPublishSubject;

    public OneClickDetailsRecyclerAdapter() {
        // A PublishSubject replays nothing, so a subscriber receives only taps made after it
        // subscribed.
        onClickPublishSubject = PublishSubject.create();
    }

    @Override
    public DetailsVH onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing false leaves attaching the row to the RecyclerView.
        return new DetailsVH(
                LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_one_click_details, parent, false)
        );

    }

    @Override
    public void onBindViewHolder(DetailsVH holder, int position) {

        QrRecord qrRecord = getItem(position);

        // Position 0 is shown as "1".
        holder.indexTv.setText(String.format("%d", position + 1));
        holder.messageTv.setText(qrRecord.getContent());

        // The listener captures the position at bind time and is replaced whenever the holder is
        // rebound.
        holder.itemView.setOnClickListener(v -> {
            onItemClicked(position, v);
        });
    }

    private void onItemClicked(int position, View v) {
        onClickPublishSubject.onNext(position);
    }

    public PublishSubject<Integer> getOnClickPublishSubject() {
        return onClickPublishSubject;
    }

    public static class DetailsVH extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_index)
        public TextView indexTv;

        @BindView(R.id.tv_message)
        public TextView messageTv;

        public DetailsVH(View itemView) {
            super(itemView);
            // Fills indexTv and messageTv from the row view.
            ButterKnife.bind(this, itemView);
        }
    }
}
