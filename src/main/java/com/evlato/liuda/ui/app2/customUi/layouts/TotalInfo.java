/*
 * Shows up to four label/content blocks inflated from layout_mcn_total_info, finding each block's
 * views by building id names at run time, such as layout2 or tvContent2, and resolving them with
 * getIdentifier. setTotal controls how many blocks are visible, while setLabel and setContent fill
 * one block and also make that block visible. Dividers named line0 to line3 are hidden once when
 * the view is built.
 */
package com.evlato.liuda.ui.app2.customUi.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.utils.StringTools;

public class TotalInfo extends LinearLayout {

  private Context context;


  public TotalInfo(Context context) {
    super(context);
    initView(context);
  }

  public TotalInfo(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  private void initView(Context context) {
    this.context = context;
    LayoutInflater inflater = LayoutInflater.from(context);
    inflater.inflate(R.layout.layout_mcn_total_info, this);
    LayoutParams vp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    setLayoutParams(vp);
    this.context = context;
    hideDividers();


  }

  public void setLabel(int index, String label) {
    // The index must match an id named layoutN in the inflated layout; the matching tvLabelN view
    // is optional and skipped when absent.
    View v = findViewById(getResources().getIdentifier("layout" + index, "id", context.getPackageName()));
    v.setVisibility(View.VISIBLE);
    TextView tv = (TextView) findViewById(getResources().getIdentifier("tvLabel" + index, "id", context.getPackageName()));
    if (tv != null) {
      StringTools.setHtmlText(tv, label);
    }

  }

  /**
   * Array order maps to block index, so labels[0] goes to tvLabel0 and labels[3] to tvLabel3.
   */
  public void setLabels(String[] labels) {
    for (int i = 0; i < labels.length; i++) {
      setLabel(i, labels[i]);
    }
  }

  public void setContent(int index, String content) {
    View v = findViewById(getResources().getIdentifier("layout" + index, "id", context.getPackageName()));
    v.setVisibility(View.VISIBLE);
    TextView tv = (TextView) findViewById(getResources().getIdentifier("tvContent" + index, "id", context.getPackageName()));
    if (tv != null) {
      StringTools.setHtmlText(tv, content);
    }

  }

  public void setContents(String[] contents) {
    for (int i = 0; i < contents.length; i++) {
      setContent(i, contents[i]);
    }
  }

  private void hideDividers() {
    for (int i = 0; i < 4; i++) {
      // A divider id that the layout does not define is skipped by the null check.
      View v = findViewById(getResources().getIdentifier("line" + i, "id", context.getPackageName()));
      if (v != null) {
        v.setVisibility(View.GONE);
      }

    }
  }

  /**
   * Covers indices 0 to 3, so the layout must define layout0 through layout3.
   */
  private void hideLayouts() {
    for (int i = 0; i < 4; i++) {
      View v = findViewById(getResources().getIdentifier("layout" + i, "id", context.getPackageName()));
      v.setVisibility(View.GONE);


    }
  }

  /**
   * Hides every block, then shows the first num: setTotal(2) leaves layout0 and layout1 visible
   * and hides layout2 and layout3; num must not exceed the number of layoutN ids.
   */
  public void setTotal(int num) {
    hideLayouts();
    for (int i = 0; i < num; i++) {
      View v = findViewById(getResources().getIdentifier("layout" + i, "id", context.getPackageName()));
      v.setVisibility(View.VISIBLE);

    }
  }
}
