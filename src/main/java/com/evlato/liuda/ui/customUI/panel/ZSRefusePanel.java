/*
 * Shows a list of refusal reasons with one row marked selected, plus a free-text field, and
 * removes itself from its parent when the background layout is clicked. init inflates the layout,
 * clears the isSelected flag on every reason from UiDataHelper, marks the item at position 0, and
 * wires the list and text listeners. A row click clears all flags and marks the clicked row.
 * getData later rescans the reason list for a set flag to decide which adapter item to return. The
 * text watcher keeps data.otherContent in step with the input, with '#' removed and a 30-character
 * cap.
 */
package com.evlato.liuda.ui.customUI.panel;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.control.app1.detail.SimpleRefuseListAdapter;
import com.evlato.liuda.model.common.RefuseData;
import com.evlato.liuda.ui.customUI.buttons.WqButton;
import com.evlato.liuda.ui.customUI.lists.ExpandableHeightListView;
import com.evlato.liuda.ui.customUI.texts.TextInput;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZSRefusePanel extends FrameLayout {

	/**
	 * Only its otherContent is used here: the text typed into otherInput, which getReason returns.
	 */
	private RefuseData data;

	/**
	 * Position passed to adapter.getItem. It starts at 0, so the first reason is preselected, and
	 * is then set from the clicked row id or from the id found by getData. getId also returns it.
	 */
	private int selectedId = 0;
	
	private SimpleRefuseListAdapter adapter;
	
	private TextInput otherInput;

	public ZSRefusePanel(Context context) {
		super(context);
		// The layout must be inflated before init, because init looks up list, tvOther and bg by
		// id.
		LayoutInflater.from(context).inflate(R.layout.layout_refuse_panel, this);
		this.init(context);
	}

	public ZSRefusePanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.layout_refuse_panel, this);
		this.init(context);
	}

	private void init(Context context) {
		data = new RefuseData();
		// Clears every reason's flag so that only the item marked below starts selected.
		this.setAllSelected(false);
		ExpandableHeightListView mListView = (ExpandableHeightListView) this
				.findViewById(R.id.list);
		mListView.setExpanded(true);
		adapter = new SimpleRefuseListAdapter(context, R.layout.list_item_selected, UiDataHelper.getRefuseReasonsSecond());
		adapter.getItem(selectedId).isSelected = true;
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {
				VdsAgent.onItemClick(this, adapterView, view, i, l);

				setAllSelected(false);
				
				// Uses the row id l as the position for getItem; the log below reads the type of
				// that same item.
				selectedId = (int) l;
				adapter.getItem(selectedId).isSelected = true;
				// Redraws the rows so the cleared flags and the new one show.
				adapter.notifyDataSetChanged();
				
				Log.d("ZSRefusePanel", "click item:" + l
						+ "    type :" + adapter.getItem(selectedId).type);

			}
		});

		    otherInput = (TextInput) this.findViewById(R.id.tvOther);
		
		otherInput.setVisibility(View.VISIBLE);
		otherInput.addTextChangedListener(new TextWatcher() {
                   @Override
                   public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                   }

                   @Override
                   public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                       // Runs on every edit, including edits caused by the setText calls below, so
                       // otherContent is re-read from the field each time.
                       data.otherContent = otherInput.getText().toString();
                       String s = stripHashes(data.otherContent);
                       // Example: typing 'a#b' gives s = 'ab', which differs, so the field is
                       // rewritten without the '#'.
                       if (!data.otherContent.equals(s)) {
                           otherInput.setText(s);
                       }
                       // The limit tests the trimmed length but cuts the untrimmed text. With 31
                       // visible characters, only the first 30 are kept and a toast says the
                       // refusal reason cannot exceed 30 characters.
                       if (data.otherContent.trim().length() > 30) {
                           otherInput.setText(data.otherContent.substring(0, 30));
                           CalloutManager.getInstance().showHtmlToast("拒单原因不能超过30字");
                       }
                       // Puts the cursor back at the end of the text after any rewrite above.
                       otherInput.setSelection(otherInput.length());
                   }

                   @Override
                   public void afterTextChanged(Editable editable) {
                   }
               });
		
		((LinearLayout) this.findViewById(R.id.bg))
				.setOnClickListener(new OnClickListener() {

					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						// A click on the bg layout closes the panel.
						dismiss();
					}
				});
	}
	
	/**
	 * Sets the same flag on every reason in UiDataHelper's list. Callers pass false to clear the
	 * selection before marking one item.
	 */
	private void setAllSelected(boolean isSelected){
		List<RefuseData> list =  UiDataHelper.getRefuseReasonsSecond();
		for(RefuseData data : list){
			data.isSelected = isSelected;
		}
	}

	/**
	 * Takes the id of the last reason whose flag is set; if none is set, selectedId keeps its
	 * earlier value. That id is then used as an adapter position, so the result is the adapter
	 * item at that index.
	 */
	public RefuseData getData() {
		List<RefuseData> list =  UiDataHelper.getRefuseReasonsSecond();
		for(RefuseData data : list){
			Log.d("ZSRefusePanel", "item id:"+data.id+"/"+data.isSelected);
			if(data.isSelected){
				selectedId = data.id;
			}
		}
		return adapter.getItem(selectedId);
	}

	public String getReason() {
		return data.otherContent;
	}

	public WqButton getSubmitButton() {
		return (WqButton) this.findViewById(R.id.btnSubmit);
	}

	
	
	/**
	 * Overrides the view id: returns the selected reason index instead of any id set on the view.
	 */
	@Override
	public int getId() {
		return selectedId;
	}

	/**
	 * Detaches the panel from its parent; does nothing if it is not attached.
	 */
	public void dismiss() {
		ViewGroup parent = (ViewGroup) this.getParent();
		if (parent != null) {
			parent.removeView(this);
		}
	}

    /**
     * Removes every '#' character, so '#a##b' becomes 'ab'. The pattern is compiled again on each
     * call.
     */
    public static String stripHashes(String str) {
        Pattern pt = Pattern.compile("[#]");
        Matcher m = pt.matcher(str);
        return m.replaceAll("");
    }
}
