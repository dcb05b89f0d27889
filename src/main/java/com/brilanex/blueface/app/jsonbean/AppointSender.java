/*
 * Summary of an appointment's poster, implementing IBaseUser with id, nickname, avatar path, sex
 * and VIP id, plus birthday and city. getCityOne reduces a dotted city string to its last segment.
 */
package com.brilanex.blueface.app.jsonbean;

import java.io.Serializable;
import java.sql.Timestamp;

public class AppointSender implements IBaseUser, Serializable {

    private String userId;

    private String nickName;

    private String headIconPath;

    private Timestamp birthday;

    private String city;

    private String sex;

    private int vipId;


    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getNickName() {
        return nickName;
    }

    @Override
    public String getHeadIconPath() {
        return headIconPath;
    }

    public Timestamp getBirthday() {
        return birthday;
    }

    public String getCity() {
        return city;
    }

    /**
     * Example: "Guangdong.Shenzhen" splits into two parts and returns "Shenzhen"; "Beijing" gives
     * one part and is returned as is; null returns null.
     */
    public String getCityOne() {
        if(city == null){
            return null;
        }
        String[] cityParts = city.split("\\.");
        // split drops trailing empty parts, so "Shenzhen." yields one part and is returned whole,
        // dot included. "." yields no parts and is also returned unchanged.
        if(cityParts.length > 1){
            return cityParts[cityParts.length - 1];
        }
        return city;
    }

    @Override
    public String getSex() {
        return sex;
    }

    @Override
    public int getVipId() {
        return vipId;
    }

}
