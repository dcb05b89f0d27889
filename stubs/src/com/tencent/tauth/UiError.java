// Stand-in for the QQ Open SDK's UiError: the error handed to IUiListener.onError.
package com.tencent.tauth;

public class UiError {

    public String errorMessage;
    public String errorDetail;

    /**
     * Only a message and a detail are kept in this stub; the QQ SDK's UiError also has a public
     * int errorCode and takes it as its first constructor argument.
     */
    public UiError(String errorMessage, String errorDetail) {
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
