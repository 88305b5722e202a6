/* Stand-in for the QQ open SDK (not served by Maven Central): only the members the app calls. No QQ app is on this device, so a share ends in onError. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
