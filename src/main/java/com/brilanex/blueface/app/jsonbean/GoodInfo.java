/*
 * Purchasable item with an id, numeric type, payment channel, VIP level, body and subject text,
 * icon path, quota, price, award, super extra award and discount. All of these are read-only
 * through getters.
 */
package com.brilanex.blueface.app.jsonbean;

public class GoodInfo {

    /**
     * Seven kinds; the type field is a plain int, and this class never converts between it and
     * these constants.
     */
    public enum GoodType {
        Money,
        Vip,
        SVip,
        MoneyChannel,
        VipChannel,
        SVipChannel,
        PointGoods
    }

    private String id;
    private int type;
    private int coinType; // 0 ALI; 1 WeChat
    private int vipId;
    private String body;
    private String subject;
    private String iconPath;
    private int quota;
    private int price;
    private int award;
    private int superExAward;
    private int discounts;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getCoinType() { return coinType; }

    public int getVipId() { return vipId; }

    public String getBody() {
        return body;
    }

    public String getSubject() {
        return subject;
    }

    public String getIconPath() {
        return iconPath;
    }

    public int getQuota() {
        return quota;
    }

    public int getPrice() {
        return price;
    }

    public int getAward() {
        return award;
    }

    public int getSuperExAward() {
        return superExAward;
    }

    public int getDiscounts() {
        return discounts;
    }
}
