/*
 * Connects the scan screen to QrVoxProcessor and to Google Play location services. The constructor
 * creates the processor, registers itself as its completion listener, and builds an auto-managed
 * GoogleApiClient. Once that client connects, checkLocationServices asks for high-accuracy
 * location settings if needed and fetches a location, which is pushed into the processor. Scanned
 * content enters through processContent, which shows the progress bar, and the processor's
 * completion callbacks show results and hide it. Detaching the view destroys the processor.
 */
package com.alsadex.qrvox.scan;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.IntentSender;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvingResultCallbacks;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.alsadex.qrvox.MainActivity2;
import com.alsadex.qrvox.core.QrRecord;
import com.alsadex.qrvox.core.QrVoxMessage;
import com.alsadex.qrvox.core.QrVoxProcessor;

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.List;

public class ScanPresenter extends MvpBasePresenter<ScanView> implements QrVoxProcessor.OnProcessingCompleted {
    /**
     * Created once per presenter and destroyed in detachView.
     */
    private QrVoxProcessor qrVoxProcessor;
    /**
     * Latest known location; while it is null, checkLocationServices goes on to request one.
     */
    private Location location;
    private GoogleApiClient googleApiClient;

    public ScanPresenter(AppCompatActivity activity) {
        this.qrVoxProcessor = new QrVoxProcessor(activity);
        this.qrVoxProcessor.setOnProcessingCompleted(this);
        // Runs after the processor exists, because the client's connection callback leads to
        // refreshLocation, which writes the location into the processor.
        connectGoogleServices(activity);
    }

    private void updateLocation(Location location) {
        this.location = location;
        this.qrVoxProcessor.setLocation(location);
    }


    private void connectGoogleServices(FragmentActivity activity) {
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(activity.getApplicationContext());
        builder.addApi(LocationServices.API);
        builder.addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(Bundle bundle) {
                checkLocationServices(activity);
            }

            @Override
            public void onConnectionSuspended(int i) {

            }
        });

        // enableAutoManage ties the client's connect and disconnect to the activity's lifecycle;
        // connection failures reaching this listener are only logged.
        builder.enableAutoManage(activity, connectionResult -> {
            String errorMessage = connectionResult.getErrorMessage();
            Log.d("ScanPresenter", errorMessage);
        });

        googleApiClient = builder.build();
    }

    public void checkForCta() {
        qrVoxProcessor.checkForCta();
    }

    public void checkLocationServices(Activity activity) {
        RxPermissions rxPermissions = new RxPermissions(activity);
        boolean isGranted = rxPermissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION);
        // Without fine location permission nothing happens: no settings check and no location
        // request.
        if (!isGranted) {
            return;
        }

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.setAlwaysShow(true);
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        builder.addLocationRequest(mLocationRequest);
        LocationSettingsRequest locationSettingsRequest = builder.build();
        LocationServices.SettingsApi.checkLocationSettings(googleApiClient, locationSettingsRequest)
                .setResultCallback(new ResolvingResultCallbacks<LocationSettingsResult>(activity, MainActivity2.LOCATION_SETTINGS_REQUEST) {
            @Override
            public void onSuccess(LocationSettingsResult result) {
                Status status = result.getStatus();
                // Only RESOLUTION_REQUIRED prompts the user. The dialog's outcome returns to the
                // activity's onActivityResult under MainActivity2.LOCATION_SETTINGS_REQUEST. Other
                // successful statuses need no action.
                if (status.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                    try {
                        status.startResolutionForResult(activity, MainActivity2.LOCATION_SETTINGS_REQUEST);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onUnresolvableFailure(Status status) {

            }
        });

        // The settings check answers asynchronously, so this location fetch starts without waiting
        // for the user to respond to any settings dialog.
        if (location == null) {
            if (rxPermissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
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
        // Callbacks can arrive after the view detaches, so results are dropped when no view is
        // attached.
        if (getView() != null) {

            getView().showItem(list);
            getView().hideProgressBar();
        }
    }

    public void processContent(String content) {
        // Needs an attached view. The progress bar shown here is hidden by either
        // onProcessingCompleted callback.
        getView().showProgressBar();
        qrVoxProcessor.processContent(content);
    }

    public void processPasswordProtectedMessage(QrVoxMessage message, int qrType, String content) {
        qrVoxProcessor.executeNormalProcess(message, qrType, content);
    }

    public void processPasswordProtectedOneClickMessages(List<QrVoxMessage> messages, int qrType) {
        qrVoxProcessor.executeOneClick(messages, qrType);
    }

    @SuppressLint("MissingPermission")
    public void refreshLocation() {

        // When connected, the last known location, possibly null, is used at once, and a single
        // high-accuracy update is requested to replace it through updateLocation. When not yet
        // connected, connect() is started, and its onConnected leads back here through
        // checkLocationServices.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            LocationRequest mLocationRequest = LocationRequest.create();
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            mLocationRequest.setNumUpdates(1);
            location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, mLocationRequest, location -> updateLocation(location));
            qrVoxProcessor.setLocation(location);
        } else if (googleApiClient != null) {
            googleApiClient.connect();
        }
    }

    /**
     * Registers this presenter as the processor's completion listener again, the same registration
     * the constructor makes.
     */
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
