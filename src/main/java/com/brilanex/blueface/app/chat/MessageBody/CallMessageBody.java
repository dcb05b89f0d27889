/*
 * Holds a voice or video call record parsed from a JSON payload: the call state, its duration and
 * a description, plus a voice flag that callers set separately. Only the raw payload string
 * crosses a Parcel, so a parceled copy keeps the text but not the parsed fields or the voice flag.
 */
package com.brilanex.blueface.app.chat.MessageBody;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class CallMessageBody extends MessageBody implements Parcelable {
    private String message;
    private String descript;
    private int result;
    private int timeLong;
    private boolean isVoice;

    /**
     * These are the values that result can take, as read from the payload's "state" key.
     */
    public static final int CallRusult_Connect = 0;
    public static final int CallRusult_NoReply = 1;
    public static final int CallRusult_Reject = 2;
    public static final int CallRusult_Cancel = 3;

    public CallMessageBody(String message) {
        this.message = message;
        try {
            JSONObject jsb = new JSONObject(message);
            // The keys are read in order, so a missing "state" key stops parsing before timeLong
            // and descript are read, leaving them at 0 and null.
            this.result = jsb.getInt("state");
            this.timeLong = jsb.getInt("timeLong");
            this.descript = jsb.getString("descript");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Call this after construction. Until it is called, getMessage reports a video call, because
     * isVoice defaults to false.
     */
    public void setVoice(boolean voice){
        this.isVoice = voice;
    }
    @Override
    public String getMessage() {
        return this.isVoice?"[语音呼叫]":"[视频呼叫]";
    }

    /**
     * Reads the single string that writeToParcel writes, so the two methods must stay in step.
     */
    private CallMessageBody(Parcel in) {
        this.message = in.readString();
    }

    public String toString() {
        return "txt:\"" + this.message + "\"";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.message);
    }

    public static final Creator<CallMessageBody> CREATOR = new Creator<CallMessageBody>() {
        @Override
        public CallMessageBody createFromParcel(Parcel in) {
            return new CallMessageBody(in);
        }

        @Override
        public CallMessageBody[] newArray(int size) {
            return new CallMessageBody[size];
        }
    };

    public int getResult() {
        return result;
    }

    public int getTimeLong() {
        return timeLong;
    }

    public String getDescript() {
        return descript;
    }
}
