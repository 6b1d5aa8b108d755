// Stand-in for the location SDK's client (com.baidu.location), only what the app calls: it hands on to Android's
// LocationManager for the fix and to Geocoder for the address.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Gets one fix per start() and gives it to the registered listener on the main thread. */
public class LocationClient {
    private static final long TIMEOUT = 15000;
    private final Context context;
    private final LocationManager manager;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final LocationListener update = this::onFix;
    private final Runnable timeout = () -> onFix(null);
    private BDLocationListener listener;
    private LocationClientOption option;

    public LocationClient(Context context) {
        this.context = context;
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        this.listener = listener;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /** The last known fix (GPS, else network) if there is one, else a single update; no fix ends as TypeCriteriaException. */
    public void start() {
        List<String> providers = new ArrayList<>();
        if (option.openGps) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        providers.add(LocationManager.NETWORK_PROVIDER);
        try {
            for (String provider : providers) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null) {
                    deliver(last);
                    return;
                }
            }
            boolean requested = false;
            for (String provider : providers) {
                if (manager.isProviderEnabled(provider)) {
                    manager.requestSingleUpdate(provider, update, Looper.getMainLooper());
                    requested = true;
                }
            }
            if (requested) {
                main.postDelayed(timeout, TIMEOUT);
            } else {
                deliver(null);
            }
        } catch (SecurityException e) {
            deliver(null);
        }
    }

    public void stop() {
        main.removeCallbacks(timeout);
        manager.removeUpdates(update);
    }

    private void onFix(Location fix) {
        stop();
        deliver(fix);
    }

    private void deliver(Location fix) {
        BDLocation location = new BDLocation();
        if (fix == null) {
            location.locType = BDLocation.TypeCriteriaException;
        } else {
            location.locType = LocationManager.GPS_PROVIDER.equals(fix.getProvider())
                    ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
            // Coordinates are copied as Android reports them; the real SDK returns them in the
            // coordinate type its option asks for (gcj02 by default), a conversion this stub does
            // not make.
            location.latitude = fix.getLatitude();
            location.longitude = fix.getLongitude();
            if (Geocoder.isPresent()) {
                try {
                    List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                    if (found != null && !found.isEmpty()) {
                        Address address = found.get(0);
                        location.country = address.getCountryName();
                        location.province = address.getAdminArea();
                        location.city = address.getLocality();
                        location.locationDescribe = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
                    }
                } catch (IOException e) {
                    // no address service: the address fields stay empty
                }
            }
        }
        main.post(() -> listener.onReceiveLocation(location));
    }
}
