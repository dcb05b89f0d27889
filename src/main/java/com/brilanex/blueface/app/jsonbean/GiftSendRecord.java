/*
 * One gift transfer: gift id, name, count, unit price, sender id and info, send time, source type,
 * a special flag, and a direction flag that isReceived reads as a boolean.
 */
package com.brilanex.blueface.app.jsonbean;

import java.sql.Timestamp;

public class GiftSendRecord {

    private String presentId; // id

    private String senderId; // user id

    private String presentName;

    /**
     * Count and price are Integer, so they can be null when absent. Unboxing a null into int
     * throws NullPointerException.
     */
    private Integer presentNum;

    private Integer presentPrice;

    private Timestamp sendTime;

    private String fromType; // dynamic; video ...

    private String isSpecial;

    private UserBaseInfo sendUserBaseInfo; // sender user base info

    private String direct; // 0, sent; 1, received


    public String getPresentId() { return presentId; };

    public String getPresentName() { return presentName; }

    public Integer getPresentNum() { return presentNum; }

    public Integer getPresentPrice() { return presentPrice; }

    public String getSenderId() { return senderId; }

    public Timestamp getSendTime() { return sendTime; }
    //dynamic; video;...
    public String getFromType() {  return fromType; }

    public String getIsSpecial() {  return isSpecial; }

    public UserBaseInfo getSendUserBaseInfo() {  return sendUserBaseInfo; }

    /**
     * null gives false and "1" gives true. "0" or any other value gives false, so an unknown
     * direction counts as sent.
     */
    public boolean isReceived() {
        if(direct == null){
            return false;
        }
        return direct.equalsIgnoreCase("1");
    }

}
