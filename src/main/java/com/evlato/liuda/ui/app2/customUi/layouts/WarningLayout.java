/*
 * Wraps layout_warning as a full-width row holding an icon and an HTML-rendered line of text, with
 * setters for both and getters that return the underlying views.
 */
package com.evlato.liuda.ui.app2.customUi.layouts;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlato.liuda.R;

public class WarningLayout extends LinearLayout {

  private Context context;
  private ImageView iconView;
  private TextView textView;


  public WarningLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }
  public WarningLayout(Context context) {
    super(context);
    initView(context);
  }

  private void initView(Context context) {
    this.context = context;
    LayoutInflater inflater = LayoutInflater.from(context);
    inflater.inflate(R.layout.layout_warning, this);
    LayoutParams vp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    setLayoutParams(vp);

    // The views are looked up once after inflation so the setters need no further lookups.
    iconView = (ImageView) findViewById(R.id.icon);
    textView = (TextView) findViewById(R.id.text);

  }

  public void setIcon(int resId) {
    iconView.setImageResource(resId);
  }

  /**
   * The text is parsed as HTML, so tags such as <b> are rendered rather than shown, and a literal
   * < must be escaped.
   */
  public void setText(String text) {
    textView.setText(Html.fromHtml(text));
  }

  public ImageView getIcon() {
    return iconView;
  }

  public TextView getText() {
    return textView;
  }
}
