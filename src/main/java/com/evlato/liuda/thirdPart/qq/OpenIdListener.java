package com.evlato.liuda.thirdPart.qq;

public interface OpenIdListener {
    void onResult2(String result);
}
