package com.alsadex.qrvox.oneclick;

import com.alsadex.qrvox.core.QrRecord;

import d.b.a.a.d_2;

import java.util.List;

public interface OneClickDetailsView extends d_2 {

    /**
     * Receives the full record list shown in the details list.
     */
    void setData(List<QrRecord> records);
}
