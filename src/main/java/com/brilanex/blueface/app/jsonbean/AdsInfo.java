/*
 * Holds one ad entry: an id, image path, parameter string, numeric click type and description,
 * each readable only through a getter.
 */
package com.brilanex.blueface.app.jsonbean;

public class AdsInfo {

    /**
     * Two click kinds; the clickType field below is a plain int, and this class never converts it
     * to these constants.
     */
    public enum ClickType {
        JumpActivity,
        GotoWebUrl
    }

    private String id;
    private String photoPath;
    private String param;
    private int clickType;
    private String descript;

    public String getId() {
        return id;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public int getClickType() {
        return clickType;
    }

    public String getParam() { return param; }

    public String getDescript() { return descript; }
}
