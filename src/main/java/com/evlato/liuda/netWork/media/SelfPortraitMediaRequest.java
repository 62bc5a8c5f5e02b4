/*
 * Builds the self portrait media request with the path, a tag and the fixed bid, version,
 * timestamp and system parameters. Unlike MokaListRequest it sends no weiqtoken, so it reads
 * nothing from UserInfoManager.
 */
package com.evlato.liuda.netWork.media;

import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class SelfPortraitMediaRequest extends RequestPackage{
    public static String path = "/media/selfPortraitMedia";

    public static RequestPackage create(){
        RequestPackage requestPackage = new SelfPortraitMediaRequest();
        requestPackage.setUrl(path);
        requestPackage.setRequestTag("self media req");
        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());
        requestPackage.addParam("system", "android");
        return requestPackage;
    }
}
