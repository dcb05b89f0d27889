/*
 * Parses a gift payload from JSON (name, id, unit price and count) and builds a summary line with
 * the gift name, adding the count when more than one was sent. writeToParcel and the Parcel
 * constructor handle the four parsed fields in the same order, so a parceled copy keeps them but
 * not the raw payload string.
 */
package com.brilanex.blueface.app.chat.MessageBody;

import android.os.Parcel;

import com.brilanex.blueface.app.Global;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftMessageBody extends MessageBody {
    private String message;
    private String presentName;
    private String presentId;
    private int presentPrice;
    private int presentNum;

    public GiftMessageBody(String message) {
        this.message = message;
        try {
            JSONObject jsb = new JSONObject(message);
            // The keys are read one by one, so a missing key stops the rest and leaves the later
            // fields at 0 or null.
            this.presentNum = jsb.getInt("presentNum");
            this.presentPrice = jsb.getInt("presentPrice");
            this.presentId = jsb.getString("presentId");
            this.presentName = jsb.getString("presentName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getMessage() {
        String popupMessage;
        // For example, presentNum 3 with the name "Rose" gives "礼物[Rose x3]", while a count of 1
        // or less gives only the name. A null name prints as "null".
        if (this.presentNum > 1) {
            popupMessage = String.format(Global.locale, "礼物[%s x%d]", this.presentName, this.presentNum);
        } else {
            popupMessage = String.format(Global.locale, "礼物[%s]", this.presentName);
        }
        return popupMessage;
    }

    /**
     * Must read in the order writeToParcel writes: name, id, price, then count.
     */
    private GiftMessageBody(Parcel in) {
        this.presentName = in.readString();
        this.presentId = in.readString();
        this.presentPrice = in.readInt();
        this.presentNum = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.presentName);
        dest.writeString(this.presentId);
        dest.writeInt(this.presentPrice);
        dest.writeInt(this.presentNum);
    }


    public static final Creator<GiftMessageBody> CREATOR = new Creator<GiftMessageBody>() {
        @Override
        public GiftMessageBody createFromParcel(Parcel in) {
            return new GiftMessageBody(in);
        }

        @Override
        public GiftMessageBody[] newArray(int size) {
            return new GiftMessageBody[size];
        }
    };

    public int getPresentNum() {
        return presentNum;
    }

    public int getPresentPrice() {
        return presentPrice;
    }

    public String getPresentId() {
        return presentId;
    }

    public String getPresentName() {
        return presentName;
    }
}
