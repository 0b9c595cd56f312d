/*
 * Contract for the detail screen: it receives one record's content text and the processor's
 * completion callbacks.
 */
package com.alsadex.qrvox.history;

import com.alsadex.qrvox.core.QrVoxProcessor;

import com.hannesdorfmann.mosby3.mvp.MvpView;

public interface HistoryDetailView
    extends MvpView, QrVoxProcessor.OnProcessingCompleted {

  void showDetail(String detail);

}
