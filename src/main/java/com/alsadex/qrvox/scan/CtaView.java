/*
 * View contract for receiving the QrRecord list that CtaPresenter supplies.
 */
package com.alsadex.qrvox.scan;

import com.alsadex.qrvox.core.QrRecord;

import com.hannesdorfmann.mosby3.mvp.MvpView;

import java.util.List;

public interface CtaView extends MvpView {
    void setData(List<QrRecord> qrRecordList);
}
