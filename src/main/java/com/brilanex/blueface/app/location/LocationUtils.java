/*
 * Wraps a LocationService to take single position fixes. initLocation must run first: it stores
 * the context and service, registers the listener and applies the default option. After that,
 * start begins locating. The listener keeps only a GPS or network fix, saves the place text and
 * the coordinates through Utils, and stops the service after any non-null result. close detaches
 * the listener, and GetDistance on its own gives great-circle kilometres between two points.
 */
package com.brilanex.blueface.app.location;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.brilanex.blueface.app.common.Utils;

/**
 * 百度地图定位
 */

public class LocationUtils {
    private static final String TAG = "LocationUtils";

    private LocationService locationService;
    private Context longContext;
    /**
     * Set to LOCATION_DOING by start, back to LOCATION_IDEL by stop or by a failed fix, and to
     * LOCATION_DONE only after a fix has been stored.
     */
    private int locationState;

    private static final int LOCATION_IDEL  =  0;
    private static final int  LOCATION_DOING = 1;
    private static final int LOCATION_DONE   =   2;

    /**
     * Earth radius in kilometres, so GetDistance returns kilometres.
     */
    private static final double EARTH_RADIUS = 6378.137;

    private BDAbstractLocationListener mListener =  new BDAbstractLocationListener() {

        @Override
        public void onConnectHotSpotMessage(String arg0, int arg1) {

        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            Log.d(TAG, "onReceiveLocation: location"+location);
            // A null result is ignored entirely and leaves the service running.
            if (null!= location){
                Log.d(TAG, location.getLocType() + ":  " + location.getLocTypeDescription());
                // Only a GPS or network fix counts; every other type (server error, no criteria,
                // no network ...) is a failure and stores nothing.
                if(location.getLocType() != BDLocation.TypeGpsLocation && location.getLocType() != BDLocation.TypeNetWorkLocation) {        //定位失败
                    locationState = LOCATION_IDEL;
                }
                else {
                    // Stored as "city.street"; string concatenation writes "null" for either part
                    // the SDK leaves null.
                    String position = location.getCity() + "."  + location.getStreet();
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();
                    Utils.putValue(longContext, "position", position);
                    // Narrowed to float to fit putFloatValue; about seven significant digits
                    // survive, roughly metre-level for degree values.
                    Utils.putFloatValue(longContext, "latitude", (float)latitude);
                    Utils.putFloatValue(longContext, "longitude", (float)longitude);
                    locationState = LOCATION_DONE;
                }
                // Stopping after every usable result makes each start a single request rather than
                // continuous tracking.
                locationService.stop();
            }
        }
    };

    // 异步获取定位结果
    public void initLocation(Context ctx, LocationService service ){
        longContext = ctx;
        locationService = service;
        // Both fields are set here, so start, stop or close called before initLocation
        // dereferences a null service.
        locationService.registerListener(mListener);
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        locationState = LOCATION_IDEL;
    }

    public void start() {
        Log.d(TAG, "start");
        locationService.start();     // 定位SDK
        locationState = LOCATION_DOING;
    }

    public void stop() {
        locationService.stop();
        locationState = LOCATION_IDEL;
    }

    /**
     * Unlike stop, close also unregisters the listener, and it leaves locationState unchanged.
     */
    public void close() {
        Log.d(TAG, "close");
        locationService.unregisterListener(mListener);
        locationService.stop();
    }

    private static double rad(double d){
        // Degrees to radians, for example 180 becomes π.
        return d * Math.PI / 180;
    }

    /**
     * Each point is given longitude first, then latitude. Worked example: (116.0, 39.0) to (116.0,
     * 40.0) gives a = −1° in radians and b = 0. That makes s = 2·asin(sin 0.5°) ≈ 0.017453 rad,
     * and the result ≈ 111.3 km.
     */
    public static double GetDistance(double long1, double lat1, double long2, double lat2){
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double a = radLat1 - radLat2;
        double b = rad(long1 - long2);
        // Haversine central angle in radians; the sin² terms stay accurate even for points very
        // close together.
        double s = 2 * Math.asin(Math.sqrt(Math.sin(a/2)*Math.sin(a/2)+Math.cos(radLat1)*Math.cos(radLat2)*Math.sin(b/2)*Math.sin(b/2)));
        return s * EARTH_RADIUS;
    }

}
