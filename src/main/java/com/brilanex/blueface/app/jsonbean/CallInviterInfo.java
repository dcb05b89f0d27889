/*
 * Pairs the inviting user's base info with the invite time and a room id, each exposed through a
 * getter only.
 */
package com.brilanex.blueface.app.jsonbean;

import java.sql.Timestamp;

public class CallInviterInfo {

    private UserBaseInfo inviterBaseInfo;

    private Timestamp invitTime;

    private String roomId;

    public Timestamp getInvitTime(){
        return  invitTime;
    }
    public UserBaseInfo getInviterBaseInfo() {
        return inviterBaseInfo;
    }

    public String getRoomId() { return roomId; }
}
