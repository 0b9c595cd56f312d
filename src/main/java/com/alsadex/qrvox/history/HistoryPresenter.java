/*
 * Builds the history list's data off the main thread. On attach it reads every record on an io
 * scheduler and groups records that share the same date string, newest group first. It sorts each
 * group by ascending record id and delivers the groups to the view's setData on the main thread.
 * Detach disposes that load. The delete methods call the database handler directly on the caller's
 * thread.
 */
package com.alsadex.qrvox.history;

import com.alsadex.qrvox.core.DatabaseHandler;
import com.alsadex.qrvox.core.QrRecord;

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class HistoryPresenter
    extends MvpBasePresenter<HistoryView> {

  private DatabaseHandler dbHandler;
  /**
   * Holds the subscription for the load started in attachView, so detachView can cancel a load
   * still in flight.
   */
  private Disposable loading;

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

  @Override public void attachView(HistoryView view) {
    super.attachView(view);
    // Because of subscribeOn, the database read and grouping inside map run on an io thread, not
    // on the caller's thread.
    loading = Observable.just(this.dbHandler)
        .map(dbHandler -> {
          // Groups are keyed by the raw "MM/dd/yyyy HH:mm:ss" date string, newest first. The year
          // is compared ahead of the rest, so "01/05/2021" sorts ahead of "12/01/2020".
          Map<String, List<QrRecord>> groups = new TreeMap<>(Collections.reverseOrder(
              (dateA, dateB) -> (dateA.substring(6, 10) + dateA)
                  .compareTo(dateB.substring(6, 10) + dateB)));
          final List<QrRecord> allQrRecords = dbHandler.getAllQrRecords();
          final List<List<QrRecord>> qrRecords = new ArrayList<>();
          // Records group only when their date strings match exactly, to the second. Two records
          // stamped "03/04/2021 10:00:00" share one list, while a record one second later starts
          // its own group.
          for (QrRecord qrRecord : allQrRecords) {
            String sDatetime = qrRecord.getRecordDate();
            //add the data to the map
            if (!groups.containsKey(sDatetime)) {
              final List<QrRecord> list = new ArrayList<>();
              list.add(qrRecord);
              // TreeMap.put compares the key even into an empty map, so a date string shorter than
              // 10 characters throws in the comparator and the load ends in the error handler.
              groups.put(sDatetime, list);
            } else {
              groups.get(sDatetime).add(qrRecord);
            }
          }
          for (Map.Entry<String, List<QrRecord>> stringListEntry : groups
              .entrySet()) {
            List<QrRecord> recordList = stringListEntry.getValue();
            // Ascending ids put the lowest-id record first, and that first record is the one the
            // list displays and acts on when tapped.
            Collections.sort(recordList, (qrRecordA, qrRecordB) -> {
              return Integer.compare(qrRecordA.getRecordID(), qrRecordB.getRecordID());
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

  @Override public void detachView(boolean retainInstance) {
    super.detachView(retainInstance);
    loading.dispose();
  }
}
