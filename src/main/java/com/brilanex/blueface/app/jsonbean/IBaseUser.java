/*
 * Common read-only view of a user: id, nickname, avatar path, sex and VIP id.
 */
package com.brilanex.blueface.app.jsonbean;

public interface IBaseUser {
    String getUserId();
    String getNickName();
    String getHeadIconPath();
    String getSex();
    int getVipId();
}
