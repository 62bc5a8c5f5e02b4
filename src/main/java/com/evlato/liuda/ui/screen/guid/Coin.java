/*
 * A LinearLayout that inflates the coin particle layout into itself and carries its own per-frame
 * fall speed, which GuideActivity sets and applies on each frame.
 */
package com.evlato.liuda.ui.screen.guid;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.evlato.liuda.R;

public class Coin extends LinearLayout {

    //region property
    public int xOffset = 0; // x轴方向偏移多少像素
    public int fallSpeed = 0; // 速度，每帧多少像素
    //endregion

    //region lifecycle
    public Coin(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_coin_particle, this);
    }
    //endregion
}
