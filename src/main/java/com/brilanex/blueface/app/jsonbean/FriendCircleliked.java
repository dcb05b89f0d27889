/*
 * One like on a circle post: the liking user's base info and the time of the like.
 */
package com.brilanex.blueface.app.jsonbean;

import java.sql.Timestamp;

/**
 * 点赞对象类
 */
public class FriendCircleliked {
    //点赞对象
    private UserBaseInfo userBaseInfo;
    //点赞时间
    private Timestamp createTime;

    public Timestamp getCreateTime() {
        return createTime;
    }

    public UserBaseInfo getUserBaseInfo() {
        return userBaseInfo;
    }
}
