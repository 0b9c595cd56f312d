package com.alsadex.qrvox.scan;

import com.alsadex.qrvox.core.QrRecord;

import d.b.a.a.d_2;

import java.util.List;

public interface CtaView extends d_2 {
    void setData(List<QrRecord> qrRecordList);
}
