/*
 * Chat screen: the send button turns the input into a type 1 ChatMessage, shows it and queues a
 * TuLingRequest through HttpManager, and each text in the JSON reply is appended as a type 0
 * message. Replies reach onResponse through the listener registered for the "tuling req" tag in
 * onResume and removed in onPause. The messages list is shared by reference with ChatAdapter, so
 * every add is followed by notifyDataSetChanged and a scroll to the last row.
 */
package com.evlato.liuda.thirdPart.tuling;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jpush.android.api.JPushInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.lists.ExpandableHeightListView;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TuLingActivity extends BaseSwipeBackActivity implements ResponseListener {

    /**
     * Holds the same tag that TuLingRequest.buildRequest sets on its requests; the listener is
     * registered under these tags.
     */
    public static final String[] REQUEST_TAGS = new String[]{"tuling req"};

    /**
     * Backing list handed to ChatAdapter; it is the only store of the conversation and is appended
     * to from onClick and onResponse.
     */
    private ArrayList<ChatMessage> messages = new ArrayList<>();

    private ChatAdapter chatAdapter;
    private ExpandableHeightListView messageList;
    private EditText inputEditText;
    private Button sendButton;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuling);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        TuLingTitle title = (TuLingTitle) findViewById(R.id.header);
        BackButton backButton = BackButtonFactory.getInstance().createBackButton(this);
        List<View> views = new ArrayList<>();
        views.add(backButton);
        title.setLeftItems(views);

        inputEditText = (EditText) findViewById(R.id.et_input);
        sendButton = (Button) findViewById(R.id.btn_send);
        // Starts disabled because the input starts empty; the TextWatcher below enables it as soon
        // as text exists.
        sendButton.setEnabled(false);

        inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Returning false leaves the editor action unconsumed, so the keyboard's default
                // action applies and this listener sends nothing.
                return false;
            }
        });

        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any nonempty content, even a single space, enables the button with the red
                // background; an empty field disables it and switches to the other background.
                if(charSequence.length() > 0){
                    sendButton.setEnabled(true);
                    sendButton.setBackgroundResource(R.drawable.btn_with_corners_red_solid);
                }else{
                    sendButton.setEnabled(false);
                    sendButton.setBackgroundResource(R.drawable.btn_with_corners_d2);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        messageList = (ExpandableHeightListView) findViewById(R.id.listview);
        chatAdapter = new ChatAdapter(this, R.layout.list_item_robot, messages);

        messageList.setAdapter(chatAdapter);
        chatAdapter.notifyDataSetChanged();

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The button is enabled only while the input is nonempty, so the message has at
                // least one character here.
                String message = inputEditText.getText().toString();

                ChatMessage msg = new ChatMessage(1, message);
                messages.add(msg);
                chatAdapter.notifyDataSetChanged();
                // Scrolls to the new last index, e.g. with three messages it targets position 2.
                messageList.smoothScrollToPosition(messages.size()-1);

                // Clearing the field fires onTextChanged with length 0, which disables the button
                // again until new text is typed.
                inputEditText.setText("");

                // The request carries the "tuling req" tag, which is the tag this activity listens
                // on between onResume and onPause.
                RequestPackage rp = TuLingRequest.buildRequest(message);
                HttpManager.getInstance().addRequest(rp);
            }
        });
    }


    @Override
    public void onResponse(String tag, String s) {
        try {
            // Expects {"results":[{"values":{"text":...}},...]}; each result adds one robot
            // message, in array order.
            JSONObject json = new JSONObject(s);
            JSONArray results = json.getJSONArray("results");
            int count = results.length();
            for(int i=0;i<count;i++){
                JSONObject obj = results.getJSONObject(i);

                TuLingReply reply = new TuLingReply();
                // A result without "values" or "text" throws JSONException, which ends the loop;
                // messages added from earlier results stay in the list.
                reply.text = obj.getJSONObject("values").getString("text");

                ChatMessage msg = new ChatMessage(0, reply.text);
                messages.add(msg);
                chatAdapter.notifyDataSetChanged();
                messageList.smoothScrollToPosition(messages.size()-1);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onResume(){
        super.onResume();
        JAnalyticsInterface.onPageStart(this, "");
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);

        // The listener is registered only between onResume and onPause.
        HttpManager.getInstance().addListeners(REQUEST_TAGS, this);
    }

    @Override
    protected void onPause(){
        super.onPause();
        JAnalyticsInterface.onPageEnd(this, "");
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);

        HttpManager.getInstance().removeListeners(REQUEST_TAGS, this);
    }


}
