/*
 * Keeps the records given at construction and hands them to the view each time a view attaches.
 */
package com.alsadex.qrvox.oneclick;

import com.alsadex.qrvox.core.QrRecord;

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;

import java.util.List;

public class OneClickDetailsPresenter extends MvpBasePresenter<OneClickDetailsView>{

    private List<QrRecord> records;

    public OneClickDetailsPresenter(List<QrRecord> records) {
        this.records = records;
    }

    @Override
    public void attachView(OneClickDetailsView view) {
        super.attachView(view);

        // Runs on every attach, so a reattached view gets the list again.
        getView().setData(records);
    }
}
