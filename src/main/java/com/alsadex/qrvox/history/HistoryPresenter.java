package com.alsadex.qrvox.history;

import android.annotation.SuppressLint;

import com.alsadex.qrvox.core.DatabaseHandler;
import com.alsadex.qrvox.core.QrRecord;

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class HistoryPresenter
    extends MvpBasePresenter<HistoryView> {

  private DatabaseHandler dbHandler;

  public HistoryPresenter(DatabaseHandler dbHandler) {
    this.dbHandler = dbHandler;
  }

  private void setViewData(List<List<QrRecord>> qrRecords) throws Exception {
    getView().setData(qrRecords);
  }

  public void deleteAll() {
    this.dbHandler.deleteAllRecords();
  }

  public void deleteHistoryItems(List<QrRecord> qrRecords) {
    this.dbHandler.deleteQRRecords(qrRecords);
  }

  @SuppressLint("CheckResult")
  @Override public void attachView(HistoryView view) {
    super.attachView(view);
    Observable.just(this.dbHandler)
        .map(dbHandler -> {
          // Groups are keyed by the raw date string in reverse string order. For "MM/dd/yyyy"
          // dates, month comes before year, so "12/01/2020" sorts ahead of "01/05/2021".
          Map<String, List<QrRecord>> groupedList = new TreeMap<>(
              Collections.reverseOrder());
          final List<QrRecord> allQrRecords = dbHandler.getAllQrRecords();
          final List<List<QrRecord>> qrRecords = new ArrayList<>();
          for (QrRecord qrRecord : allQrRecords) {
            String sDatetime = qrRecord.getRecordDate();
            //add the data to the map
            if (!groupedList.containsKey(sDatetime)) {
              final List<QrRecord> list = new ArrayList<>();
              list.add(qrRecord);
              groupedList.put(sDatetime, list);
            } else {
              groupedList.get(sDatetime).add(qrRecord);
            }
          }
          for (Map.Entry<String, List<QrRecord>> stringListEntry : groupedList
              .entrySet()) {
            List<QrRecord> recordList = stringListEntry.getValue();
            // Within a group, records run by ascending record ID, so element 0 has the smallest
            // ID.
            Collections.sort(recordList, (qrRecordA, qrRecordB) -> {
              Integer idA = new Integer(qrRecordA.getRecordID());
              Integer idB = new Integer(qrRecordB.getRecordID());
              return idA.compareTo(idB);
            });
            qrRecords.add(recordList);
          }
          return qrRecords;
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            qrRecords -> setViewData(qrRecords),
            throwable -> throwable.printStackTrace());
  }
}
