/*
 * A message text with the listener to run when it is clicked; both fields start null.
 */
package com.evlato.liuda.model.common;

import android.view.View;

/**
 * 发送的需要自动消除的消息数据
 */
public class NewsData {
    public String msg;
    public View.OnClickListener onClickListener;
}
