/*
 * Shows a form for editing an existing task, fills it from a server response and sends the edited
 * values back. onCreate binds the views and requests the task by id; the "get task info req"
 * response is stored in the shared TaskInfoManager and copied into the inputs. Type and audit time
 * are held as indexes into the TaskConfigManager lists, and the total cost is recomputed from
 * price, quantity and the type's rate. On a successful "check task info req" response the form
 * values are written into the shared TaskInfo and AddStepActivity is opened; when it returns OK,
 * the task list is shown.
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
import com.evlato.liuda.model.app2.offers.TaskInfo;
import com.evlato.liuda.model.app2.offers.TaskType;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.task.OfferContentAddRequest;
import com.evlato.liuda.netWork.task.TaskInfoRequest;
import com.evlato.liuda.ui.app2.backbutton.BackButtonFactory;
import com.evlato.liuda.ui.app2.customUi.Header;
import com.evlato.liuda.ui.app2.customUi.panel.CustomPicker;
import com.evlato.liuda.ui.app2.screens.offers.MyTaskListActivity;
import com.evlato.liuda.ui.app2.screens.offers.TaskRuleActivity;
import com.evlato.liuda.ui.buttons.TitleButtonFactory;
import com.evlato.liuda.ui.customUI.buttons.RightTitleButton;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.ui.screen.other.ImageSelectorActivity;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.LogUtils;
import com.evlato.liuda.utils.MoneyFormat;
import com.evlato.liuda.utils.StringTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EditTaskInfoActivity extends BaseSwipeBackActivity implements ResponseListener{
   /**
    * The two request names this activity listens for; each must match a case label in onResponse,
    * or its response is ignored.
    */
   public static final String[] REQUEST_NAMES = new
        String[]{ "check task info req", "get task info req"};

    private View typeButton;
    private View timeButton;
    private ImageView picView;
    private EditText nameInput;
    private EditText titleInput;
    private EditText despInput;
    private EditText priceInput;
    private EditText numInput;
    private View nextButton;
    private TextView typeText;
    private TextView timeText;
    private TextView cashText;
    private View deletePicButton;
    private View cashLayout;
    private RadioGroup repeatGroup;
    private EditText repeatInput;

    /**
     * Id of the task being edited, read from the launching intent and used by both the load
     * request and the save request.
     */
    private String taskId = "";

    /**
     * Index into TaskConfigManager's task type list, or -1 while no type is chosen; validateInput
     * blocks submission at -1 because submitTaskInfo indexes the list with it.
     */
    private int typeIndex = -1;
    /**
     * Index into TaskConfigManager's audit time list, or -1 while none is chosen; submission is
     * blocked at -1 for the same reason as typeIndex.
     */
    private int timeIndex = -1;
    private String picUrl = "";
    /**
     * 0 means the task cannot be repeated and 1 means it can, with repeatTimes giving the count;
     * set by the radio group or by the loaded task.
     */
    private int repeatType = 0;
    /**
     * Kept even while repeating is off, so turning repeating back on restores the last count
     * instead of resetting it.
     */
    private int repeatTimes = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_task_info);
        // The id is also copied into the shared TaskInfo so later steps that read that object see
        // the same task id.
        if(getIntent() != null){
            taskId = getIntent().getStringExtra("");
            TaskInfoManager.getInstance().getTaskInfo().taskid = taskId;
        }
        // Views must be bound before the load request goes out, because its response writes
        // straight into these fields.
        setupHeader();
        bindViews();

        initModel();

        // Touches the task type list before the task is loaded; showTaskInfo later looks up
        // indexes in this list and the audit time list.
        TaskConfigManager.getInstance().getTaskTypes();
        requestTaskInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listener registration follows the resumed state: it is added here and removed in
        // onPause, so this activity is registered for the two named responses only while it is in
        // the foreground.
        HttpManager.getInstance().addListeners(REQUEST_NAMES, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        HttpManager.getInstance().removeListeners(REQUEST_NAMES, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the image selector started by pickImage; only the first returned path
        // is used, since at most one image can be picked.
        if(requestCode == 1 && resultCode == RESULT_OK){
            ArrayList<String> picUrls =
                    data.getStringArrayListExtra("RETURN_PIC_URLS");
            if(picUrls != null && picUrls.size() > 0){
                picUrl = picUrls.get(0);
                refreshPic();
            }
        }
        // Request code 2 is AddStepActivity from saveAndGoNext; an OK result opens the task list
        // and closes this form, so going back does not return to it.
        if(requestCode == 2 && resultCode == RESULT_OK){
            Intent i = new Intent(EditTaskInfoActivity.this, MyTaskListActivity.class);
            startActivity(i);
            finish();
        }
    }

    private void initModel(){
        // Resets the shared task object before the server copy arrives; onTaskInfoLoaded later
        // replaces it with the parsed task.
        TaskInfoManager.getInstance().clearTaskInfo();

    }

    private void bindViews(){
        typeButton = findViewById(R.id.btnType);
        timeButton = findViewById(R.id.btnTime);
        nextButton = findViewById(R.id.btnNext);
        picView = (ImageView) findViewById(R.id.ivPic);

        nameInput = (EditText)findViewById(R.id.inputName);
        titleInput = (EditText)findViewById(R.id.inputTitle);
        despInput = (EditText)findViewById(R.id.inputDesp);
        priceInput = (EditText)findViewById(R.id.inputPrice);
        numInput = (EditText)findViewById(R.id.inputNum);

        typeText = (TextView)findViewById(R.id.tvTaskType);
        timeText = (TextView)findViewById(R.id.tvTimeType);
        cashText = (TextView)findViewById(R.id.tvCash);

        deletePicButton = findViewById(R.id.btnDeletePic);
        cashLayout = findViewById(R.id.layoutCash);

        repeatGroup = (RadioGroup)findViewById(R.id.rgRepeat);
        repeatInput = (EditText)findViewById(R.id.inputRepeat);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Submission is skipped when a check fails; validateInput posts the message to
                // show.
                if(validateInput())
                    submitTaskInfo();
            }
        });

        typeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                showTypePicker();
            }
        });
        timeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                showTimePicker();
            }
        });

        // Any change to price or quantity recomputes the total at once, including changes made in
        // code by showTaskInfo.
        priceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                recalcCash();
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
                recalcCash();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        picView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                pickImage();
            }
        });
        deletePicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                picUrl = "";
                refreshPic();
            }
        });

        repeatGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                VdsAgent.onCheckedChanged(this, group, checkedId);
                // The checked button's label decides the mode: when it equals the literal below,
                // repeating is turned on, and any other label turns it off.
                RadioButton answer = (RadioButton)group.findViewById(checkedId);
                LogUtils.logWarning("AddTaskInfoActivity", answer.getText().toString());
                if(answer.getText().toString().equals("是")){
                    repeatType = 1;
                    repeatInput.setEnabled(true);
                    // A count of zero or less is raised to 1, so enabling repeat always starts
                    // from a positive number.
                    if(repeatTimes <=0 )
                        repeatTimes = 1;
                    // Setting this text fires the repeatInput watcher, which reads the same number
                    // back into repeatTimes.
                    repeatInput.setText(""+repeatTimes);
                }else{
                    repeatType = 0;
                    repeatInput.setEnabled(false);
                    // Clearing the text leaves repeatTimes unchanged, because readRepeatTimes
                    // skips blank text; for example a count of 3 comes back as 3 when repeat is
                    // turned on again.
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
    }


    /**
     * Copies the repeat field into repeatTimes on every edit; blank text keeps the previous value,
     * so validateInput also checks the field text itself.
     */
    private void readRepeatTimes(){
        String text = repeatInput.getText().toString();
        LogUtils.logWarning("AddTaskInfoActivity", text);
        // Text that is not a whole number makes parseInt throw NumberFormatException, which
        // nothing in this method catches.
        if(!StringTools.isBlank(text))
            repeatTimes = Integer.parseInt(text);
    }

    private boolean validateInput(){
        if(typeIndex == -1){
            EventBridge.post(new CodedItem("show message", "请选择任务类型"));
            return false;
        }
        if(timeIndex == -1){
            EventBridge.post(new CodedItem("show message", "\u8bf7\u9009\u62e9\u5ba1\u6838\u65f6\u95f4"));
            return false;
        }

        // The repeat count is checked only when repeating is on; with repeating off the stored
        // count is still sent but not validated.
        if(repeatType == 1){
            if(repeatTimes <= 0 || StringTools.isBlank(repeatInput.getText().toString())){
                EventBridge.post(new CodedItem("show message", "\u8bf7\u6dfb\u52a0\u6bcf\u5929\u53ef\u4ee5\u91cd\u590d\u9886\u53d6\u6b21\u6570"));
                return false;
            }
        }
        return true;
    }

    private void pickImage(){
        ArrayList<String> initialSelected = new ArrayList<>();
        // Starts the shared image selector with camera capture allowed, one image at most and an
        // empty preselection; the result comes back in onActivityResult under request code 1.
        Intent intent = new Intent(this, ImageSelectorActivity.class);
        // 是否显示拍摄图片
        intent.putExtra("selector_show_camera", true);
        // 最大可选择图片数量
        intent.putExtra("selector_max_image_number", 1);
        // 最小图片尺寸
        intent.putExtra("selector_min_image_size", 1000);
        // 默认选择
        intent.putStringArrayListExtra("selector_initial_selected_list", initialSelected);
        startActivityForResult(intent, 1);
    }

    private void setupHeader(){
        Header header = (Header)findViewById(R.id.header);
        header.setTitle("编辑悬赏");

        // The right header button opens the rule screen and does not change any form state.
        header.addLeftItem(BackButtonFactory.getInstance().createBackButton( this));
        RightTitleButton btnRight = TitleButtonFactory.getInstance().createTitleButton( this);
        btnRight.setLabel("规则说明");
        header.addRightItem(btnRight);

        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(EditTaskInfoActivity.this, TaskRuleActivity.class);
                startActivity(intent);
            }
        });
    }


    /**
     * The response arrives in onResponse under "get task info req" and is handled by
     * onTaskInfoLoaded.
     */
    private void requestTaskInfo(){
        RequestPackage request = TaskInfoRequest.create(taskId);
        HttpManager.getInstance().addRequest(request);
    }
    /**
     * Builds the save request from the current form; type and time are turned from list indexes
     * into the ids the request needs, which is why both indexes must be set first.
     */
    private void submitTaskInfo(){
        String picUrl = this.picUrl;
        // The type is sent as its numeric id turned into text, not as its position in the list.
        String type  = TaskConfigManager.getInstance().getTaskTypes().get(typeIndex).id + "";
        String time = TaskConfigManager.getInstance().getAuditTimes().get(timeIndex).time;
        String name = nameInput.getText().toString();
        String title = titleInput.getText().toString();
        String desp = despInput.getText().toString();
        String price = priceInput.getText().toString();
        String num = numInput.getText().toString();

        // The repeat count goes out even when repeatType is 0; the answer comes back as "check
        // task info req".
        RequestPackage request = OfferContentAddRequest.createWithTaskId(taskId, picUrl, type, name, title,
                desp, time, price, num, repeatType, repeatTimes);
        HttpManager.getInstance().addRequest(request);
    }

    @Override
    public void onResponse(String name, String response) {
        // Names not listed in the switch are ignored, since no default branch exists.
        switch (name){
            case "get task info req":
                onTaskInfoLoaded(response);
                break;
            case "check task info req":
                onTaskSaved(response);
                break;
        }
    }

    private void onTaskInfoLoaded(String response){
        // When handleError returns true the response is treated as an error and nothing else is
        // done with it.
        if(RespErrorManager.handleError(response))
            return;
        try{
            JSONObject root = new JSONObject(response);
            String status = root.getString("status");
            if(status.equals("success")){
                JSONObject data = JsonUtils.getJsonObject(root, "data");
                // The "data" object is mapped onto TaskInfo and becomes the shared task that later
                // steps edit.
                TaskInfo taskInfo = (TaskInfo)JsonUtils.fromJson(data.toString(), TaskInfo.class);
                TaskInfoManager.getInstance().setTaskInfo(taskInfo);

                LogUtils.logWarning("AddTaskInfoActivity", taskInfo.toString() + " step :" + taskInfo.contents.size());
                showTaskInfo();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Index lookups run before any input text is set, because setting the price and quantity text
     * fires recalcCash, which needs typeIndex to compute with the loaded type.
     */
    private void showTaskInfo(){
        TaskInfo taskInfo = TaskInfoManager.getInstance().getTaskInfo();
        typeIndex = TaskConfigManager.getInstance().indexOfTaskType(taskInfo.type_id);
        timeIndex = TaskConfigManager.getInstance().indexOfAuditTime(taskInfo.audittime);

        picUrl = taskInfo.task_pic;
        repeatType = taskInfo.is_repeat;
        // repeatTimes is set before the radio group is checked below, because checking fires the
        // change listener, which rewrites the repeat field from repeatTimes.
        repeatTimes = taskInfo.repeat_times;

        nameInput.setText(taskInfo.taskname);
        titleInput.setText(taskInfo.tasktitle);
        despInput.setText(taskInfo.task_remark);
        priceInput.setText(taskInfo.price);
        numInput.setText(taskInfo.quota);

        // Uses the looked-up indexes directly, so the lookups must find the task's type and audit
        // time in the config lists.
        typeText.setText(TaskConfigManager.getInstance().getTaskTypes().get(typeIndex).name);
        timeText.setText(TaskConfigManager.getInstance().getAuditTimes().get(timeIndex).time_text);

        refreshPic();
        refreshCash();

        // When is_show is "0" the type and quantity cannot be changed; any other value enables
        // both.
        if(taskInfo.is_show.equals("0")){
            typeButton.setEnabled(false);
            numInput.setEnabled(false);
        }else{
            typeButton.setEnabled(true);
            numInput.setEnabled(true);
        }

        // Checking a radio button also runs the change listener, which sets the same repeat state
        // again from the button's label.
        if(repeatType == 0){
            repeatGroup.check(R.id.radio0);
            repeatInput.setEnabled(false);
            repeatInput.setText("");
        }else{
            repeatGroup.check(R.id.radio1);
            repeatInput.setEnabled(true);
            repeatInput.setText(""+repeatTimes);
        }
    }

    /**
     * A blank URL clears the image and hides the delete button; otherwise the image loads and the
     * delete button is shown.
     */
    private void refreshPic(){
        if(StringTools.isBlank(picUrl)){
            picView.setImageDrawable(null);
            deletePicButton.setVisibility(View.GONE);
        }else{
            ImageLoadCenter.getInstance().loadPlainImage(picUrl, picView);
            deletePicButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Computes the total from the stored task's price and quota rather than from the inputs; any
     * parse failure or lookup error is swallowed and the text stays as it was.
     */
    private void refreshCash(){
        TaskInfo taskInfo = TaskInfoManager.getInstance().getTaskInfo();
        try{
            if(typeIndex != -1){
                double rate = TaskConfigManager.getInstance().getTaskTypes().get(typeIndex).rate;
                float price = Float.parseFloat(taskInfo.price);
                int num = Integer.parseInt(taskInfo.quota);
                // Fee part of the total: quantity times rate times price.
                double total = num * (rate * price);
                String msg = "" + MoneyFormat.formatYuanSuffix((price + price * rate) * num);
                cashText.setText(msg);

                // Only when the fee is positive is the fee amount appended and the whole text
                // shown as colored HTML.
                if(total > 0){
                    msg += ""+ MoneyFormat.formatYuanSuffix(total) + "";
                    String html = StringTools.wrapColor(msg, "");
                    StringTools.setHtmlText(cashText, html);
                }

            }
        }catch (Exception e){

        }
    }
    /**
     * Recomputes the display from the live inputs; with rate 0.2, price 10 and quantity 5 the fee
     * is 0.2*10*5 = 10 and the shown total is (10 + 10*0.2)*5 = 60.
     */
    private void recalcCash(){
        try{
            // This return leaves the whole method, so the price hint below is also skipped until a
            // type is chosen.
            if(typeIndex == -1)
                return;
            double rate = TaskConfigManager.getInstance().getTaskTypes().get(typeIndex).rate;
            float price = Float.parseFloat(priceInput.getText().toString());
            // A half-typed or empty field makes parsing throw; the catch below keeps the last
            // shown total.
            int num = Integer.parseInt(numInput.getText().toString());
            double total = rate * price * num;
            String msg = "" + MoneyFormat.formatYuanSuffix((price + price * rate) * num);
            cashText.setText(msg);

            if(total > 0){
                msg += ""+ MoneyFormat.formatYuanSuffix(total) + "";
                String html = StringTools.wrapColor(msg, "");
                StringTools.setHtmlText(cashText, html);
            }
        }catch (Exception e){

        }
        try{
            // The hint shows the chosen type's price, so choosing another type updates it through
            // the picker's call to recalcCash.
            priceInput.setHint("" + TaskConfigManager.getInstance().getTaskTypes().get(typeIndex).price+"");
        }catch (Exception e){

        }
    }

    private void onTaskSaved(String response){
        if(RespErrorManager.handleError(response))
            return;
        try{
            JSONObject root = new JSONObject(response);
            String status = root.getString("status");
            if(status.equals("success")){
                // Only a "success" status moves on; any other status leaves the user on the form
                // without a message from this method.
                saveAndGoNext();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Writes the form into the shared TaskInfo so AddStepActivity continues from the edited
     * values; the time is stored as text made from the audit time's value.
     */
    private void saveAndGoNext(){
        TaskInfoManager.getInstance().getTaskInfo().task_pic = picUrl;
        TaskInfoManager.getInstance().getTaskInfo().type_id = TaskConfigManager.getInstance().getTaskTypes().get(typeIndex).id;
        TaskInfoManager.getInstance().getTaskInfo().audittime =""+ TaskConfigManager.getInstance().getAuditTimes().get(timeIndex).time;
        TaskInfoManager.getInstance().getTaskInfo().taskname = nameInput.getText().toString();
        TaskInfoManager.getInstance().getTaskInfo().tasktitle = titleInput.getText().toString();
        TaskInfoManager.getInstance().getTaskInfo().task_remark = despInput.getText().toString();
        TaskInfoManager.getInstance().getTaskInfo().price = priceInput.getText().toString();
        TaskInfoManager.getInstance().getTaskInfo().quota = numInput.getText().toString();
        TaskInfoManager.getInstance().getTaskInfo().is_repeat = repeatType;
        TaskInfoManager.getInstance().getTaskInfo().repeat_times = repeatTimes;

        Intent intent = new Intent(this, AddStepActivity.class);
        // Request code 2 ties the result back to the branch in onActivityResult that opens the
        // task list.
        startActivityForResult(intent,2);
    }

    private void showTypePicker(){
        // Each call adds a new picker to the content view; its items are the type names in list
        // order, so the selected position is also an index into getTaskTypes.
        CustomPicker picker = new CustomPicker(this);
        addContentView(picker, picker.getLayoutParams());
        List<String> items = new ArrayList<>();
        for(int i = 0; i < TaskConfigManager.getInstance().getTaskTypes().size(); i ++){
            items.add(TaskConfigManager.getInstance().getTaskTypes().get(i).name);
        }
        picker.setItems(items);
        if(typeIndex!=-1)
            picker.setSelectedItem(typeIndex);
        picker.setSubmitListener(new CustomPicker.SubmitListener() {
            @Override
            public void onClickSubmit(View v, int selectedId) {
                typeIndex = selectedId;
                String selectedText = TaskConfigManager.getInstance().getTaskTypes().get(selectedId).name;
                LogUtils.logWarning("AddTaskInfoActivity", TaskConfigManager.getInstance().getTaskTypes().get(selectedId).name);
                typeText.setText(selectedText);

                // Recomputes the total and the price hint, since both depend on the chosen type's
                // rate and price.
                recalcCash();
            }
        });

    }

    /**
     * Works like the type picker, but lists the audit time labels and changes no totals.
     */
    private void showTimePicker(){
        CustomPicker picker = new CustomPicker(this);
        addContentView(picker, picker.getLayoutParams());
        List<String> items = new ArrayList<>();
        for(int i = 0; i < TaskConfigManager.getInstance().getAuditTimes().size(); i ++){
            items.add(TaskConfigManager.getInstance().getAuditTimes().get(i).time_text);
        }
        picker.setItems(items);
        if(timeIndex!=-1)
            picker.setSelectedItem(timeIndex);
        picker.setSubmitListener(new CustomPicker.SubmitListener() {
            @Override
            public void onClickSubmit(View v, int selectedId) {
                timeIndex = selectedId;
                String selectedText =  TaskConfigManager.getInstance().getAuditTimes().get(selectedId).time_text;
                LogUtils.logWarning("AddTaskInfoActivity", TaskConfigManager.getInstance().getAuditTimes().get(selectedId).time_text);
                timeText.setText(selectedText);

            }
        });
        // With no time chosen yet the second entry is highlighted, but timeIndex stays -1 until
        // the user confirms, so validation still requires a choice.
        if(timeIndex==-1)
            picker.setSelectedItem(1);
    }
}
