// Stand-in for bigkoo Android-PickerView's OnDismissListener (not served by Maven Central): told when a picker
// is dismissed; the argument is the picker.
package com.bigkoo.pickerview.listener;

public interface OnDismissListener {
    void onDismiss(Object o);
}
