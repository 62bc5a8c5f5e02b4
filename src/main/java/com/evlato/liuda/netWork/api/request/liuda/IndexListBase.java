/*
 * Holds only a path field. IndexList.indexList creates instances of this class but sets their URL
 * from IndexList.path.
 */
package com.evlato.liuda.netWork.api.request.liuda;

import com.evlato.liuda.netWork.RequestPackage;

public class IndexListBase extends RequestPackage {
    public static String path = "/cpcs/indexlist";
}
