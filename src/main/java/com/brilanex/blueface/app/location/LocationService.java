/*
 * Thin wrapper around one Baidu LocationClient built on the application context, so holding it
 * does not keep an Activity alive. Listeners, options and start/stop pass straight through to the
 * client.
 */
package com.brilanex.blueface.app.location;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位客户端的封装，全应用共用一个（AppContext.locationService），可同时注册多个监听
 */
public class LocationService {

    private final LocationClient client;

    public LocationService(Context context) {
        client = new LocationClient(context.getApplicationContext());
    }

    public void registerListener(BDAbstractLocationListener listener) {
        client.registerLocationListener(listener);
    }

    public void unregisterListener(BDAbstractLocationListener listener) {
        client.unRegisterLocationListener(listener);
    }

    public void setLocationOption(LocationClientOption option) {
        client.setLocOption(option);
    }

    /** 默认参数：需要地址（城市、街道），可用GPS，每次start定位一次 */
    public LocationClientOption getDefaultLocationClientOption() {
        // Returns a new option object on every call; it has no effect until passed to
        // setLocationOption.
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        return option;
    }

    public void start() {
        // start and stop check isStarted first, so calling either one twice does nothing extra.
        if (!client.isStarted()) {
            client.start();
        }
    }

    public void stop() {
        if (client.isStarted()) {
            client.stop();
        }
    }
}
