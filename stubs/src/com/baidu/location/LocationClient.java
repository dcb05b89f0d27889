// Stand-in for the Baidu location SDK's LocationClient: Baidu's location service can't be had
// here, so the fix comes from Android's LocationManager (the newest last-known location of the
// providers the option allows) and, when the address is wanted and android.location.Geocoder
// answers, the city and street. Coordinates are converted to gcj02 (the SDK's default). One fix
// per start() runs on a worker thread; listeners are called on the main thread, like the real SDK.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {

    private final Context mContext;
    private final List<BDAbstractLocationListener> mListeners = new ArrayList<BDAbstractLocationListener>();
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private LocationClientOption mOption;
    private HandlerThread mThread;
    private Handler mWorker;
    private volatile boolean mStarted;

    private final Runnable mLocate = new Runnable() {
        @Override
        public void run() {
            if (!mStarted) return;
            final BDLocation loc = locate(mOption);
            mMain.post(new Runnable() {
                @Override
                public void run() {
                    if (!mStarted) return;
                    for (BDAbstractLocationListener l : new ArrayList<BDAbstractLocationListener>(mListeners)) {
                        l.onReceiveLocation(loc);
                    }
                }
            });
        }
    };

    public LocationClient(Context context) {
        mContext = context;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (!mListeners.contains(listener)) mListeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        mListeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public boolean isStarted() {
        return mStarted;
    }

    /**
     * Each start() yields at most one listener callback built from cached fixes; unlike the Baidu
     * SDK, no fresh positioning is requested and no periodic updates follow.
     */
    public synchronized void start() {
        mStarted = true;
        if (mThread == null) {
            mThread = new HandlerThread("LocationClient");
            mThread.start();
            mWorker = new Handler(mThread.getLooper());
        }
        mWorker.post(mLocate);
    }

    public synchronized void stop() {
        mStarted = false;
        mWorker.removeCallbacks(mLocate);
    }

    private BDLocation locate(LocationClientOption option) {
        BDLocation result = new BDLocation();
        Location best = null;
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        // Only last-known locations are read, so a device with none cached answers
        // TypeCriteriaException, where the Baidu SDK would try to locate afresh.
        for (String provider : lm.getProviders(true)) {
            if (LocationManager.GPS_PROVIDER.equals(provider) && !option.openGps) continue;
            try {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            } catch (SecurityException e) {
                // no location permission: this provider gives nothing
            }
        }
        if (best == null) {
            result.locType = BDLocation.TypeCriteriaException;
            result.locTypeDescription = "No location available: check the location permission and that a location source is on";
            return result;
        }
        boolean gps = LocationManager.GPS_PROVIDER.equals(best.getProvider());
        result.locType = gps ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        result.locTypeDescription = gps ? "GPS location successful" : "Network location successful";
        double[] ll = toGcj02(best.getLatitude(), best.getLongitude());
        result.latitude = ll[0];
        result.longitude = ll[1];
        // Addresses come from the platform Geocoder rather than Baidu's service; where it is
        // absent or fails, city and street stay null.
        if (option.isNeedAddress && Geocoder.isPresent()) {
            try {
                List<Address> list = new Geocoder(mContext, Locale.getDefault())
                        .getFromLocation(best.getLatitude(), best.getLongitude(), 1);
                if (list != null && !list.isEmpty()) {
                    Address a = list.get(0);
                    result.city = a.getLocality() != null ? a.getLocality() : a.getAdminArea();
                    result.street = a.getThoroughfare();
                }
            } catch (Exception e) {
                // no geocoding service answer: the fix stays without an address
            }
        }
        return result;
    }

    // WGS-84 (Android) to GCJ-02, the published conversion formula; outside China GCJ-02 equals WGS-84.
    private static double[] toGcj02(double lat, double lng) {
        if (lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271) return new double[]{lat, lng};
        double a = 6378245.0, ee = 0.00669342162296594323;
        double x = lng - 105.0, y = lat - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        double radLat = lat / 180.0 * Math.PI;
        double magic = 1 - ee * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * Math.PI);
        dLng = (dLng * 180.0) / (a / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{lat + dLat, lng + dLng};
    }
}
