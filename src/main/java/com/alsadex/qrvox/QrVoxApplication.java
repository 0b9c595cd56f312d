/*
 * App-wide holder created once per process. It builds the processor module in onCreate and keeps
 * the last known location for screens to read.
 */
package com.alsadex.qrvox;

import android.app.Application;
import android.location.Location;

import com.alsadex.qrvox.core.QrVoxProcessorModule;

public class QrVoxApplication extends Application {

    private QrVoxProcessorModule qrVoxProcessorModule;

    private Location currentLocation;

    public Location getCurrentLocation() {
        return currentLocation;
    }

    public QrVoxProcessorModule getQrVoxProcessorModule() {
        return qrVoxProcessorModule;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        qrVoxProcessorModule = new QrVoxProcessorModule(this);

    }

    public void setCurrentLocation(Location currentLocation) {
        // Null updates are ignored, so the last non-null location is kept.
        if (currentLocation != null) {
            this.currentLocation = currentLocation;
        }
    }

}
