package com.alsadex.qrvox.scan;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.IntentSender;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.d_2;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.f_2;
import com.google.android.gms.common.api.i_2;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.e_2;
import com.alsadex.qrvox.core.QrRecord;
import com.alsadex.qrvox.core.QrVoxMessage;
import com.alsadex.qrvox.core.QrVoxProcessor;

import d.b.a.a.b_2;

import java.util.List;

public class ScanPresenter extends b_2<ScanView> implements QrVoxProcessor.OnProcessingCompleted {
    private QrVoxProcessor qrVoxProcessor;
    private Location location;
    private f_2 googleApiClient;

    public ScanPresenter(d_2 activity) {
        this.qrVoxProcessor = new QrVoxProcessor(activity);
        this.qrVoxProcessor.setOnProcessingCompleted(this);
        connectGoogleServices(activity);
    }

    private void updateLocation(Location location) {
        this.location = location;
        this.qrVoxProcessor.setLocation(location);
    }


    private void connectGoogleServices(androidx.fragment.app.d_2 activity) {
        f_2.a builder = new f_2.a(activity.getApplicationContext());
        builder.a(com.google.android.gms.location.d_2.c);
        builder.b(new f_2.b_2() {
            @Override
            public void onConnected(Bundle bundle) {
                checkLocationServices(activity);
            }

            @Override
            public void onConnectionSuspended(int i) {

            }
        });

        builder.f(activity, connectionResult -> {
            String errorMessage = connectionResult.h();
            Log.d("ScanPresenter", errorMessage);
        });

        googleApiClient = builder.c();
    }

    public void checkForCta() {
        qrVoxProcessor.checkForCta();
    }

    public void checkLocationServices(Activity activity) {
        d.d.a.b_2 rxPermissions = new d.d.a.b_2(activity);
        boolean isGranted = rxPermissions.f(Manifest.permission.ACCESS_FINE_LOCATION);
        if (!isGranted) {
            return;
        }

        e_2.a builder = new e_2.a();
        builder.c(true);
        LocationRequest mLocationRequest = new LocationRequest();
        // high accuracy priority
        mLocationRequest.k(100);
        builder.a(mLocationRequest);
        e_2 locationSettingsRequest = builder.b();
        com.google.android.gms.location.d_2.e.a(googleApiClient, locationSettingsRequest)
                .d(new i_2<com.google.android.gms.location.f_2>(activity, 1105) {
            @Override
            public void onSuccess(com.google.android.gms.location.f_2 result) {
                Status status = result.e();
                // 6: resolution required
                if (status.f() == 6) {
                    try {
                        status.n(activity, 1105);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onUnresolvableFailure(Status status) {

            }
        });

        if (location == null) {
            if (rxPermissions.f(Manifest.permission.ACCESS_FINE_LOCATION)) {
                refreshLocation();
            }
        }
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        this.qrVoxProcessor.destroy();
    }

    public QrVoxProcessor getQrVoxProcessor() {
        return qrVoxProcessor;
    }

    @Override
    public void onProcessingCompleted(List<QrRecord> list) {
        if (getView() != null) {

            getView().showItem(list);
            getView().hideProgressBar();
        }
    }

    public void processContent(String content) {
        getView().showProgressBar();
        qrVoxProcessor.processContent(content);
    }

    public void processPasswordProtectedMessage(QrVoxMessage message, int qrType, String password) {
        qrVoxProcessor.executeNormalProcess(message, qrType, password);
    }

    public void processPasswordProtectedOneClickMessages(List<QrVoxMessage> messages, int qrType) {
        qrVoxProcessor.executeOneClick(messages, qrType);
    }

    @SuppressLint("MissingPermission")
    public void refreshLocation() {

        if (googleApiClient != null && googleApiClient.l()) {
            LocationRequest mLocationRequest = LocationRequest.f();
            mLocationRequest.k(100);
            mLocationRequest.j(1);
            location = com.google.android.gms.location.d_2.d.b(googleApiClient);
            com.google.android.gms.location.d_2.d.a(googleApiClient, mLocationRequest, location -> updateLocation(location));
            qrVoxProcessor.setLocation(location);
        } else if (googleApiClient == null) {
            googleApiClient.d();
        }
    }

    public void setOnProcessingCompleted() {
        qrVoxProcessor.setOnProcessingCompleted(this);
    }

    public void showCoupon(QrVoxMessage message) {
        qrVoxProcessor.showCoupon(message);
    }

    public void stopVocalization() {
        qrVoxProcessor.unsubscribeFromApi();
        qrVoxProcessor.stopVocalization();
    }

    @Override
    public void attachView(ScanView view) {
        super.attachView(view);
    }

    @Override
    public void onProcessingCompleted() {
        if (getView() != null) {
            getView().hideProgressBar();
        }
    }
}
