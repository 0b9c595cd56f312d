/*
 * Receives the records a presenter supplies for display.
 */
package com.alsadex.qrvox.oneclick;

import com.alsadex.qrvox.core.QrRecord;

import com.hannesdorfmann.mosby3.mvp.MvpView;

import java.util.List;

public interface OneClickDetailsView extends MvpView {

    void setData(List<QrRecord> records);
}
