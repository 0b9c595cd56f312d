package com.alsadex.qrvox.oneclick;

import com.alsadex.qrvox.core.QrRecord;

import d.b.a.a.b_2;

import java.util.List;

/**
 * Holds the records from the intent and pushes them to each view as it attaches.
 */
public class OneClickDetailsPresenter extends b_2<OneClickDetailsView>{

    private List<QrRecord> records;

    public OneClickDetailsPresenter(List<QrRecord> records) {
        this.records = records;
    }

    @Override
    public void attachView(OneClickDetailsView view) {
        super.attachView(view);

        getView().setData(records);
    }
}
