/*
 * Shows the video play layout and adds no behavior of its own beyond setting the content view.
 */
package com.evlato.liuda.ui.screen.points.subpages;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.evlato.liuda.R;

public class VideoPlayActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
    }

}
