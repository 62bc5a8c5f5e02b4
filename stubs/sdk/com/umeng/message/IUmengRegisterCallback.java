// Stand-in for Umeng push's IUmengRegisterCallback (Umeng push SDK, not served by Maven Central): the answer to
// PushAgent.register.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String s, String s1);
}
