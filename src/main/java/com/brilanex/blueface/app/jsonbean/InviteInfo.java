/*
 * Inviter summary implementing IBaseUser, so it can be passed wherever an IBaseUser is expected.
 * It adds the invite count, a profit figure and a birthday.
 */
package com.brilanex.blueface.app.jsonbean;

import java.sql.Timestamp;

public class InviteInfo implements IBaseUser{

    private String userId;

    private int inviteNum;

    private String headIconPath;

    private String nickName;

    private Timestamp birthday;

    /**
     * Profit is an int here, while RankInfo keeps coins as BigDecimal, so this figure has no
     * fractional part.
     */
    private int profit;

    private String sex;

    private int vipId;

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getHeadIconPath() {
        return headIconPath;
    }

    @Override
    public String getNickName() {
        return nickName;
    }

    @Override
    public String getSex() {
        return sex;
    }

    @Override
    public int getVipId() {
        return vipId;
    }

    public int getInviteNum() {
        return inviteNum;
    }

    public Timestamp getBirthday() { return birthday; }

    public int getProfit() { return profit; }


}
