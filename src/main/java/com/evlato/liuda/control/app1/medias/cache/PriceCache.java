/*
 * Keeps one shared pair of double prices and an enabled flag, created lazily by getInstance() with
 * double-checked locking. The flag has only a getter.
 */
package com.evlato.liuda.control.app1.medias.cache;

public class PriceCache {
    // A 价格
    private double priceA;
    // B 价格
    private double priceB;
    // 价格是否启用
    private boolean enabled;

    private static PriceCache instance = null;

    private PriceCache() {
        priceA = 0;
        priceB = 0;

        enabled = false;
    }

    public static PriceCache getInstance() {
        if (instance == null) {
            synchronized (PriceCache.class) {
                if (instance == null) {
                    instance = new PriceCache();
                }
            }
        }
        return instance;
    }

    /**
     * Sets the same values as the constructor, so a reset cache matches a newly created one.
     */
    public void reset() {
        priceA = 0;
        priceB = 0;

        enabled = false;
    }

    public double getPriceA() {
        return priceA;
    }

    public void setPriceA(double priceA) {
        this.priceA = priceA;
    }

    public double getPriceB() {
        return priceB;
    }

    public void setPriceB(double priceB) {
        this.priceB = priceB;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
