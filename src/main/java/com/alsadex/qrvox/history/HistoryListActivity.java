package com.alsadex.qrvox.history;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alsadex.qrvox.BaseMvpActivity;
import com.alsadex.qrvox.R;
import com.alsadex.qrvox.core.DatabaseHandler;
import com.alsadex.qrvox.core.Key;
import com.alsadex.qrvox.core.QrRecord;
import com.alsadex.qrvox.core.QrVoxProcessor;
import com.alsadex.qrvox.oneclick.OneClickDetailsActivity;
import com.alsadex.qrvox.view.DialogActionView;

import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity for history list.
 */
public class HistoryListActivity
    extends BaseMvpActivity<HistoryView, HistoryPresenter>
    implements HistoryView, DialogActionView {

  /**
   * Intent extra key under which a whole record group, as a serialized list, is passed to the
   * one-click details screen.
   */
  public static final String ONE_CLICK_DETAILS_RECORDS =
      "one_click_details_records";
  /**
   * Created in createPresenter rather than onCreate, so the presenter must already exist when
   * onCreate sets the adapter on historyRv and subscribes to its click streams.
   */
  private HistoryRecyclerAdapter historyRecyclerAdapter;
  @BindView(R.id.historyRv) protected RecyclerView historyRv;
  private QrVoxProcessor qrVoxProcessor;
  /**
   * Runs in step with the adapter's rows: row i shows the first record of groupedList.get(i).
   * Clicks and deletes index this list by adapter position, so removals must happen in both
   * places.
   */
  private List<List<QrRecord>> groupedList;
  /**
   * Built once in onCreate and shown from the delete menu action; its OK button clears all
   * history.
   */
  private AlertDialog deleteAlertDialog;

  @Override public void onBackPressed() {
    super.onBackPressed();
    overridePendingTransition(R.anim.left_to_center, R.anim.center_to_right);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_history_list);
    ButterKnife.bind(this);
    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage(R.string.delete_history);
    builder.setPositiveButton(R.string.ok, (dialog, which) -> {
      clearHistory(dialog, which);
    });
    builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
      // do nothing
    });
    this.deleteAlertDialog = builder.create();
    this.historyRv.setAdapter(historyRecyclerAdapter);
    this.qrVoxProcessor = new QrVoxProcessor(this);
    this.qrVoxProcessor.setOnProcessingCompleted(this);

    // The adapter emits item positions; these subscriptions route taps to onItemClick and long
    // presses to onItemLongClick.
    this.historyRecyclerAdapter.getOnClickPublishSubject()
        .subscribe(position -> onItemClick(position));
    this.historyRecyclerAdapter.getOnLongClickPublishSubject().subscribe(position -> onItemLongClick(position));
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_history_list, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // The processor is released after the activity's own teardown.
    this.qrVoxProcessor.destroy();
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.action_delete) {
      this.deleteAlertDialog.show();
    }
    // The delete item only opens the dialog; the item still goes to super so other menu actions
    // keep their default handling.
    return super.onOptionsItemSelected(item);
  }

  private void clearHistory(DialogInterface dialog, int which) {
    this.presenter.deleteAll();
    // The database rows are deleted through the presenter and the visible rows are emptied
    // directly, without reloading from the database.
    this.historyRecyclerAdapter.removeAll();
  }

  @Override public void onProcessingCompleted(List<QrRecord> completeRvRecords) {

  }

  @Override public void onProcessingCompleted() {

  }

  /**
   * Each group is reduced to its first record for display. For example, groups [[r5, r6], [r7]]
   * show rows r5 and r7, while the full groups are kept for clicks and deletes.
   */
  @Override
  public void setData(List<List<QrRecord>> groupedList) {
    this.groupedList= groupedList;
    final List<QrRecord> qrRecords = new ArrayList<>();
    for (List<QrRecord> qrList : groupedList) {
      qrRecords.add(qrList.get(0));
    }
    this.historyRecyclerAdapter.setItems(qrRecords);
  }

  @Override protected void setupToolbar() {
    super.setupToolbar();
    getSupportActionBar().setTitle(R.string.history);
  }

  @Override public HistoryPresenter createPresenter() {
    this.historyRecyclerAdapter = new HistoryRecyclerAdapter();
    return new HistoryPresenter(
        new DatabaseHandler(getApplicationContext()));
  }

  /**
   * Asks for confirmation first; on yes, any listed permissions are requested before the intent
   * starts.
   */
  @Override
  public void showActionDialog(String message,
      Intent intent,
      String... permissions) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.confirmation);
    builder.setMessage(message);
    builder.setPositiveButton(R.string.yes, (dialog, which) -> {
      requestPermissionsAndStart(permissions, intent, dialog, which);
    });

    builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
    });
    builder.show();
  }

  private void requestPermissionsAndStart(String[] permissions,
      Intent intent,
      DialogInterface dialog,
      int which) {
    // With null permissions the intent starts at once. Otherwise RxPermissions requests them all
    // and emits one combined result that is true only when every permission is granted.
    if (permissions != null) {
      new RxPermissions(this)
          .request(permissions).
          subscribe(isGranted -> {
            startIntentIfPermitted(intent, isGranted);
          });
    } else {
      this.startActivity(intent);
    }
  }

  private void startIntentIfPermitted(Intent intent,
      Boolean isGranted) throws Exception {
    if (isGranted) {
      this.startActivity(intent);
    }else {
      Toast
          .makeText(this,"Permission needed", Toast.LENGTH_SHORT)
          .show();
    }
  }

  /**
   * A long press asks before deleting, and deletion removes the whole group at that position, not
   * just the row's first record.
   */
  private void onItemLongClick(Integer position) throws Exception {
    final AlertDialog.Builder builder = new AlertDialog.Builder(this);

    builder.setMessage(R.string.delete_item);
    builder.setPositiveButton(R.string.ok, (dialog, which) -> {
      deleteItem(position, dialog, which);
    });
    builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
      // do nothing
    });
    builder.show();
  }

  /**
   * The group's first record decides the action. Text, voice text, calendar, wifi and geo records
   * always open a screen: a single record opens the detail screen by id, and a one-click group
   * opens the one-click screen with the whole group. Other types open those screens only when a
   * cached URL exists.
   */
  private void onItemClick(Integer position) throws Exception {
    List<QrRecord> qrRecords = this.groupedList.get(position);
    QrRecord qrRecord = qrRecords.get(0);

    final int qrType = qrRecord.getQrType();

    switch (qrType) {
      case QrRecord.TXT:
      case QrRecord.VTXT:
      case QrRecord.CALENDAR:
      case QrRecord.WIFI:
      case QrRecord.GEO:
        if (!qrRecord.getIsOneClick()) {
          Intent intent =
              new Intent(getApplicationContext(), HistoryDetailActivity.class);
          intent.putExtra(Key.RECORD_ID,
              qrRecord.getRecordID());
          startActivity(intent);
        } else {
          Intent intent = new Intent(getApplicationContext(),
              OneClickDetailsActivity.class);
          // The group is an ArrayList built by HistoryPresenter and is Serializable, but the extra
          // also needs its QrRecord elements to serialize.
          intent.putExtra(ONE_CLICK_DETAILS_RECORDS,
              (Serializable) qrRecords);
          startActivity(intent);
        }
        return;
      default:
        if (qrRecord.getCachedUrl() != null) {
          if (!qrRecord.getIsOneClick()) {
            Intent intent =
                new Intent(getApplicationContext(), HistoryDetailActivity.class);
            intent.putExtra(Key.RECORD_ID,
                qrRecord.getRecordID());
            startActivity(intent);
          } else {
            Intent intent = new Intent(getApplicationContext(),
                OneClickDetailsActivity.class);
            intent.putExtra(ONE_CLICK_DETAILS_RECORDS,
                (Serializable) qrRecords);
            startActivity(intent);
          }
        } else {
          // nothing cached for this record, so process its content again
          this.qrVoxProcessor.processContent(qrRecord.getContent().trim(), false);
        }
    }
  }

  /**
   * The database delete comes first, then the parallel list, then the adapter row, so that
   * groupedList and the rows stay aligned for later positions.
   */
  private void deleteItem(Integer position, DialogInterface dialog, int which) {
    final List<QrRecord> listToBeDeleted = this.groupedList.get(position);
    this.presenter.deleteHistoryItems(listToBeDeleted);
    // The int cast selects remove(int index). With a bare Integer, remove(Object) would be called,
    // and it would look for an equal element and remove nothing.
    this.groupedList.remove((int) position);
    this.historyRecyclerAdapter.remove(position);
  }

}
