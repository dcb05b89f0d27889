// Stand-in for the Baidu location SDK's LocationClientOption: what LocationClient should do
// (which location sources, coordinate system, repeat interval, whether to look up the address).
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    LocationMode locationMode = LocationMode.Hight_Accuracy;
    String coorType = "gcj02";
    int scanSpan;
    boolean isNeedAddress;
    boolean openGps;

    public void setLocationMode(LocationMode mode) {
        locationMode = mode;
    }

    /** "wgs84", "gcj02" or "bd09ll". */
    public void setCoorType(String type) {
        coorType = type;
    }

    /** Repeat interval in ms; below 1000 means a single fix per start(). */
    public void setScanSpan(int ms) {
        scanSpan = ms;
    }

    public void setIsNeedAddress(boolean need) {
        isNeedAddress = need;
    }

    public void setOpenGps(boolean open) {
        openGps = open;
    }
}
