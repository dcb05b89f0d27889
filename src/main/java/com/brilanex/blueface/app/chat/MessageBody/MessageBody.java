/*
 * Common parent for chat message bodies. Each one is Parcelable and supplies a one-line summary
 * through getMessage.
 */
package com.brilanex.blueface.app.chat.MessageBody;

import android.os.Parcelable;

public abstract class MessageBody implements Parcelable {
    public abstract String getMessage();
}
