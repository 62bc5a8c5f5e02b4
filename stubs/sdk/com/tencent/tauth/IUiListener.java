// Stand-in for QQ Connect's IUiListener (com.tencent.tauth, not served by Maven Central): the answer to a sign-in
// or share.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
