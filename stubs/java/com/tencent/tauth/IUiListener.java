package com.tencent.tauth;

/**
 * Stand-in for QQ's open SDK result callback (not served by any registry): how a QQ share or
 * sign-in handed to the QQ app ended.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError uiError);

    void onCancel();
}
