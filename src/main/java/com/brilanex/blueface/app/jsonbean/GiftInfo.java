/*
 * Read-only holder for one gift catalog entry: id, display name, price and icon path.
 */
package com.brilanex.blueface.app.jsonbean;

/**
 * 礼物目录中的一项（LoadConfigGift 的 presentList）
 */
public class GiftInfo {
    private String id;
    private String name;
    private int price;
    private String iconPath;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    /** 相对路径，显示时加 AddrUtils.getRootURL() */
    public String getIconPath() {
        return iconPath;
    }
}
