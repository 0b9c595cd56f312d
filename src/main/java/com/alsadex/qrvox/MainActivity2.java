/*
 * Main scanning screen. It requests camera and location permissions, launches ScanActivity for a
 * result, and passes the scanned text to ScanPresenter, which reports back through the ScanView
 * and DialogActionView methods. Results from child activities are routed by request code: scan,
 * location settings, one-click player (then coupon or CTA), coupon popup and password entry. The
 * presenter's processor is switched off in onPause and on again in onResume, and a scan is
 * requested as soon as the screen is created.
 */
package com.alsadex.qrvox;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alsadex.qrvox.core.QrRecord;
import com.alsadex.qrvox.core.QrVoxMessage;
import com.alsadex.qrvox.history.HistoryListActivity;
import com.alsadex.qrvox.oneclick.OneClickActivity;
import com.alsadex.qrvox.password.PasswordActivity;
import com.alsadex.qrvox.scan.ScanActivity;
import com.alsadex.qrvox.scan.ScanPresenter;
import com.alsadex.qrvox.scan.ScanView;
import com.alsadex.qrvox.settings.SettingsActivity;
import com.alsadex.qrvox.view.DialogActionView;

import com.google.zxing.client.android.Intents;
import com.tbruyelle.rxpermissions2.RxPermissions;
import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.List;

public class MainActivity2 extends BaseMvpActivity<ScanView, ScanPresenter> implements ScanView, DialogActionView, View.OnClickListener {

    /**
     * Request codes matched in onActivityResult. The scan itself uses 0, so each code must differ
     * from 0 and from the others.
     */
    public static final int COUPON_POPUP_REQUEST = 8888;
    public static final int PASSWORD_REQUEST = 4444;
    public static final int ONECLICK_PLAYER_REQUEST = 7777;
    public static final int LOCATION_SETTINGS_REQUEST = 1105;

    @BindView(R.id.scanIb)
    protected ImageButton scanBtn;

    @BindView(R.id.settingsBtn)
    protected ImageButton settingsBtn;

    @BindView(R.id.historyBtn)
    protected ImageButton historyBtn;

    @BindView(R.id.infoIb)
    protected ImageButton infoBtn;

    @BindView(R.id.progressBar)
    protected ProgressBar progressBar;

    /**
     * Consumer for the permission result. It starts the prepared intent only when every requested
     * permission was granted; otherwise it shows a toast.
     */
    private void launchIntent(Intent intent, Boolean isGranted) throws Exception {
        if (isGranted) {
            startActivity(intent);
        } else {
            Toast.makeText(MainActivity2.this, "Permission needed",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Positive-button handler of the action dialog. With permissions, it requests them first and
     * prints any error from the request stream; with null, it starts the intent directly.
     */
    private void onActionConfirmed(String[] permssions, Intent intent, DialogInterface dialogInterface, int i) {
        if (permssions != null) {
            RxPermissions rxPermission = new RxPermissions(MainActivity2.this);
            rxPermission.request(permssions).subscribe(
                    isGranted -> launchIntent(intent, isGranted),
                    new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                        }
                    });
        } else {
            startActivity(intent);
        }
    }

    /**
     * isGranted is true only when the camera permission and both location permissions were
     * granted, and in that case the location is refreshed too. If some were refused but the camera
     * was allowed, scanning still starts without a location refresh. Only a refused camera
     * permission stops it, with a warning.
     */
    private void onCameraPermissionResult(RxPermissions rxPermission, Boolean isGranted) throws Exception {
        if (isGranted) {
            presenter.refreshLocation();
            startScanning();
        } else {
            if (rxPermission.isGranted(Manifest.permission.CAMERA)) {
                startScanning();
            } else {
                Toast.makeText(getApplicationContext(), R.string.allow_camera_access_warning, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Speech is stopped and the processing state is reset before the scanner opens with request
     * code 0; after that, the presenter checks whether location services are on.
     */
    private void startScanning() {
        presenter.stopVocalization();
        presenter.setOnProcessingCompleted();
        startActivityForResult(new Intent(getApplicationContext(), ScanActivity.class), 0);
        presenter.checkLocationServices(MainActivity2.this);
    }

    @Override
    public void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {
            // Request code 0 together with the zxing scan action marks a decoded code from the
            // scanner; its text goes to the presenter.
            if (requestCode == 0
                    && data.getAction().equals(Intents.Scan.ACTION)) {
                if (data != null) {
                    String contents = data.getStringExtra(Intents.Scan.RESULT);
                    presenter.processContent(contents);
                }


            } else if (requestCode == LOCATION_SETTINGS_REQUEST) {
                RxPermissions rxPermission = new RxPermissions(MainActivity2.this);
                // After the location settings screen, the location is refreshed only if fine
                // location is held.
                if (rxPermission.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    presenter.refreshLocation();
                }
            } else if (requestCode == ONECLICK_PLAYER_REQUEST) {
                // A one-click message with a non-empty coupon code shows the coupon first.
                // Otherwise the flow moves on to checking for a CTA, which is also what happens
                // when the coupon popup returns.
                QrVoxMessage qrVoxMessage = (QrVoxMessage) data.getSerializableExtra(OneClickActivity.ONECLICK_MESSAGE);

                //if has a coupon show it
                if (qrVoxMessage.getCouponCode() != null && !qrVoxMessage.getCouponCode().isEmpty()) {
                    presenter.showCoupon(qrVoxMessage);
                } else {
                    presenter.checkForCta();

                }

            } else if (requestCode == COUPON_POPUP_REQUEST) {
                presenter.checkForCta();
            } else if (requestCode == PASSWORD_REQUEST) {
                // The password screen returns either a single message, handled with its QR type
                // and content, or, when that is null, a list of one-click messages. A missing type
                // reads as -1.
                int qrType = data.getIntExtra(PasswordActivity.QRTYPE, -1);
                String content = data.getStringExtra(PasswordActivity.CONTENT);
                QrVoxMessage qrVoxMessage = (QrVoxMessage)data.getSerializableExtra(PasswordActivity.MESSAGE);
                List<QrVoxMessage> qrVoxMessages = (List<QrVoxMessage>) data.getSerializableExtra(PasswordActivity.MESSAGES);
                if (qrVoxMessage != null)
                    presenter.processPasswordProtectedMessage(qrVoxMessage, qrType, content);
                else
                    presenter.processPasswordProtectedOneClickMessages(qrVoxMessages, qrType);
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // Any cancelled child activity, the scanner included, ends the current processing.
            presenter.onProcessingCompleted();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.historyBtn:
                Intent intent = new Intent(getApplicationContext(), HistoryListActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
                break;
            case R.id.scanIb:
                startScan();
                break;
            case R.id.settingsBtn:
                startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
                break;
            case R.id.infoIb:
                startActivity(new Intent(getApplicationContext(), InformationActivity.class));
                break;
            // Tapping the visible progress bar hides it and stops vocalization.
            case R.id.progressBar:
                progressBar.setVisibility(View.GONE);
                presenter.stopVocalization();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main2);

        ButterKnife.bind(this);

        historyBtn.setOnClickListener(this);
        scanBtn.setOnClickListener(this);
        settingsBtn.setOnClickListener(this);
        infoBtn.setOnClickListener(this);
        progressBar.setOnClickListener(this);

        // A scan is requested on every creation, so the permission prompt appears as soon as the
        // screen opens.
        startScan();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The presenter's processor is active only while this screen is in the foreground.
        presenter.getQrVoxProcessor().setActive(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.getQrVoxProcessor().setActive(true);
    }

    @Override
    public void showActionDialog(String content, final Intent intent, String... permssions) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity2.this);
        dialog.setTitle("Confirmation");
        dialog.setMessage(content);
        dialog.setPositiveButton(R.string.yes, (dialogInterface, i) -> {
            onActionConfirmed(permssions, intent, dialogInterface, i);

        });
        dialog.setNegativeButton(R.string.cancel, (dialogInterface, i) -> {
        });
        dialog.show();
    }

    @Override
    public void showItem(List<QrRecord> qrRecordList) {
        Intent intent = new Intent(getApplicationContext(), CtaActivity.class);
        // The list goes in as a Serializable extra under "cta_list", the key that CtaActivity
        // reads in createPresenter.
        intent.putExtra("cta_list", (Serializable) qrRecordList);
        startActivity(intent);
    }

    @Override
    public void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void showPromptDialog(String content, QrRecord item) {
        // The content must contain a %s placeholder, which is replaced by the type name; for
        // example, "Open %s?" for a Wi-Fi record becomes "Open wifi?". Any other QR type leaves
        // the prompt empty.
        String prompt = "";
        switch (item.getQrType()) {
            case QrRecord.CALENDAR:
                prompt = content.replace("%s", "calendar");
                break;
            case QrRecord.WIFI:
                prompt = content.replace("%s", "wifi");
                break;
            case QrRecord.GEO:
                prompt = content.replace("%s", "geolocation");
                break;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity2.this);
        dialog.setMessage(prompt);
        dialog.setPositiveButton(R.string.ok, (dialogInterface, i) -> {
        });
        dialog.show();
    }

    @Override
    public void startScan() {
        RxPermissions rxPermission = new RxPermissions(MainActivity2.this);
        // Requests the camera and both location permissions together; the single combined result
        // is handled by onCameraPermissionResult.
        rxPermission.request(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(isGranted -> onCameraPermissionResult(rxPermission, isGranted));
    }

    @Override
    public ScanPresenter createPresenter() {
        return new ScanPresenter(MainActivity2.this);
    }


}
