package com.evlato.liuda.ui.screen.other;

import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

/**
 * Image picker the app's screens start with the "selector_..." extras; it is the images selector
 * that returns the picked paths in "selector_results".
 */
public class ImageSelectorActivity extends ImagesSelectorActivity {
}
