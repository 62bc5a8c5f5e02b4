package com.evlato.liuda.ui.customUI.viewPages.transformers;

/**
 * The same banner page effect as SwitcherPageTransformer, under the name its screen uses.
 */
public class BannerPageTransformer extends SwitcherPageTransformer {
}
