/*
 * Base class for message bodies that carry a file. It stores the file's name, local and remote
 * locations and a secret, and it tracks whether the download has finished so a callback can be
 * told.
 */
package com.brilanex.blueface.app.chat.MessageBody;

public abstract class FileMessageBody extends MessageBody {
    /**
     * Both fields are transient, so Java serialization skips the callback and the downloaded flag.
     */
    transient public ChatCallBack downloadCallback = null;
    transient public boolean downloaded = false;
    String fileName = null;
    String localUrl = null;
    String remoteUrl = null;
    String secret = null;

    public void setDownloadCallback(ChatCallBack callBack) {
        // If the download has already finished, the callback fires at once with progress 100 and
        // then success, and it is not stored. Otherwise it is kept in downloadCallback for later.
        // The callback must be non-null.
        if (this.downloaded) {
            callBack.onProgress(100, null);
            callBack.onSuccess();
        } else
            this.downloadCallback = callBack;
    }


    public String getFileName() {
        return this.fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getLocalUrl() {
        return this.localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;

    }

    public String getRemoteUrl() {
        return this.remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getSecret() {
        return this.secret;
    }
}
