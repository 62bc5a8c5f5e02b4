/*
 * Debug screen that previews shapes built by ShapeDrawables. Five image views from the layout
 * receive two rectangles, a circle and two rounded rectangles, each built with its own fill and
 * stroke colours.
 */
package com.evlato.liuda.ui.screen.debug;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evlato.liuda.R;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.screen.bases.BaseActivity;
import com.evlato.liuda.utils.ShapeDrawables;

public class DrawShowActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draw_show);

        Header header = (Header) findViewById(R.id.header);
        header.setTitle(R.string.draw_show_title);

        LinearLayout layout = (LinearLayout) findViewById(R.id.layout1);
        ImageView imageView1 = (ImageView) findViewById(R.id.imageView1);
        ImageView imageView2 = (ImageView) findViewById(R.id.imageView2);
        ImageView imageView3 = (ImageView) findViewById(R.id.imageView3);
        ImageView imageView4 = (ImageView) findViewById(R.id.imageView4);
        ImageView imageView5 = (ImageView) findViewById(R.id.imageView5);

        // The 200, 50 and 1.5f arguments recur in the rectangle calls, so the previews differ
        // mainly in shape kind and colours.
        imageView1.setImageDrawable(ShapeDrawables.rectDrawable(200, 50,
                Color.GREEN, 1.5f, Color.RED));

        imageView2.setImageDrawable(ShapeDrawables.rectDrawable(200, 50,
                Color.TRANSPARENT, 1.5f, 0xFFFF3E59));

        // The circle call takes a single 50 where the rectangles take 200 and 50, plus the same
        // 1.5f and a pair of colours.
        imageView3.setImageDrawable(ShapeDrawables.circleDrawable(50,
                Color.BLUE, 1.5f, Color.RED));

        // The two rounded rectangles share every argument except the last colour, so that colour
        // is the only difference between them.
        imageView4.setImageDrawable(ShapeDrawables.roundRectDrawable(200, 50, 5,
                Color.TRANSPARENT, 1.5f, 0xFFFF3E59));

        imageView5.setImageDrawable(ShapeDrawables.roundRectDrawable(200, 50, 5,
                Color.TRANSPARENT, 1.5f, Color.LTGRAY));


    }
}
