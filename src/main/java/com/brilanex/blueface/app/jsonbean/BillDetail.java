package com.brilanex.blueface.app.jsonbean;

import java.sql.Timestamp;

/**
 * 账单明细类
 */
public class BillDetail {

    //账单id
    private String id;
    //收益
    private String profit;
    //类型
    private String type;
    //账户ID
    private String userId;
    //创建时间
    private Timestamp createTime;
}
