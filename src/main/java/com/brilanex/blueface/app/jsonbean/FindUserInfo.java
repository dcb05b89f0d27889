/*
 * Profile of a nearby user: ids, phone number, coordinates, base and account info, photo paths,
 * circle posts, and protect, access, sent-present and received-present lists. Most fields are
 * read-only. The WeChat id and isLooked are the fields that have setters. The four lists are
 * public fields as well as having getters.
 */
package com.brilanex.blueface.app.jsonbean;

import java.util.List;

/**
 * 发现附近的人信息
 */

public class FindUserInfo {

    /**
     * The getter sits above its field; declaration order has no effect in Java.
     */
    public int getVipId() {
        return vipId;
    }

    private int vipId;

    private String id;

    private String shortId;

    private String phoneNumber;

    /**
     * Coordinates are floats, which hold about seven significant digits. For example, 113.2645
     * survives, but finer fractions round off.
     */
    private float longitude;

    private float latitude;

    private UserBaseInfo userBaseInfo;

    private UserAccountInfo userAccountInfo;

    private String[] photoPaths;

    private FriendCircleOne[] friendCircleList;

    /**
     * Public, so callers can read or replace these lists directly as well as through the getters,
     * and both paths see the same reference.
     */
    public List<WatchInfo> protectList;

    public List<VisitorRecordInfo> accessList;

    public List<GiftSendRecord> sendPresentList;

    public List<GiftSendRecord> receivePresentList;

    private int isShowWechat;

    private String wechatId;

    public String getId() {
        return id;
    }

    public String getShortId() {
        return shortId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public float getLongitude() {
        return longitude;
    }

    public float getLatitude() {
        return latitude;
    }

    public UserBaseInfo getUserBaseInfo() {
        return userBaseInfo;
    }

    public UserAccountInfo getUserAccountInfo() {
        return userAccountInfo;
    }

    public String[] getPhotoPaths() {
        return photoPaths;
    }

    public FriendCircleOne[] getFriendCircleList() {
        return friendCircleList;
    }

    public List<WatchInfo> getProtectList() {
        return protectList;
    }

    public List<VisitorRecordInfo> getAccessList() {
        return accessList;
    }

    public List<GiftSendRecord> getSendPresentList() {
        return sendPresentList;
    }

    public List<GiftSendRecord> getReceivePresentList() {
        return receivePresentList;
    }

    //0, not show;; 1, show
    public int isShowWechat() { return isShowWechat; }

    public String getWechatId() { return wechatId; }
    public void setWechatId(String wechatId) {
        this.wechatId = wechatId;
    }

    /**
     * Held as an int with no range check, so any value passed to setIsLooked is kept as given.
     */
    private int isLooked;
    public int getIsLooked() { return isLooked; }
    public void setIsLooked( int isLooked ) { this.isLooked = isLooked; }


}
