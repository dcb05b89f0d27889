/*
 * One call record: its id, a user's base info, start and end timestamps, coins earned, the
 * creating and connecting user ids, the mode string and an int duration. Each is read-only through
 * a getter.
 */
package com.brilanex.blueface.app.jsonbean;

import java.math.BigDecimal;
import java.sql.Timestamp;

public class CallRecordInfo {

    private String id;

    private UserBaseInfo userBaseInfo;

    private Timestamp createTime;

    private Timestamp endTime;

    /**
     * BigDecimal keeps fractional coin amounts exact, where float or double would round them.
     */
    private BigDecimal profitCoin;

    private String createUserId;

    private String connectUserId;

    private String mode; // video or voice

    private int timeLong;

    public String getId() {
        return id;
    }

    public UserBaseInfo getUserBaseInfo() {
        return userBaseInfo;
    }

    public Timestamp getCreateTime() {
        return createTime;
    }

    public Timestamp getEndTime() {
        return endTime;
    }

    public BigDecimal getProfitCoin() {
        return profitCoin;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public String getConnectUserId() {
        return connectUserId;
    }

    public String getMode() { return mode;}

    public int getTimeLong() { return timeLong; }

}
