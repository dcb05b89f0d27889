/*
 * Leaderboard entry implementing IBaseUser, adding a rank number, a coin total as BigDecimal and a
 * birthday.
 */
package com.brilanex.blueface.app.jsonbean;

import java.math.BigDecimal;
import java.sql.Timestamp;

public class RankInfo implements IBaseUser{

    /**
     * The rank is stored as given; this class never computes it from coin.
     */
    private int rankNum;

    private BigDecimal coin;

    private String userId;

    private String headIconPath;

    private String nickName;

    private Timestamp birthday;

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

    public int getRankNum() {
        return rankNum;
    }

    public BigDecimal getCoin() {
        return coin;
    }

    public Timestamp getBirthday() {
        return birthday;
    }
}
