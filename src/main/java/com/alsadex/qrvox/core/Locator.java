/*
 * Finds the device location once and hands it to an OnLocationReceived callback. The constructor
 * picks the best enabled provider, fine accuracy first and coarse second. If that provider has a
 * last known fix, it is reported at once; otherwise a single update is requested on the main
 * looper and arrives through onLocationChanged. getLocation returns whichever fix was stored last,
 * or null before any arrives or when no provider is enabled.
 */
package com.alsadex.qrvox.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

public class Locator implements LocationListener {

  private LocationManager locationManager;
  private Criteria fine;
  private Criteria coarse;
  private Location currentLocation;
  private OnLocationReceived onLocationReceived;

  public Locator(Context context, OnLocationReceived onLocationReceived) {
    this.onLocationReceived = onLocationReceived;
    this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    fine = new Criteria();
    fine.setAccuracy(Criteria.ACCURACY_FINE);
    coarse = new Criteria();
    coarse.setAccuracy(Criteria.ACCURACY_COARSE);
    // Runs inside the constructor, after the listener is set.
    getCurrentLocation();
  }

  /**
   * Suppresses the lint warning for location calls. The app must already hold a location
   * permission, or the manager's calls throw SecurityException.
   */
  @SuppressLint("MissingPermission")
  private void getCurrentLocation() {
    String locationProvider = locationManager.getBestProvider(fine, true);
    // Providers are only taken if enabled; when both lookups are null, no location is looked up.
    if (locationProvider == null)
      locationProvider = locationManager.getBestProvider(coarse, true);
    if (locationProvider == null)
      return;
    // A last known fix is reported synchronously, still inside the constructor, so the callback
    // runs before the caller holds the Locator reference.
    currentLocation = locationManager.getLastKnownLocation(locationProvider);
    if (currentLocation == null)
      locationManager.requestSingleUpdate(locationProvider, this, Looper.getMainLooper());
    else
      onLocationReceived.onLocationChanged(currentLocation);
  }

  public Location getLocation() {
    return currentLocation;
  }

  @Override
  public void onLocationChanged(Location location) {
    Log.d(Locator.class.getSimpleName(), "New location is" + location);
    // The stored fix is updated before the callback runs, so getLocation called inside the
    // callback already returns the new value.
    currentLocation = location;
    onLocationReceived.onLocationChanged(currentLocation);
  }

  /**
   * Status and provider changes are ignored; only the single fix is acted on.
   */
  @Override
  public void onStatusChanged(String provider, int status, Bundle extras) {

  }

  @Override
  public void onProviderEnabled(String provider) {

  }

  @Override
  public void onProviderDisabled(String provider) {

  }

  public interface OnLocationReceived {
    void onLocationChanged(Location location);
  }
}
