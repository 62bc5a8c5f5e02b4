/*
 * Watches an Activity's decor view on every layout pass and compares the visible window height
 * with the last recorded height. A shrink of more than 200 pixels is reported as the keyboard
 * shown and a growth of more than 200 as hidden, each with the size of the change. attach builds
 * the watcher and then sets its listener.
 */
package com.evlato.liuda.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardWatcher {
    private View rootView;
    /**
     * Zero means no height has been measured yet, so the first layout pass only stores the height.
     */
    int lastHeight;
    private KeyboardListener listener;

    public KeyboardWatcher(Activity activity) {
        super();
        // 获取activity的根视图
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(

                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {

                        // 获取当前根视图在屏幕上显示的大小
                        Rect r = new Rect();
                        rootView.getWindowVisibleDisplayFrame(r);

                        int height = r.height();
                        System.out.println("" + height);
                        if (lastHeight == 0) {
                            lastHeight = height;
                        } else {
                            if (lastHeight != height) {
                                // 高度不一致
                                if (lastHeight - height > 200) {
                                    if (listener != null) {
                                        listener.onKeyboardShown(lastHeight - height);
                                    }
                                    lastHeight = height;
                                } else if (height - lastHeight > 200) {
                                    if (listener != null) {
                                        listener.onKeyboardHidden(height - lastHeight);
                                    }
                                    lastHeight = height;
                                }
                            }
                        }
                    }
                });
    }

    /**
     * The listener is set only through attach, after the constructor has registered the layout
     * callback; any pass before that finds a null listener and only updates lastHeight.
     */
    private void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public static void attach(Activity activity, KeyboardListener listener) {
        KeyboardWatcher watcher = new KeyboardWatcher(activity);
        watcher.setListener(listener);
    }

    public interface KeyboardListener {
        void onKeyboardShown(int height);

        void onKeyboardHidden(int height);
    }

}
