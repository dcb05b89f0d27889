/*
 * Serializable appointment record: who posted it, creation and effect times, price, several yes/no
 * flags held as strings, and the responding users. Only isResponse has a setter, so it is the one
 * field callers can change after the object is built. getIsAnonymity turns its string flag into a
 * boolean.
 */
package com.brilanex.blueface.app.jsonbean;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.List;

public class AppointInfo implements Serializable{

    private String id;// appoint ID
    private String userId;
    private Timestamp createTime;
    private Timestamp effectTime;
    private Integer price;
    private String isVideo;
    private String isResponse;
    private String targetId;//目标用户，当target不为空时是专为该用户约
    private String isLimitCity;//是否限定城市
    private String isAnonymity; //是否匿名
    private String isLong;//是否常驻
    private String city;

    /**
     * The poster is an AppointSender, while responders in responseList are UserBaseInfo.
     */
    private AppointSender userBaseInfo;
    private List<UserBaseInfo> responseList;


    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public Timestamp getCreateTime() {
        return createTime;
    }

    public Timestamp getEffectTime() {
        return effectTime;
    }

    public Integer getPrice() {
        return price;
    }

    public String getIsVideo() {
        return isVideo;
    }

    public String getIsResponse() {
        return isResponse;
    }

    public String getTargetId() {
        return targetId;
    }

    public AppointSender getUserBaseInfo() {
        return userBaseInfo;
    }

    public List<UserBaseInfo> getResponseList() { return responseList; }

    public String getIsLimitCity() { return isLimitCity; }

    /**
     * null gives false, "1" gives true, and any other value such as "0" or "" gives false.
     */
    public boolean getIsAnonymity(){
        if(isAnonymity == null){
            return false;
        }
        return isAnonymity.equalsIgnoreCase("1");
    }

    public void setIsResponse(String response) {
        this.isResponse = response;
    }


    public String getIsLong() {
        return isLong;
    }
}
