/*
 * A label and a region text from layout_region_menu, whose text colors follow the enabled state:
 * black when enabled and grey when disabled. setRegion and getRegion write and read the region
 * text.
 */
package com.evlato.liuda.ui.customUI.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlato.liuda.R;

public class RegionMenu extends RelativeLayout {
    private TextView label;
    private TextView region;

    public RegionMenu(Context context, AttributeSet arr) {
        super(context, arr);
        LayoutInflater.from(context).inflate(R.layout.layout_region_menu, this);

        label = (TextView) findViewById(R.id.tvLabel);

        region = (TextView) findViewById(R.id.tvRegion);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Both texts change color together, so the whole menu looks disabled at once.
        if(enabled){
            label.setTextColor(0xff000000);
            region.setTextColor(0xff000000);
        }else{
            label.setTextColor(0xff7C7C7C);
            region.setTextColor(0xff7C7C7C);
        }
    }

    public void setRegion(String content) {
        region.setText(content);
    }

    public String getRegion() {
        return region.getText().toString();
    }

    public TextView getTvRegion() {
        return region;
    }

    public void setTvRegion(TextView region) {
        // Replaces the view that setRegion, getRegion and setEnabled act on. The inflated view
        // stays in the layout.
        this.region = region;
    }


}
