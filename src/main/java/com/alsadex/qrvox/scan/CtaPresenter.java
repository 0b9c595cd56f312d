/*
 * Holds the QrRecord list given at construction and hands it to the attached CtaView on getData;
 * getData needs a view attached.
 */
package com.alsadex.qrvox.scan;

import com.alsadex.qrvox.core.QrRecord;

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;

import java.util.List;

public class CtaPresenter extends MvpBasePresenter<CtaView> {
    private List<QrRecord> qrRecordList;

    public CtaPresenter(List<QrRecord> qrRecordList) {
        this.qrRecordList = qrRecordList;
    }

    public void getData() {
        getView().setData(qrRecordList);
    }

}
