/*
 * Builds the request that switches the cpm account to the given media id. The package is created
 * as its own class and aimed at the cpcmuser path. It sends the shared fields without source, plus
 * the user's weiqtoken and mediaid.
 */
package com.evlato.liuda.netWork.cpcm;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class CpmAccountSwitch extends RequestPackage {
    public static String path = "/cpcm/cpcmuser";
    public static RequestPackage create(String id){
        RequestPackage p = new CpmAccountSwitch();
        p.setUrl(path);
        p.setRequestTag("cpm account switch req");

        p.addParam("bid", "1106");
        p.addParam("version", "v1.0.0");
        p.addParam("timestamp", TimeTools.getCompactTimestamp());
        p.addParam("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
        p.addParam("mediaid", id);
        return p;
    }
}
