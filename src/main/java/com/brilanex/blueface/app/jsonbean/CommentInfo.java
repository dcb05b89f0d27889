/*
 * A single comment: its id, text and time, plus the commenting user and the commented user as
 * UserBaseInfo. Every field is read-only through its getter.
 */
package com.brilanex.blueface.app.jsonbean;

import java.sql.Timestamp;

public class CommentInfo {

    private String id;
    //品论内容
    private String commentMsg;
    //品论时间
    private Timestamp createTime;
    //品论人对象
    private UserBaseInfo commentUser;
    //被品论人对象
    private UserBaseInfo commentedUser;

    public String getId() {
        return id;
    }

    public String getCommentMsg() {
        return commentMsg;
    }

    public Timestamp getCreateTime() {
        return createTime;
    }

    public UserBaseInfo getCommentUser() {
        return commentUser;
    }

    public UserBaseInfo getCommentedUser() {
        return commentedUser;
    }
}
