/*
 * Runs the first screen of publishing a paid task: the user picks a task type and an audit time
 * from pickers filled from TaskConfigManager, enters name, title, description, unit price, quota
 * and an optional daily repeat count, and may attach one image. Price and quota edits recompute
 * the displayed total from the chosen type's rate. Next validates the choices and sends an
 * OfferContentAddRequest through HttpManager, and the reply reaches this activity through a
 * listener registered while it is resumed. On success the form is copied into TaskInfoManager's
 * shared task info and the step screen opens with request code 2; when it returns OK, the task
 * list opens and this screen finishes.
 */
package com.evlato.liuda.ui.app2.screens.offers.edits;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.control.app1.event.CodedItem;
import com.evlato.liuda.control.app2.offers.TaskConfigManager;
import com.evlato.liuda.control.app2.offers.TaskInfoManager;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.model.app2.offers.AuditTime;
import com.evlato.liuda.model.app2.offers.TaskType;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.task.OfferContentAddRequest;
import com.evlato.liuda.ui.app2.customUi.Header;
import com.evlato.liuda.ui.app2.customUi.panel.CustomPicker;
import com.evlato.liuda.ui.app2.screens.offers.MyTaskListActivity;
import com.evlato.liuda.ui.app2.screens.offers.TaskRuleActivity;
import com.evlato.liuda.ui.app2.backbutton.BackButtonFactory;
import com.evlato.liuda.ui.customUI.buttons.RightTitleButton;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.ui.screen.other.ImageSelectorActivity;
import com.evlato.liuda.ui.buttons.TitleButtonFactory;
import com.evlato.liuda.utils.LogUtils;
import com.evlato.liuda.utils.MoneyFormat;
import com.evlato.liuda.utils.StringTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AddTaskInfoActivity extends BaseSwipeBackActivity implements ResponseListener {

    /**
     * Response types this activity listens for; onResponse switches on the same literal, so both
     * must change together.
     */
    public static final String[] TASK_INFO_REQS = {"check task info req"};

    private View typeButton;
    private View timeButton;
    private View nextButton;
    private ImageView picImage;
    private EditText nameInput;
    private EditText titleInput;
    private EditText despInput;
    private EditText priceInput;
    private EditText numInput;
    private TextView typeText;
    private TextView timeText;
    private TextView cashText;
    private View deletePicButton;
    private RadioGroup repeatGroup;
    private EditText repeatInput;

    /**
     * Index into TaskConfigManager's task type list, or -1 until the type picker is submitted;
     * validateInput, updateCash and the submit code all rely on -1 meaning nothing chosen.
     */
    private int selectedTypeIndex = -1;
    /**
     * Index into the audit time list, with the same -1 convention; it changes only in the time
     * picker's submit callback.
     */
    private int selectedTimeIndex = -1;
    /**
     * Empty string means no image; refreshPic and the delete button use that convention.
     */
    private String picUrl = "";

    /**
     * 1 when the repeat radio button whose label is "是" is checked, otherwise 0; it is sent and
     * saved as is_repeat.
     */
    private int isRepeat = 0;
    /**
     * Last positive number parsed from repeatInput; blank text leaves it unchanged, so it can hold
     * an old value while isRepeat is 0.
     */
    private int repeatTimes = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initHeader and bindViews look up their views.
        setContentView(R.layout.activity_add_task_info);
        initHeader();
        bindViews();
        // Clears the shared task info so every new draft starts empty before saveTaskAndGoNext
        // fills it.
        initData();

        TaskConfigManager.getInstance().getTaskTypes();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration is paired with removal in onPause, so responses are handled only while this
        // screen is in front.
        HttpManager.getInstance().addListeners(TASK_INFO_REQS, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        HttpManager.getInstance().removeListeners(TASK_INFO_REQS, this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the image selector started in openImageSelector; only the first
        // returned path is kept, matching the one-image limit.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            ArrayList<String> pics = data.getStringArrayListExtra("RETURN_PIC_URLS");
            if (pics != null && pics.size() > 0) {
                picUrl = pics.get(0);
                refreshPic();
            }
        }
        // 步骤页返回成功，跳转到任务列表
        if (requestCode == 2 && resultCode == RESULT_OK) {
            // Request code 2 is the step screen started by saveTaskAndGoNext.
            Intent intent = new Intent(AddTaskInfoActivity.this, MyTaskListActivity.class);
            startActivity(intent);
            finish();
        }
    }

    private void initData() {
        TaskInfoManager.getInstance().clearTaskInfo();
    }

    private void bindViews() {
        typeButton = findViewById(R.id.btnType);
        timeButton = findViewById(R.id.btnTime);
        nextButton = findViewById(R.id.btnNext);

        picImage = (ImageView) findViewById(R.id.ivPic);

        nameInput = (EditText) findViewById(R.id.inputName);
        titleInput = (EditText) findViewById(R.id.inputTitle);
        despInput = (EditText) findViewById(R.id.inputDesp);
        priceInput = (EditText) findViewById(R.id.inputPrice);
        numInput = (EditText) findViewById(R.id.inputNum);

        typeText = (TextView) findViewById(R.id.tvTaskType);
        timeText = (TextView) findViewById(R.id.tvTimeType);
        cashText = (TextView) findViewById(R.id.tvCash);

        deletePicButton = findViewById(R.id.btnDeletePic);


        repeatGroup = (RadioGroup) findViewById(R.id.rgRepeat);
        repeatInput = (EditText) findViewById(R.id.inputRepeat);

        // Submits only when validateInput passes; the screen advances later, when the server reply
        // arrives in onResponse.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (validateInput()) {
                    submitTask();
                }
            }
        });
        typeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                showTypePicker();
            }
        });
        timeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                showTimePicker();
            }
        });

        // Price and quota both feed the total, so any edit to either recomputes it.
        priceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateCash();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        numInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateCash();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        picImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                openImageSelector();
            }
        });

        deletePicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                picUrl = "";
                refreshPic();
            }
        });

        // The checked button is identified by its label text. Choosing yes enables the count field
        // and shows the stored count, raised to 1 if it is not positive; setting the text also
        // fires the repeatInput watcher. Choosing no clears the field, but because blank text is
        // skipped by readRepeatTimes, repeatTimes keeps its old value.
        repeatGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(RadioGroup radioGroup, int idx) {
                VdsAgent.onCheckedChanged(this, radioGroup, idx);
                RadioButton radioButton = (RadioButton) radioGroup.findViewById(idx);
                LogUtils.logWarning("AddTaskInfoActivity", radioButton.getText().toString());
                if (radioButton.getText().toString().equals("是")) {
                    isRepeat = 1;
                    repeatInput.setEnabled(true);
                    if (repeatTimes <= 0) {
                        repeatTimes = 1;
                    }
                    repeatInput.setText(repeatTimes + "");
                } else {
                    isRepeat = 0;
                    repeatInput.setEnabled(false);
                    repeatInput.setText("");
                }
            }
        });

        repeatInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                readRepeatTimes();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Reads whatever the layout puts in the field at start; with blank text the default of 1
        // stays.
        readRepeatTimes();
    }

    /**
     * Parses the repeat field into repeatTimes on every edit. Blank text is ignored, so deleting
     * the digits of "3" leaves repeatTimes at 3 until a new number is typed.
     */
    private void readRepeatTimes() {
        String t = repeatInput.getText().toString();
        if (!StringTools.isBlank(t)) {
            repeatTimes = Integer.parseInt(t);
        }
    }

    /**
     * Checks in a fixed order and posts only the first problem as a message event: type, then
     * audit time, then, when repeating, the count. The blank-text check is needed because
     * repeatTimes alone may still hold an old positive value, for example 3 after the field was
     * emptied.
     */
    private boolean validateInput() {
        boolean r = false;


        if (selectedTypeIndex == -1) {
            EventBridge.post(new CodedItem("show message", "请选择任务类型"));
        } else if (selectedTimeIndex == -1) {
            EventBridge.post(new CodedItem("show message", "请选择审核时间"));
        } else {
            if (isRepeat == 1) {
                if (repeatTimes <= 0 || StringTools.isBlank(repeatInput.getText().toString())) {
                    EventBridge.post(new CodedItem("show message", "请添加每天可以重复领取次数"));
                } else {
                    r = true;
                }
            } else {
                r = true;
            }

        }
        return r;
    }


    /**
     * Asks the selector for at most one image with the camera option and an empty starting
     * selection; the result comes back under request code 1.
     */
    private void openImageSelector() {
        // 显示图片选择器
        ArrayList<String> initialSelectedPics = new ArrayList<>();
        Intent intent = new Intent(this, ImageSelectorActivity.class);
        intent.putExtra("selector_max_image_number", 1);
        intent.putExtra("selector_min_image_size", 1000);
        intent.putExtra("selector_show_camera", true);
        intent.putStringArrayListExtra("selector_initial_selected_list", initialSelectedPics);
        startActivityForResult(intent, 1);
    }

    /**
     * Keeps the image and the delete button in step: a blank picUrl clears the image and hides the
     * button, any other value loads it and shows the button.
     */
    private void refreshPic() {
        if (StringTools.isBlank(picUrl)) {
            picImage.setImageDrawable(null);
            deletePicButton.setVisibility(View.GONE);
        } else {
            ImageLoadCenter.getInstance().loadPlainImage(picUrl, picImage);
            deletePicButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Total shown is (price + price * rate) * num and the fee is rate * price * num; for rate 0.1,
     * price 10 and num 5 the fee is 5 and the total 55. Any parse failure, such as an empty price,
     * is swallowed and leaves the old text. When a positive fee exists, the text is replaced with
     * HTML holding the total and the fee.
     */
    private void updateCash() {
        try {
            if (selectedTypeIndex == -1) {
                // Returning here inside the try ends the whole method, so the price hint below is
                // also set only after a type is chosen.
                return;
            } else {
                double rate = TaskConfigManager.getInstance().getTaskTypes().get(selectedTypeIndex).rate;
                float price = Float.parseFloat(priceInput.getText().toString());
                int num = Integer.parseInt(numInput.getText().toString());
                double fee = rate * price * num;
                String t1 = MoneyFormat.formatYuanSuffix((price + price * rate) * num) + "";
                cashText.setText(t1);

                if (fee > 0) {
                    String t0 = t1;
                    String t2 = "" + MoneyFormat.formatYuanSuffix(rate * price * num) + "";
                    String tt = StringTools.wrapColor(t0 + t2, "");
                    StringTools.setHtmlText(cashText, tt);
                }
            }
        } catch (Exception ex) {

        }

        try {
            // Shows the chosen type's price as a hint; it runs even when the fields above failed
            // to parse.
            priceInput.setHint("" + TaskConfigManager.getInstance().getTaskTypes().get(selectedTypeIndex).price + "");
        } catch (Exception ex) {

        }
    }

    /**
     * Builds the header with a back button and a right button that opens the rules screen.
     */
    private void initHeader() {
        Header header = (Header) findViewById(R.id.header);
        header.setTitle("发布悬赏");

        header.addLeftItem(BackButtonFactory.getInstance().createBackButton(this));

        RightTitleButton titleRightButton = TitleButtonFactory.getInstance().createRightTitleButton(this);
        titleRightButton.setLabel("规则说明");
        header.addRightItem(titleRightButton);

        titleRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(AddTaskInfoActivity.this, TaskRuleActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Collects the current field values, turning the chosen type into its id and the chosen audit
     * option into its time value, and queues the add request. It relies on validateInput having
     * confirmed both indexes are not -1.
     */
    private void submitTask() {
        String pic = picUrl;
        String type = TaskConfigManager.getInstance().getTaskTypes().get(selectedTypeIndex).id + "";
        String audit = TaskConfigManager.getInstance().getAuditTimes().get(selectedTimeIndex).time;
        String name = nameInput.getText().toString();
        String title = titleInput.getText().toString();
        String desp = despInput.getText().toString();
        String price = priceInput.getText().toString();
        String quota = numInput.getText().toString();

        RequestPackage request = OfferContentAddRequest.create(pic, type, name, title, desp, audit, price, quota, isRepeat, repeatTimes);
        HttpManager.getInstance().addRequest(request);
    }

    /**
     * Only the type listed in TASK_INFO_REQS is handled; other types are ignored.
     */
    @Override
    public void onResponse(String type, String msg) {
        switch (type) {
            case "check task info req":
                handleTaskInfoResponse(msg);
                break;

            default:
                break;
        }
    }

    /**
     * The body is parsed only when RespErrorManager.handleError returns false. A status other than
     * "success" does nothing, and JSON errors are printed, so the user stays on this screen.
     */
    private void handleTaskInfoResponse(String msg) {
        if (!RespErrorManager.handleError(msg)) {
            try {
                JSONObject respJson = new JSONObject(msg);
                String status = respJson.getString("status");
                if (status.equals("success")) {
                    saveTaskAndGoNext();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Reads the fields again at reply time and writes them into the shared task info, then opens
     * the step screen with request code 2 so its OK result triggers the jump in onActivityResult.
     */
    private void saveTaskAndGoNext() {
        TaskInfoManager.getInstance().getTaskInfo().task_pic = picUrl;
        TaskInfoManager.getInstance().getTaskInfo().type_id = TaskConfigManager.getInstance().getTaskTypes().get(selectedTypeIndex).id;
        TaskInfoManager.getInstance().getTaskInfo().audittime = ""+TaskConfigManager.getInstance().getAuditTimes().get(selectedTimeIndex).time;

        TaskInfoManager.getInstance().getTaskInfo().taskname = nameInput.getText().toString();
        TaskInfoManager.getInstance().getTaskInfo().tasktitle = titleInput.getText().toString();
        TaskInfoManager.getInstance().getTaskInfo().task_remark = despInput.getText().toString();
        TaskInfoManager.getInstance().getTaskInfo().price = priceInput.getText().toString();
        TaskInfoManager.getInstance().getTaskInfo().quota = numInput.getText().toString();
        TaskInfoManager.getInstance().getTaskInfo().is_repeat = isRepeat;
        TaskInfoManager.getInstance().getTaskInfo().repeat_times = repeatTimes;

        Intent intent = new Intent(this, AddStepActivity.class);
        startActivityForResult(intent, 2);
    }

    /**
     * Adds a new picker view to the content on every call and fills it with the type names in list
     * order, so the submitted position is a direct index into getTaskTypes. A previous choice is
     * preselected.
     */
    private void showTypePicker() {
        CustomPicker picker = new CustomPicker(this);
        addContentView(picker, picker.getLayoutParams());

        List<String> options = new ArrayList<>();
        for (int m = 0; m < TaskConfigManager.getInstance().getTaskTypes().size(); m++) {
            options.add(TaskConfigManager.getInstance().getTaskTypes().get(m).name);
        }

        picker.setItems(options);
        if (selectedTypeIndex != -1) {
            picker.setSelectedItem(selectedTypeIndex);
        }
        picker.setSubmitListener(new CustomPicker.SubmitListener() {
            @Override
            public void onClickSubmit(View v, int i) {
                selectedTypeIndex = i;
                String s = TaskConfigManager.getInstance().getTaskTypes().get(i).name;
                LogUtils.logWarning("AddTaskInfoActivity", TaskConfigManager.getInstance().getTaskTypes().get(i).name);
                typeText.setText(s);

                // The rate depends on the type, so the total and the price hint are refreshed
                // right after a choice.
                updateCash();
            }
        });
    }

    /**
     * Same pattern as the type picker, listing the time_text of each audit option.
     */
    private void showTimePicker() {
        CustomPicker picker = new CustomPicker(this);
        addContentView(picker, picker.getLayoutParams());

        List<String> options = new ArrayList<>();
        for (int m = 0; m < TaskConfigManager.getInstance().getAuditTimes().size(); m++) {
            options.add(TaskConfigManager.getInstance().getAuditTimes().get(m).time_text);
        }

        picker.setItems(options);
        if (selectedTimeIndex != -1) {
            picker.setSelectedItem(selectedTimeIndex);
        }
        picker.setSubmitListener(new CustomPicker.SubmitListener() {
            @Override
            public void onClickSubmit(View v, int i) {
                selectedTimeIndex = i;
                String s = TaskConfigManager.getInstance().getAuditTimes().get(i).time_text;
                LogUtils.logWarning("AddTaskInfoActivity", TaskConfigManager.getInstance().getAuditTimes().get(i).time_text);
                timeText.setText(s);
            }
        });
        // With no earlier choice the picker starts on the second option; this only moves the
        // picker, and selectedTimeIndex stays -1 until the user submits.
        if (selectedTimeIndex == -1) {
            picker.setSelectedItem(1);
        }
    }
}
