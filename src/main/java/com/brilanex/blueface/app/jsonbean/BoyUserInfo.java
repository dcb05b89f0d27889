/*
 * Extends UserBaseInfo with one extra field, the time of the user's last login.
 */
package com.brilanex.blueface.app.jsonbean;

import java.sql.Timestamp;

public class BoyUserInfo extends  UserBaseInfo {

    //最后登录时间
    private Timestamp lastAccessedTime;

    public Timestamp getLastAccessedTime() {
        return lastAccessedTime;
    }
}
