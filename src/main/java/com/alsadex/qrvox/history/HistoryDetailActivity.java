package com.alsadex.qrvox.history;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alsadex.qrvox.BaseMvpActivity;
import com.alsadex.qrvox.R;
import com.alsadex.qrvox.core.Key;
import com.alsadex.qrvox.core.QrRecord;
import com.alsadex.qrvox.core.QrVoxProcessor;

import java.util.List;

/**
 * Activity for history detail. Shows the content of a single record in a
 * scrollable text view.
 */
public class HistoryDetailActivity
    extends BaseMvpActivity<HistoryDetailView, HistoryDetailPresenter>
    implements HistoryDetailView {

  @BindView(R.id.contentTv) protected TextView contentTv;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_history_detail);
    ButterKnife.bind(this);
    // The presenter reads the record and pushes it to contentTv, so the view binding above must
    // already have run.
    this.presenter.showDetail();

    this.contentTv.setMovementMethod(new ScrollingMovementMethod());
  }

  @Override protected void setupToolbar() {
    super.setupToolbar();
    getSupportActionBar().setTitle(R.string.voice_valet);
  }

  @Override public void showDetail(String content) {
    if (content.startsWith(QrVoxProcessor.CONTENT_VTEXT)) {
      // Content with the "vtxt:" prefix has its first 11 characters dropped, not just the
      // 5-character prefix; a prefixed string shorter than 11 characters shows as empty.
      this.contentTv
          .setText(content.substring(Math.min(11, content.length())));
    } else {
      this.contentTv.setText(content);
    }
  }

  @Override public void onProcessingCompleted() {

  }

  @Override public void onProcessingCompleted(List<QrRecord> completeRvRecords) {

  }

  @Override public HistoryDetailPresenter createPresenter() {
    // A missing "record_id" extra yields 0 from getInt; with no extras bundle at all, getExtras()
    // returns null and this throws.
    return new HistoryDetailPresenter(this,
        getIntent().getExtras().getInt(Key.RECORD_ID));
  }

}
