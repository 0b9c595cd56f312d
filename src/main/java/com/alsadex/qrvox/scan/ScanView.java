package com.alsadex.qrvox.scan;

import com.alsadex.qrvox.core.QrRecord;

import d.b.a.a.d_2;

import java.util.List;

public interface ScanView extends d_2 {
    void startScan();

    void showProgressBar();

    void hideProgressBar();


    void showItem(List<QrRecord> recordList);

}
