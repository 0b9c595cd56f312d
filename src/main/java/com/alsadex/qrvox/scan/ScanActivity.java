/*
 * Hosts a camera barcode-scanning screen in which a CaptureManager drives the
 * DecoratedBarcodeView, configured from the launching intent and any saved state. Each lifecycle
 * callback is forwarded to the CaptureManager after the superclass call, so the camera follows the
 * activity's pause, resume, save and destroy. An options menu offers a history entry that opens
 * HistoryListActivity.
 */
package com.alsadex.qrvox.scan;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.CaptureManager;
import com.alsadex.qrvox.BaseActivity;
import com.alsadex.qrvox.R;
import com.alsadex.qrvox.history.HistoryListActivity;

public class ScanActivity extends BaseActivity {

    @BindView(R.id.barcode_scanner)
    protected DecoratedBarcodeView barcodeScannerView;
    private CaptureManager capture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        ButterKnife.bind(this);
        // Hides the scanner view's status view before capture starts.
        barcodeScannerView.getStatusView().setVisibility(View.GONE);
        // capture exists only after onCreate; the lifecycle overrides below assume it is set.
        capture = new CaptureManager(this, barcodeScannerView);
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        capture.decode();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_scan, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets the first chance at each key event, and only keys it does not
        // consume reach the default handling.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_history) {
            launchHistory();
        }
        // Returns the superclass result even after launching history, so this method does not
        // itself mark the history item as consumed.
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause() {
        super.onPause();
        capture.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        capture.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        capture.onSaveInstanceState(outState);
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        getSupportActionBar().setTitle(R.string.scan);
    }

    private void launchHistory() {
        Intent intent = new Intent(this.getApplicationContext(), HistoryListActivity.class);
        this.startActivity(intent);
    }
}
