/*
 * Shows SettingsItem rows inflated from the item_settings layout, each with a title and an
 * HTML-formatted subtitle. Items are read through the inherited getItem. Row taps are not handled
 * here; their positions are pushed into a publish subject that the hosting activity subscribes to.
 */
package com.alsadex.qrvox.settings;

import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alsadex.qrvox.BaseRecyclerAdapter;
import com.alsadex.qrvox.R;
import com.alsadex.qrvox.core.SettingsItem;

import io.reactivex.subjects.PublishSubject;

public class SettingsRecyclerAdapter extends BaseRecyclerAdapter<SettingsRecyclerAdapter.SettingsVH, SettingsItem> {
    /**
     * A PublishSubject replays nothing, so a subscriber receives only the clicks that happen after
     * it subscribes.
     */
    private PublishSubject<Integer> onClickPublishSubject;

    public SettingsRecyclerAdapter() {
        this.onClickPublishSubject = PublishSubject.create();
    }

    private void onItemClick(final int position, final View v) {
        onClickPublishSubject.onNext(position);
    }

    public PublishSubject<Integer> getOnClickPublishSubject() {
        return onClickPublishSubject;
    }

    @Override
    public void onBindViewHolder(SettingsVH holder, final int position) {
        SettingsItem item = getItem(position);
        holder.title.setText(item.getTitle());
        // Subtitles may carry markup, such as the bold voice name from SettingsPresenter, so they
        // go through Html.fromHtml rather than being set as plain text.
        holder.subtitle.setText(Html.fromHtml(item.getSubtitle()));

        Typeface typefaceMedium = Typeface.createFromAsset(holder.title.getContext().getAssets(), "fonts/Roboto-Medium.ttf");
        holder.title.setTypeface(typefaceMedium);

        Typeface typefaceRegular = Typeface.createFromAsset(holder.subtitle.getContext().getAssets(), "fonts/Roboto-Regular.ttf");
        holder.subtitle.setTypeface(typefaceRegular);

        // The lambda captures the position given at bind time, and that position is what
        // subscribers receive.
        holder.itemView.setOnClickListener(v -> onItemClick(position, v));

    }

    @Override
    public SettingsVH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false with the parent lets the RecyclerView attach the row itself while the row
        // still takes the parent's layout params.
        return new SettingsVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_settings, parent, false));
    }

    public static class SettingsVH extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        public TextView title;

        @BindView(R.id.subtitle)
        public TextView subtitle;

        public SettingsVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }
}
