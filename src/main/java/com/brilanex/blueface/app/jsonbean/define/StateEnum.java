/*
 * Pairs the account states (active, invalid) and the call states with their code strings, read
 * back through getType.
 */
package com.brilanex.blueface.app.jsonbean.define;

public enum StateEnum {
    ACTIVITY("A"),
    INVALID("I"),
    IDLE("IDLE"),  //通话状态
    VIDEO("VIDEO"),
    VOICE("VOICE");

    public String getType() {
        return type;
    }

    private String type;
    private StateEnum(String type){
        this.type = type;
    }
}
