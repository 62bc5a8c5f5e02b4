/*
 * A plain holder filled by FlowerParser and later given its downloaded photo through setBitmap;
 * name and photo start as "" and the bitmap as null.
 */
package com.evlato.liuda.model;

import android.graphics.Bitmap;

/**
 * One flower of the demo catalogue (FlowersActivity): its product id, name, photo file name and
 * the photo once downloaded.
 */
public class Flower {
    private int productId;
    private String name = "";
    private String photo = "";
    private Bitmap bitmap;

    /**
     * The int is boxed on return, so the result is never null; a flower whose id was never set
     * reads 0.
     */
    public Integer getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
