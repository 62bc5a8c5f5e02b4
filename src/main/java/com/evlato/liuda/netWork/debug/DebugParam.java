/*
 * Holds one name and value pair that DebugRequest adds as a request parameter.
 */
package com.evlato.liuda.netWork.debug;

// for test
public class DebugParam {
    public String name;
    public String value;
}
