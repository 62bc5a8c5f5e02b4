/*
 * Holds a time value together with its text form; clear resets both to empty strings, and copy
 * takes both from another instance.
 */
package com.evlato.liuda.model.app2.offers;

public class AuditTime {
    public String time ;
    public String time_text ;

    public AuditTime() {
        time = "";
        time_text = "";
    }

    public void clear() {
        time = "";
        time_text = "";
    }

    public void copy(AuditTime targetData) {
        this.time = targetData.time;
        this.time_text = targetData.time_text;
    }

}
