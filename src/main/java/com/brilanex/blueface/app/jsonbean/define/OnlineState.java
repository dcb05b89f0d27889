/*
 * Maps each online, call and read state to the short code string that the rest of the app stores
 * or sends, read back through getState.
 */
package com.brilanex.blueface.app.jsonbean.define;

/** 在线状态枚举
 * 
 */

public enum OnlineState {
    Idle ("IDLE"), 
    VIDEO("VIDEO"), 
    VOICE("VOICE"), 
    Offline("X"),
    Activity("A"),
    Invalid("I"),
    Unread ("0"),          // 未阅读
    Read("1"),          // 已阅读
    Cancel ("Z")  //取消
    ;

    public String getState() {
        return state;
    }

    private String state;
    OnlineState(String state){
        this.state = state;
    }
}
