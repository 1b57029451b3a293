// Stand-in for the Tencent QQ Connect SDK's com.tencent.tauth.IUiListener, not the vendor's code.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError uiError);

    void onCancel();

    void onWarning(int code);
}
