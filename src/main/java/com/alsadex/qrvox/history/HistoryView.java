/*
 * Contract for the history list screen: it receives date-keyed record groups and the processor's
 * completion callbacks.
 */
package com.alsadex.qrvox.history;

import com.alsadex.qrvox.core.QrRecord;
import com.alsadex.qrvox.core.QrVoxProcessor;

import com.hannesdorfmann.mosby3.mvp.MvpView;

import java.util.List;

public interface HistoryView
    extends MvpView, QrVoxProcessor.OnProcessingCompleted {
  void setData(List<List<QrRecord>> qrRecords);
}
