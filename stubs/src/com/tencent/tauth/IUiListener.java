// Stand-in for the QQ Open SDK's IUiListener: the callback of QQ login, share and API calls.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
