/*
 * Shows history records as rows, each with an icon, the content text and a reformatted date. Taps
 * and long presses are not handled here; they are emitted as adapter positions on two
 * PublishSubjects that the owning activity subscribes to. One-click records always get the
 * playlist icon, and other records get an icon chosen by QR type.
 */
package com.alsadex.qrvox.history;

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

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * RecyclerView Adapter for History records.
 */
public class HistoryRecyclerAdapter
    extends BaseRecyclerAdapter<HistoryRecyclerAdapter.HistoryVH, QrRecord> {
  /**
   * A PublishSubject passes each event only to current subscribers, so taps made before the
   * activity subscribes are lost.
   */
  private PublishSubject<Integer> onClickPublishSubject =  PublishSubject.create();
  private PublishSubject<Integer> onLongClickPublishSubject =  PublishSubject.create();

  /**
   * Returning true consumes the long press, so the row's ordinary click listener does not also
   * fire.
   */
  private boolean onLongClick(int position, View view) {
    onLongClickPublishSubject.onNext(position);
    return true;
  }

  private void onClick(int position, View view) {
    onClickPublishSubject.onNext(position);
  }

  /**
   * Calendar, wifi and geo share one icon, and every unlisted type, including text, falls to the
   * default icon.
   */
  private Drawable getIconResource(Context context, int qrType) {
    int rscId;
    switch (qrType) {
      case QrRecord.URL:
        rscId = R.drawable.ico_url2;
        break;
      case QrRecord.TEL:
        rscId = R.drawable.ico_tel;
        break;
      case QrRecord.EMAIL:
        rscId = R.drawable.ico_mail2;
        break;
      case QrRecord.SMS:
        rscId = R.drawable.ico_sms2;
        break;
      case QrRecord.CONTACT:
        rscId = R.drawable.ico_vcard2;
        break;
      case QrRecord.CALENDAR:
      case QrRecord.WIFI:
      case QrRecord.GEO:
        rscId = R.drawable.icon_qr2;
        break;
      default:
        rscId = R.drawable.ico_vv;
        break;
    }
    return ContextCompat.getDrawable(context, rscId);
  }

  public PublishSubject<Integer> getOnClickPublishSubject() {
    return this.onClickPublishSubject;
  }

  public PublishSubject<Integer> getOnLongClickPublishSubject() {
    return this.onLongClickPublishSubject;
  }

  @Override public void onBindViewHolder(HistoryVH holder, int position) {
    final QrRecord qrRecord = getItem(position);
    // The position is read when the row is clicked, not when it is bound, so it stays correct
    // after rows above it are removed. During a layout change it can be RecyclerView.NO_POSITION
    // (-1).
    holder.itemView.setOnLongClickListener((View view) -> {
      return onLongClick(holder.getAdapterPosition(), view);
    });
    holder.itemView.setOnClickListener(view -> {
      onClick(holder.getAdapterPosition(), view);
    });

    if (qrRecord.getIsOneClick()) {
      final Context context = holder.itemView.getContext();
      holder.icon.setImageDrawable(
          ContextCompat.getDrawable(context, R.drawable.icon_playlist));
    } else {
      holder.icon.setImageDrawable(
          getIconResource(holder.itemView.getContext(), qrRecord.getQrType()));
    }
    // If parsing fails, the raw stored string is shown. Otherwise, for example, "03/04/2021
    // 14:05:09" becomes "Mar 04 - 2:05 PM", with month names in the default locale.
    String date = qrRecord.getRecordDate();
    try {
      final SimpleDateFormat recordFormat =
          new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
      date = new SimpleDateFormat("MMM dd - h:mm a")
          .format(recordFormat.parse(qrRecord.getRecordDate()));
    } catch (ParseException e) {
      e.printStackTrace();
    }

    holder.dateAndTimeTv.setText(date);

    final String content = qrRecord.getContent();
    // Same 11-character cut as the detail screen; a shorter "vtxt:" string shows as empty.
    if (content.startsWith(QrVoxProcessor.CONTENT_VTEXT)) {
      holder.contentTv.setText(
          content.substring(Math.min(11, content.length())));
    } else {
      holder.contentTv.setText(content);
    }

  }

  @Override public HistoryVH onCreateViewHolder(ViewGroup parent, int viewType) {
    return new HistoryVH(LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_history, parent, false));
  }

  /**
   * Row holder whose three views are bound by ButterKnife in its constructor.
   */
  public static class HistoryVH
      extends RecyclerView.ViewHolder {

    @BindView(R.id.link_image) public ImageView icon;
    @BindView(R.id.link) public TextView contentTv;
    @BindView(R.id.date) public TextView dateAndTimeTv;

    public HistoryVH(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }
}
