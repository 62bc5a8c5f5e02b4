// Stand-in for the old WeChat SDK's BaseResp (com.tencent.mm.sdk, not served by Maven Central): WeChat's answer to a
// request; errCode is one of ErrCode's.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    /**
     * Only three codes are defined here; the library also defines ERR_COMM, ERR_SENT_FAILED and
     * ERR_UNSUPPORT.
     */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
}
