/*
 * Translates a handful of incoming action codes into another code set through a fixed switch.
 */
package com.evlato.liuda.control;

public class ActionCodeMapper {
    // Unknown codes map to 0.
    public static int mapCode(int originCode){
        int code;
        switch (originCode){
            case 0 :
                code = 2;
                break;
            case 1 :
                code = 4;
                break;

            // Codes 2 and 3 have no case, so for example mapCode(3) falls to the default and
            // returns 0.
            case 4 :
                code = 5;
                break;
            // Code 23 is the only one that passes through unchanged.
            case 23:
                code = 23;
                break;
            default:
                code = 0;
        }
        return code;
    }
}
