/*
 * Pairs a message string with the click handler to run for it, both null until set.
 */
package com.evlato.liuda.model.app2;

import android.view.View;

public class NewsData {
    public String msg;
    public View.OnClickListener onClickListener;
}
