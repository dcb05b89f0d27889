/*
 * Channel display name and numeric code, both set in the constructor and fixed after that.
 */
package com.brilanex.blueface.app.jsonbean;

/**
 * 分享渠道：名称和渠道编号（1 = QQ空间）
 */
public class ShareChanels {
    private String name;
    private int code;

    public ShareChanels(String name, int code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public int getCode() {
        return code;
    }
}
