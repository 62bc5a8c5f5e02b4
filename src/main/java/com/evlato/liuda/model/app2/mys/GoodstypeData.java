/*
 * Pairs a key string with a name string, both starting empty.
 */
package com.evlato.liuda.model.app2.mys;

public class GoodstypeData {
    public String key;
    public String name;

    public GoodstypeData() {
        this.key = "";
        this.name = "";
    }
}
