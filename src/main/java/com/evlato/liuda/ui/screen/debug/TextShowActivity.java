/*
 * Debug screen that previews the shared text sizes from UiDataHelper. onCreate adds views to the
 * layout container in this order: black labels at the extra-large, large, normal and small sizes;
 * a grey label at the medium size; then two edit fields at the medium size. Every view gets
 * wrap_content in both directions, so each row is only as wide as its content. The two edit fields
 * share text size, params and hint and differ only in background drawable, which puts the two
 * input styles side by side.
 */
package com.evlato.liuda.ui.screen.debug;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.screen.bases.BaseActivity;

public class TextShowActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_show);

        Header header = (Header) findViewById(R.id.header);
        header.setTitle(R.string.text_show_title);

        LinearLayout layout = (LinearLayout) findViewById(R.id.layout);

        TextView extraLargeTextView = new TextView(this);
        // This params object is used only by this view; each later view builds its own with the
        // same values.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        extraLargeTextView.setLayoutParams(layoutParams);
        extraLargeTextView.setTextColor(Color.BLACK);
        // The size is set explicitly in SP, so the UiDataHelper values scale with the user's
        // font-size setting.
        extraLargeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, UiDataHelper.textSizeXLarge);
        extraLargeTextView.setText(R.string.extraLageFontSiz);
        layout.addView(extraLargeTextView);

        TextView largeTextView = new TextView(this);
        largeTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        largeTextView.setTextColor(Color.BLACK);
        // Same pattern as above, with the large size value.
        largeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, UiDataHelper.textSizeLarge);
        largeTextView.setText(R.string.lageFontSiz);
        layout.addView(largeTextView);

        TextView regularTextView = new TextView(this);
        regularTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        regularTextView.setTextColor(Color.BLACK);
        // Uses the same normal size that the stock check box on the button preview screen uses.
        regularTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, UiDataHelper.textSizeNormal);
        regularTextView.setText(R.string.regularFontSiz);
        layout.addView(regularTextView);

        TextView smallTextView = new TextView(this);
        smallTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        smallTextView.setTextColor(Color.BLACK);
        // The small size is the last of the black sample labels.
        smallTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, UiDataHelper.textSizeSmall);
        smallTextView.setText(R.string.smallFontSiz);
        layout.addView(smallTextView);

        TextView inputTextView = new TextView(this);
        inputTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // An opaque grey set as a literal ARGB value sets this label apart from the black ones
        // above.
        inputTextView.setTextColor(0xFF7C7C7C);
        inputTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, UiDataHelper.textSizeMedium);
        inputTextView.setText(R.string.inputFontSiz);
        layout.addView(inputTextView);

        EditText inputEditText01 = new EditText(this);
        // The medium size matches the label above, so the label text and the typed text can be
        // compared at the same size.
        inputEditText01.setTextSize(TypedValue.COMPLEX_UNIT_SP, UiDataHelper.textSizeMedium);
        inputEditText01.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The only difference from the next field is this background resource; the hint reuses the
        // label text.
        inputEditText01.setBackgroundResource(R.drawable.custom_input_bg);
        inputEditText01.setHint(R.string.inputFontSiz);
        layout.addView(inputEditText01);

        EditText inputEditText02 = new EditText(this);
        inputEditText02.setTextSize(TypedValue.COMPLEX_UNIT_SP, UiDataHelper.textSizeMedium);
        inputEditText02.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // A different input background with otherwise identical settings, for comparison with the
        // field above.
        inputEditText02.setBackgroundResource(R.drawable.custom_input);
        inputEditText02.setHint(R.string.inputFontSiz);
        layout.addView(inputEditText02);


    }
}
