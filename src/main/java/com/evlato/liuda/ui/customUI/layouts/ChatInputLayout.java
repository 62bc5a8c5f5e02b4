/*
 * Chat input bar: a text field, a send button that replaces the extend button once text is typed,
 * and an extend panel with a picture chooser. The extend button toggles the panel and the soft
 * keyboard in opposite directions, and touching the field hides the panel. The picture chooser
 * launches ImagesSelectorActivity from the host activity. Send passes the text to the
 * SendListener, clears the field and hides the keyboard. setActivity must be called before the
 * picture chooser or send button is used, since both rely on that activity.
 */
package com.evlato.liuda.ui.customUI.layouts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.utils.SystemTools;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.util.ArrayList;

public class ChatInputLayout extends LinearLayout {

    public EditText inputEdit;
    public ImageView extendButton;
    private RelativeLayout choosePicLayout;
    public Button sendButton;
    public LinearLayout extendLayout;
    /**
     * Replaced by an empty list on each picker launch and passed as the initial selection, so the
     * picker never starts with images preselected.
     */
    public ArrayList<String> selectedImages;

    private Context context;
    /**
     * Host activity, set only through setActivity; the picker result returns to its
     * onActivityResult with request code 3.
     */
    private Activity activity;


    public ChatInputLayout(Context context) {
        super(context);
        init(context);

    }

    public ChatInputLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    private void init(Context context) {
        this.context = context;
        View rootLayout = LayoutInflater.from(context).inflate(R.layout.layout_chat_input, this);
        inputEdit = (EditText) rootLayout.findViewById(R.id.et_input);
        sendButton = (Button) rootLayout.findViewById(R.id.btn_send);
        extendLayout = (LinearLayout) rootLayout.findViewById(R.id.ll_extend);
        extendButton = (ImageView) rootLayout.findViewById(R.id.iv_extend);
        choosePicLayout = (RelativeLayout) rootLayout.findViewById(R.id.rl_choose_pic);
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        extendButton.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Opening the panel hides the keyboard; closing it toggles the keyboard with
                // HIDE_NOT_ALWAYS, which brings it back when it is hidden.
                if (extendLayout.getVisibility() == GONE) {
                    extendLayout.setVisibility(VISIBLE);
                    imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0); //强制隐藏键盘
                } else {
                    extendLayout.setVisibility(GONE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
        //当输入框有焦点时 选择图片栏隐藏
        inputEdit.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && extendLayout.getVisibility() == VISIBLE) {
                    extendLayout.setVisibility(View.GONE);
                }
                // Returning false leaves the event to the EditText, so focus and cursor placement
                // still happen after the panel is hidden.
                return false;
            }
        });
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text, even a single character, swaps the extend button for a send
                // button with white text; clearing the field swaps them back.
                if (s.length() > 0) {
                    extendButton.setVisibility(GONE);
                    sendButton.setVisibility(VISIBLE);
                    sendButton.setTextColor(0xffffffff);
                    sendButton.setBackgroundResource(R.drawable.btn_with_corners_red6);
                } else {
                    extendButton.setVisibility(VISIBLE);
                    sendButton.setVisibility(GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        choosePicLayout.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                selectedImages = new ArrayList<>();
                //创建intent
                Intent multiSelectorIntent = new Intent(activity, ImagesSelectorActivity.class);
                //整型数据9，告诉ImagesSelectorActivity用户最多只能选择9个图片，用户选择的图片数目不能超过此数目
                multiSelectorIntent.putExtra("selector_max_image_number", 9);
                //整型数据100000，告诉ImagesSelectorActivity图片选择的最小阈值
                multiSelectorIntent.putExtra("selector_min_image_size", 100000);
                //布尔数据，告诉ImagesSelectorActivity是否需要显示Camera
                multiSelectorIntent.putExtra("selector_show_camera", true);
                //ArrayList<String> 告诉ImagesSelectorActivity有哪些图片需要被显示。
                multiSelectorIntent.putStringArrayListExtra("selector_initial_selected_list", selectedImages);
                activity.startActivityForResult(multiSelectorIntent, 3);
            }
        });

        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if(sendListener!=null){
                    // The text is read before the field is cleared. Clearing it also fires
                    // onTextChanged with empty text, which hides the send button again.
                    sendListener.onClickSend(inputEdit.getText().toString());
                }
                inputEdit.setText("");
                // SystemTools.hideSoftInput receives the host activity, so this step also depends
                // on setActivity.
                SystemTools.hideSoftInput(activity);

            }
        });


    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Makes the field focusable by both key and touch before requesting focus, since requestFocus
     * has no effect on a view that is not focusable.
     */
    private void setEditFocus(EditText inputEdit) {
        inputEdit.setFocusable(true);
        inputEdit.setFocusableInTouchMode(true);
        inputEdit.requestFocus();
        inputEdit.requestFocusFromTouch();
    }


    protected  SendListener sendListener;
    /**
     * Callback for the send button. At most one listener is held, and setSendListener replaces it;
     * without one, send still clears the field.
     */
    public  interface  SendListener{
        void onClickSend(String edittext);
    }
    public void setSendListener(SendListener sendListener){
        this.sendListener=sendListener;
    }
}
