// Stand-in for the Baidu location SDK's LocationClientOption: what LocationClient should do
// (whether GPS may be used, whether to look up the address). Coordinates come as gcj02, one fix
// per start(), the SDK's defaults.
package com.baidu.location;

public class LocationClientOption {

    /**
     * There is no setCoorType or setScanSpan here, unlike the SDK, so coordinates always come back
     * as gcj02.
     */
    boolean isNeedAddress;
    boolean openGps;

    public void setIsNeedAddress(boolean need) {
        isNeedAddress = need;
    }

    public void setOpenGps(boolean open) {
        openGps = open;
    }
}
