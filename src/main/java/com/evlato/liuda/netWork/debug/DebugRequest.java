/*
 * Builds a request to any URL with caller-chosen parameters. create adds bid, version, timestamp
 * and weiqtoken first, then adds each DebugParam in list order.
 */
package com.evlato.liuda.netWork.debug;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

import java.util.ArrayList;
import java.util.Iterator;

// for test
public class DebugRequest extends RequestPackage {

    /**
     * params must not be null, because its iterator is taken without a check. Unlike the other
     * builders, no source field is added.
     */
    public static RequestPackage create(int type, String url, ArrayList<DebugParam> params) {
        DebugRequest request = new DebugRequest();
        request.setUrl(url);
        request.setRequestTag("debug req");
        request.addParam("bid", "1106");
        request.addParam("version", "v1.0.0");
        String ts = TimeTools.getCompactTimestamp();
        request.addParam("timestamp", ts);
        request.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        Iterator<DebugParam> it = params.iterator();
        while (it.hasNext()) {
            DebugParam p = it.next();
            request.addParam(p.name, p.value);
        }
        return request;
    }
}
