/*
 * Money movement record with coins, operation type, amount, commit and arrival times, payout
 * platform details, operator data and a review state. Only coin, arrival time, target platform,
 * state and description have getters.
 */
package com.brilanex.blueface.app.jsonbean;

import java.sql.Timestamp;

public class CashRecordInfo {

    private String id;
    private Integer coin;
    //提现1，充值2，购买3，打赏4
    private String operator;
    //金额
    private Integer amount;
    //申请时间
    private Timestamp commitTime;
    //到账时间
    private Timestamp createTime;
    //微信或者支付宝
    private Integer targetPlatFormType;
    //微信ID或者支付宝account
    private String targetPlatForm;
    //支付宝真实姓名
    private String realName;
    //支付宝身份证号
    private String IdCard;
    //支付宝录单手机号码
    private String phoneNum;
    //操作员编号
    private String serialNumber;
    //操作说明
    private String descript;
    //提现状态
    private int state; //0-pending, 1-approved, 2-rejected.
    //整理操作帐号
    private String account;
    //用户ID
    private String userId;

    public Integer getCoin() {
        return coin;
    }

    public Timestamp getCreateTime() {
        return createTime;
    }

    public String getTargetPlatForm() {
        return targetPlatForm;
    }

    /**
     * Returns the raw int with no range check, so a value outside 0 to 2 passes through unchanged.
     */
    public int getState() {
        return state;
    }

    public String getDescript() {
        return descript;
    }
}
