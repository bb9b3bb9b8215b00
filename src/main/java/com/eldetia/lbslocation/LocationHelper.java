/*
 * Finds the player's country, province and city from a device location fix and keeps them as names
 * for the getters. updateLocation first tries the last known fix of the network provider, then of
 * GPS. Only when neither has one does it request a single update from the first enabled provider,
 * delivered on the main looper. Each fix is reverse-geocoded on a new thread, which writes the
 * three names that the getters read.
 */
package com.eldetia.lbslocation;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.eldetia.coolseries.CoolSeries;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Where the player is: country, province and city, "" until known.
 */
public class LocationHelper {
    private static final String TAG = "LocationHelper";
    /**
     * The order sets the preference: a network fix wins over a GPS one in both loops of
     * updateLocation.
     */
    private static final String[] PROVIDERS = { LocationManager.NETWORK_PROVIDER,
            LocationManager.GPS_PROVIDER };

    private Context mContext;

    /**
     * Volatile because the geocoding thread writes these while other threads read them. A failed
     * or empty lookup leaves the earlier names in place.
     */
    private volatile String countryName = "";
    private volatile String provinceName = "";
    private volatile String cityName = "";

    public LocationHelper(CoolSeries activity, Context context) {
        mContext = context;
    }

    /**
     * Takes the last known network or GPS fix, else asks for one update, and turns it into names
     * on a worker thread.
     */
    public void updateLocation() {
        LocationManager manager = (LocationManager) mContext
                .getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : PROVIDERS) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    geocode(location);
                    return;
                }
            }
            // Reached only when neither provider has a last known fix.
            for (String provider : PROVIDERS) {
                if (manager.isProviderEnabled(provider)) {
                    manager.requestSingleUpdate(provider, new LocationListener() {
                        @Override
                        public void onLocationChanged(Location location) {
                            geocode(location);
                        }

                        @Override
                        public void onStatusChanged(String provider, int status, Bundle extras) {
                        }

                        @Override
                        public void onProviderEnabled(String provider) {
                        }

                        @Override
                        public void onProviderDisabled(String provider) {
                        }
                    }, Looper.getMainLooper());
                    // Only the first enabled provider is asked. When none is enabled, nothing is
                    // requested and the names stay as they are.
                    return;
                }
            }
        } catch (SecurityException e) {
            // Without location permission, nothing is looked up and the names are left unchanged.
            Log.i(TAG, "no location permission: " + e);
        }
    }

    private void geocode(final Location location) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Asks for at most one address, the only one read below.
                    List<Address> addresses = new Geocoder(mContext, Locale.getDefault())
                            .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        Address address = addresses.get(0);
                        // An address without a country, admin area or locality gives "" here, so
                        // the getters never return null.
                        countryName = nonNull(address.getCountryName());
                        provinceName = nonNull(address.getAdminArea());
                        cityName = nonNull(address.getLocality());
                    }
                } catch (IOException e) {
                    Log.i(TAG, "geocoding failed: " + e);
                }
            }
        }).start();
    }

    private static String nonNull(String name) {
        return name == null ? "" : name;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }
}
