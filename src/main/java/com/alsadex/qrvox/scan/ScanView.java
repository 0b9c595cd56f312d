/*
 * View contract the scan presenter drives: starting a scan, toggling a progress bar and showing
 * processed records.
 */
package com.alsadex.qrvox.scan;

import com.alsadex.qrvox.core.QrRecord;

import com.hannesdorfmann.mosby3.mvp.MvpView;

import java.util.List;

public interface ScanView extends MvpView {
    void startScan();

    void showProgressBar();

    void hideProgressBar();


    void showItem(List<QrRecord> recordList);

}
