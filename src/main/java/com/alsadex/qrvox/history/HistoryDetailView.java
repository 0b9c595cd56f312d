package com.alsadex.qrvox.history;

import com.alsadex.qrvox.core.QrVoxProcessor;

import d.b.a.a.d_2;

/**
 * Must also take processing callbacks, since the presenter registers its view with QrVoxProcessor.
 */
public interface HistoryDetailView
    extends d_2, QrVoxProcessor.OnProcessingCompleted {

  void showDetail(String detail);

}
