/*
 * Event carrying an error code and, optionally, the whole server reply; HttpResponseCallback posts
 * it on EventBus when a login has timed out.
 */
package com.brilanex.blueface.app.net;

import com.brilanex.blueface.app.EventBase;

import org.json.JSONObject;

public class OfflineEvent extends EventBase {

    public String getInfo() {
        return info;
    }

    private String info;

    private JSONObject param;
    public JSONObject getParam() {
        return param;
    }

    public OfflineEvent(String info){
        this.info =info;
    }

    public  OfflineEvent(String info, JSONObject param){
        this.info = info;
        this.param = param;
    }
}
