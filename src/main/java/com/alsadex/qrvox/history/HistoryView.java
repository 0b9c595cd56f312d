package com.alsadex.qrvox.history;

import com.alsadex.qrvox.core.QrRecord;
import com.alsadex.qrvox.core.QrVoxProcessor;

import d.b.a.a.d_2;

import java.util.List;

public interface HistoryView
    extends d_2, QrVoxProcessor.OnProcessingCompleted {
  void setData(List<List<QrRecord>> qrRecords);
}
