/*
 * RecyclerView adapter that shows QrRecord items in list_row rows, each with an icon picked by QR
 * type and the record's content text. Taps are reported through a PublishSubject that callers get
 * from getOnClickPublishSubject. A PublishSubject passes on only taps made after a subscriber
 * subscribes. The date-and-time view is hidden on every row.
 */
package com.alsadex.qrvox.scan;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alsadex.qrvox.BaseRecyclerAdapter;
import com.alsadex.qrvox.R;
import com.alsadex.qrvox.core.QrRecord;
import com.alsadex.qrvox.core.QrVoxProcessor;

import io.reactivex.subjects.PublishSubject;

public class CtaListAdapter extends BaseRecyclerAdapter<CtaListAdapter.CtaVH, QrRecord> {


    /**
     * Created once in the constructor and shared by the click listener of every row.
     */
    private PublishSubject<QrRecord> onClickPublishSubject;

    public CtaListAdapter() {
        onClickPublishSubject = PublishSubject.create();
    }

    private void onItemClicked(QrRecord qrRecord, View v) {
        onClickPublishSubject.onNext(qrRecord);
    }

    private Drawable getIconResource(Context context, int itemType) {
        // Types the switch does not match, unknown ones included, fall back to this default icon.
        int resId = R.drawable.ico_vv;
        switch (itemType) {
            case QrRecord.SMS:
                resId = R.drawable.ico_sms;
                break;
            case QrRecord.CONTACT:
                resId = R.drawable.ico_vcard;
                break;
            case QrRecord.EMAIL:
                resId = R.drawable.ico_mail;
                break;
            case QrRecord.TEL:
                resId = R.drawable.ico_tel;
                break;
            case QrRecord.URL:
                resId = R.drawable.ico_url;
                break;
        }
        return ContextCompat.getDrawable(context, resId);
    }


    @Override
    public void onBindViewHolder(CtaVH holder, int position) {

        QrRecord item = getItem(position);
        // The listener is set again on every bind, so a recycled holder reports the record now at
        // its position, not the one it showed before.
        holder.itemView.setOnClickListener((v) -> onItemClicked(item, v));
        Context context = holder.itemView.getContext();

        holder.icon.setImageDrawable(getIconResource(context, item.getQrType()));
        holder.dateAndTimeTv.setVisibility(View.GONE);

        String content = item.getContent();
        if (content.startsWith(QrVoxProcessor.CONTENT_VTEXT)) {
            // Drops the first 11 characters of content that starts with
            // QrVoxProcessor.CONTENT_VTEXT. Math.min keeps substring in range, so a 7-character
            // content becomes an empty string instead of throwing.
            holder.contentTv.setText(content.substring(Math.min(11, content.length())));
        } else {
            holder.contentTv.setText(content);
        }

    }

    @Override
    public CtaVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row, parent, false);
        return new CtaVH(view);
    }

    public PublishSubject<QrRecord> getOnClickPublishSubject() {
        return onClickPublishSubject;
    }

    /**
     * Row holder whose public fields ButterKnife fills in the constructor, so they are ready
     * before onBindViewHolder uses them.
     */
    static class CtaVH extends RecyclerView.ViewHolder {
        @BindView(R.id.list_image)
        public ImageView icon;
        @BindView(R.id.contentTv)
        public TextView contentTv;
        @BindView(R.id.dateAndTimeTv)
        public TextView dateAndTimeTv;

        public CtaVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
