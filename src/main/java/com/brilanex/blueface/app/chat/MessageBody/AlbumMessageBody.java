/*
 * Parses a JSON payload about a newly published album post into its post id, text, photo list and
 * creation time, and returns a fixed bracketed label as its summary. All parsing happens in the
 * constructor. A JSON or date parse error is printed and skips the remaining steps, so any fields
 * after the failing step keep their defaults.
 */
package com.brilanex.blueface.app.chat.MessageBody;

import android.os.Parcel;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumMessageBody extends MessageBody {
    private String message;

    private Timestamp happenTime;
    private String friendCircleId;
    private String msg;
    private String[] photoList;

    public AlbumMessageBody(String message) {
        this.message = message;
        try {
            JSONObject jsb = new JSONObject(message);
            // The keys are read in order, so a missing "friendCircleId" also leaves msg, photoList
            // and happenTime null.
            this.friendCircleId = jsb.getString("friendCircleId");

            this.msg = jsb.getString("msg");

            JSONArray photos = jsb.getJSONArray("photoList");
            int len = photos.length();

            // The array is sized to the JSON array's length, so an empty "photoList" gives a
            // zero-length array rather than null.
            this.photoList = new String[len];
            for(int i=0;i<len;i++){
                this.photoList[i] = photos.getString(i);
            }

            // The pattern needs three-digit milliseconds and a numeric zone offset such as +0800.
            // The parsed instant is kept as epoch milliseconds in a Timestamp.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            Date d = formatter.parse(jsb.getString("createTime"));

            this.happenTime = new Timestamp(d.getTime());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getMessage() {
        // The summary is the same for every post and does not use any parsed field.
        return "[发布了新的动态]";
    }

    private AlbumMessageBody(Parcel in) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public static final Creator<AlbumMessageBody> CREATOR = new Creator<AlbumMessageBody>() {
        @Override
        public AlbumMessageBody createFromParcel(Parcel in) {
            return new AlbumMessageBody(in);
        }

        @Override
        public AlbumMessageBody[] newArray(int size) {
            return new AlbumMessageBody[size];
        }
    };

    public Timestamp getHappenTime() {
        return happenTime;
    }
    public String getFriendCircleId() {
        return friendCircleId;
    }
    /**
     * Returns the post text read from the "msg" key.
     */
    public String getAlnumText() {
        return msg;
    }
    public String[] getPhotoList() {
        return photoList;
    }
}
