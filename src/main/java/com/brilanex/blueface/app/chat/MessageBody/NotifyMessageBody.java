/*
 * Parses a system notification payload into a title, content, an optional image path and an
 * optional jump target, and uses the title in brackets as its summary. A jump target that starts
 * with "page:" is resolved to a class through Utils.getActivityForStr. For any other target, cls
 * stays null while jumpUrl is kept.
 */
package com.brilanex.blueface.app.chat.MessageBody;

import android.os.Parcel;
import android.text.TextUtils;

import com.brilanex.blueface.app.common.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyMessageBody extends MessageBody {
    private String message;
    private String title;
    private String content;
    private String imgPath;
    private String jumpUrl;
    private Class<?> cls;

    public NotifyMessageBody(String message) {
        this.message = message;
        try {
            JSONObject jsb = new JSONObject(message);
            // "title" and "content" are required, and if either is missing the optional keys are
            // not read at all.
            this.title = jsb.getString("title");
            this.content = jsb.getString("content");
            // For the optional keys, an absent key, an empty value and the literal text "null" in
            // any case all end up as null, so callers only need to test for one case.
            if (jsb.has("imgPath")) {
                this.imgPath = jsb.getString("imgPath");
                if(TextUtils.isEmpty(this.imgPath)||"null".equalsIgnoreCase(this.imgPath)){
                    this.imgPath = null;
                }
            }
            if(jsb.has("jumpUrl")){
                this.jumpUrl = jsb.getString("jumpUrl");
                if(TextUtils.isEmpty(this.jumpUrl)||"null".equalsIgnoreCase(this.jumpUrl)){
                    this.jumpUrl = null;
                }else {
                    String prefix = "page:";
                    int find = this.jumpUrl.indexOf(prefix);
                    // The prefix must be at index 0. For example, "page:Foo" gives clsStr "Foo",
                    // while "x page:Foo" or a web link leaves cls null.
                    if(find == 0){
                        String clsStr = this.jumpUrl.substring(prefix.length());
                        this.cls = Utils.getActivityForStr(clsStr);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getMessage() {
        // If the title was never parsed, this returns "[null]".
        return "[" + this.title + "]";
    }

    private NotifyMessageBody(Parcel in) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public static final Creator<NotifyMessageBody> CREATOR = new Creator<NotifyMessageBody>() {
        @Override
        public NotifyMessageBody createFromParcel(Parcel in) {
            return new NotifyMessageBody(in);
        }

        @Override
        public NotifyMessageBody[] newArray(int size) {
            return new NotifyMessageBody[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /**
     * Returns the imgPath value, which is null when the key was absent, blank or "null".
     */
    public String getPicPath() {
        return imgPath;
    }

    public String getJumpUrl(){
        return this.jumpUrl;
    }

    public Class<?> getCls(){
        return this.cls;
    }
}
