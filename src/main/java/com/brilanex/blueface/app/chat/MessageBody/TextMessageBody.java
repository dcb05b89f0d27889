/*
 * Wraps plain chat text. The text is its own summary and is the only value written to and read
 * from a Parcel.
 */
package com.brilanex.blueface.app.chat.MessageBody;

import android.os.Parcel;
import android.os.Parcelable;

public class TextMessageBody extends MessageBody implements Parcelable {
    String message;

    public TextMessageBody(String message) {
        this.message = message;
    }

    /**
     * Reads back the single string that writeToParcel writes.
     */
    private TextMessageBody(Parcel in) {
        this.message = in.readString();
    }

    @Override
    public String getMessage() {
        return this.message;
    }

    /**
     * Quotes the text, so hello gives txt:"hello" and a null message gives txt:"null".
     */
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

    public static final Creator<TextMessageBody> CREATOR = new Creator<TextMessageBody>() {
        @Override
        public TextMessageBody createFromParcel(Parcel in) {
            return new TextMessageBody(in);
        }

        @Override
        public TextMessageBody[] newArray(int size) {
            return new TextMessageBody[size];
        }
    };
}
