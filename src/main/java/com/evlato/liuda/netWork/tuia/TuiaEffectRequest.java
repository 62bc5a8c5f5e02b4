/*
 * Builds a request that logs an ad effect event for an order id to an external endpoint, given as
 * a full URL rather than a relative path. The fixed subType and advertKey are always added, while
 * ip and ua are added only when SystemTools returns a non-blank value.
 */
package com.evlato.liuda.netWork.tuia;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.SystemTools;

public class TuiaEffectRequest extends RequestPackage {

    public static String url = "https://activity.tuia.cn/log/effect/v2/";


    public static RequestPackage buildEffectLog(String oId) {
        RequestPackage requestPackage = new RequestPackage();
        requestPackage.setUrl(url);
        requestPackage.setRequestTag("tuia req");

        requestPackage.addParam("a_oId", oId);
        requestPackage.addParam("subType", "1");
        requestPackage.addParam("advertKey", "YOUR_TUIA_ADVERT_KEY");

        String ip = SystemTools.getLocalIpAddress(Application.getInstance());
        // A blank ip leaves the key out entirely instead of sending an empty value; the ua check
        // below works the same way.
        if (!StringTools.isBlank(ip)) {
            requestPackage.addParam("ip", ip);
        }

        String userAgent = SystemTools.getUserAgent(Application.getInstance());
        if (!StringTools.isBlank(userAgent)) {
            requestPackage.addParam("ua", userAgent);
        }

        return requestPackage;

    }
}
