/*
 * Builds a request for the goods type list. It sets only the URL and tag and adds no parameters,
 * not even the token or timestamp.
 */
package com.evlato.liuda.netWork.user2;

import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;

public class GoodsTypeRequest extends RequestPackage {

    /**
     * Uses a query string on ownerUrl instead of a path segment like the other requests.
     */
    public static String url = HttpManager.ownerUrl + "?c=common.goodstype";

    public static RequestPackage create() {

        GoodsTypeRequest req = null;
        req = new GoodsTypeRequest();

        req.setUrl(url);
        req.setRequestTag("goodstype req");

        return req;
    }
}
