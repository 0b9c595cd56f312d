package com.alsadex.qrvox.scan;

import com.alsadex.qrvox.core.QrRecord;

import d.b.a.a.b_2;

import java.util.List;

public class CtaPresenter extends b_2<CtaView> {
    private List<QrRecord> qrRecordList;

    public CtaPresenter(List<QrRecord> qrRecordList) {
        this.qrRecordList = qrRecordList;
    }

    public void getData() {
        getView().setData(qrRecordList);
    }

}
