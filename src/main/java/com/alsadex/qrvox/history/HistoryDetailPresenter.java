/*
 * Loads one record by id through a QrVoxProcessor and hands its content text to the view.
 * Attaching a view also starts speech for the same record. Detaching destroys the processor, so
 * showDetail and speak only work between construction and detach.
 */
package com.alsadex.qrvox.history;

import android.app.Activity;

import com.alsadex.qrvox.core.QrRecord;
import com.alsadex.qrvox.core.QrVoxProcessor;

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;

public class HistoryDetailPresenter
    extends MvpBasePresenter<HistoryDetailView> {

  private QrVoxProcessor qrVoxProcessor;
  private int recordId;

  public HistoryDetailPresenter(Activity activity, int recordId) {
    this.qrVoxProcessor = new QrVoxProcessor(activity);
    // The processor reports completion to whatever getView returns at construction time; the view
    // is not attached yet at this point.
    this.qrVoxProcessor.setOnProcessingCompleted(getView());
    this.recordId = recordId;
  }

  @Override public void detachView(boolean retainInstance) {
    super.detachView(retainInstance);
    this.qrVoxProcessor.destroy();
  }

  public void showDetail() {
    final QrRecord record = this.qrVoxProcessor.getRecord(this.recordId);
    getView().showDetail(record.getContent());
  }

  public void speak() {
    this.qrVoxProcessor.speak(this.recordId);
  }

  @Override public void attachView(HistoryDetailView view) {
    super.attachView(view);
    // Speech starts on every attach, not only the first, so a re-attached view hears the record
    // again.
    speak();
  }

}
