/*
 * Represents a billing notice whose summary text depends on the sign of value. A positive amount
 * gives a formatted credit label, and zero or a negative amount gives a fixed expense label. The
 * constructor parses the payload as JSON and prints any parse error.
 */
package com.brilanex.blueface.app.chat.MessageBody;

import android.os.Parcel;

import com.brilanex.blueface.app.Global;

import org.json.JSONException;
import org.json.JSONObject;

public class BillMessageBody extends MessageBody {
    private String from;
    private int value;
    private String type;

    public BillMessageBody(String message) {
        try {
            JSONObject jsb = new JSONObject(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getMessage() {
        // For example, a value of 30 is formatted into the label using Global.locale, while a
        // value of 0 falls through to the expense label.
        if(value >0){
            return String.format(Global.locale,"[%d颜值已到账]",value);
        }
        return "[你有一笔新的支出]";
    }

    private BillMessageBody(Parcel in) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public static final Creator<BillMessageBody> CREATOR = new Creator<BillMessageBody>() {
        @Override
        public BillMessageBody createFromParcel(Parcel in) {
            return new BillMessageBody(in);
        }

        @Override
        public BillMessageBody[] newArray(int size) {
            return new BillMessageBody[size];
        }
    };
}
