/*
 * Shows the call-to-action records passed in the launching intent and acts on the one the user
 * taps. The presenter is built from the serialized "cta_list" extra, and onCreate asks it for
 * data, which comes back through setData. A single record of redirect type skips the list and
 * opens its URL at once. Otherwise taps go to handleCta, which either opens a link or asks for the
 * call permission and then dials the record's content.
 */
package com.alsadex.qrvox;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alsadex.qrvox.core.QrRecord;
import com.alsadex.qrvox.scan.CtaListAdapter;
import com.alsadex.qrvox.scan.CtaPresenter;
import com.alsadex.qrvox.scan.CtaView;

import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.List;

public class CtaActivity extends BaseMvpActivity<CtaView, CtaPresenter> implements CtaView {

    @BindView(R.id.historyRv)
    protected RecyclerView ctaRv;
    private CtaListAdapter ctaListAdapter;

    /**
     * Consumer for the permission result. When granted, it places the call straight away with
     * ACTION_CALL instead of opening the dialer; otherwise it only shows a short toast.
     */
    private void callNumber(QrRecord item, Boolean isGranted) throws Exception {
        if (isGranted) {
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + item.getContent())));
        } else {
            Toast.makeText(CtaActivity.this, "Permission needed",
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void handleCta(QrRecord item) throws Exception {
        Intent intent;

        // 1: link, 2 and 5: phone-based types
        switch (item.getQrType()) {
            case QrRecord.URL:
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(item.getCtaUrl() != null ? item.getCtaUrl().trim() : item.getContent()));
                startActivity(intent);
                break;
            // Both phone-based types dial item.getContent() as a tel: URI. Any other QR type
            // matches no case, and the tap does nothing.
            case QrRecord.TEL:
            case QrRecord.CONTACT:
                RxPermissions rxPermission = new RxPermissions(CtaActivity.this);
                rxPermission.request(Manifest.permission.CALL_PHONE)
                        .subscribe(isGranted -> callNumber(item, isGranted));
                break;


        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_history_list);
        ButterKnife.bind(this);
        presenter.getData();
    }

    @SuppressLint("MissingPermission")
    @Override
    public void setData(List<QrRecord> qrRecordList) {
        ctaListAdapter = new CtaListAdapter();
        ctaListAdapter.setItems(qrRecordList);
        // Only a one-record list whose CTA type is redirect takes this shortcut: the activity
        // finishes and opens the trimmed CTA URL, and the list is never attached.
        if (qrRecordList.size() == 1) {
            QrRecord item = qrRecordList.get(0);
            if (item.getCtaType() != null && item.getCtaType().equals(QrRecord.CTA_TYPE_REDIRECT)) {
                finish();
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(item.getCtaUrl().trim()));
                startActivity(intent);
                return;
            }
        }

        // Each tapped record is routed to handleCta.
        ctaListAdapter.getOnClickPublishSubject().subscribe(
                item -> handleCta(item)
        );

        ctaRv.setAdapter(ctaListAdapter);
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        getSupportActionBar().setTitle("");
    }

    @Override
    public CtaPresenter createPresenter() {
        // The unchecked cast matches the Serializable list that MainActivity2.showItem stores
        // under this key.
        List<QrRecord> qrRecords = (List<QrRecord>)getIntent().getSerializableExtra("cta_list");
        return new CtaPresenter(qrRecords);
    }
}
