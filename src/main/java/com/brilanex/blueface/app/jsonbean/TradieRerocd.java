/*
 * Transaction record with an id, user id, BigDecimal profit, type string and creation time, all
 * read-only.
 */
package com.brilanex.blueface.app.jsonbean;

import java.math.BigDecimal;
import java.sql.Timestamp;

public class TradieRerocd {

    private String id;

    private String userId;

    private BigDecimal profit;

    private String type;

    private Timestamp createTime;

    public String getId() { return id; }

    public String getUserId() { return userId; }

    public BigDecimal getProfit() { return profit; }

    public String getType() { return type; }

    public Timestamp getCreateTime() { return createTime; }
}
