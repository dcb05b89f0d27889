/*
 * Room listing for a user: id, nickname, avatar path, online state, video unit price, room photo
 * path, birthday and connect rate. Each is read-only through a getter.
 */
package com.brilanex.blueface.app.jsonbean;

import java.math.BigDecimal;
import java.sql.Timestamp;

/**
 * 房间信息类
 */
public class RoomInfo {

    //用户ID
    private String userId;

    //用户昵称
    private String nickName;

    //头像地址
    private String headIconPath;

    //在线状态
    private String onlineState;

    //视频时单价
    private BigDecimal videoPrice;

    //房间图片地址
    private String roomPhotoPath;

    private Timestamp birthday;

    /**
     * BigDecimal, like videoPrice, so the rate keeps its exact decimal digits.
     */
    private BigDecimal connectRate;

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadIconPath() {
        return headIconPath;
    }

    /**
     * The online state is a String, not a boolean or enum, so any value the data carries passes
     * through.
     */
    public String getOnlineState() {
        return onlineState;
    }

    public BigDecimal getVideoPrice() {
        return videoPrice;
    }

    public String getRoomPhotoPath() {
        return roomPhotoPath;
    }

    public Timestamp getBirthday() {
        return birthday;
    }

    public BigDecimal getConnectRate(){ return connectRate; }

}
