/*
 * Lets the user build the ordered list of steps for a task being published, then save it as a
 * draft or submit it to the server. The step list lives in the TaskInfoManager singleton: the add
 * and edit dialogs build TaskStep objects and hand them to addStep or replaceStep, the row delete
 * button calls removeStep, and the ListView redraws when a "task step change" string notice
 * reaches onStrings. Save and submit read the task fields and the JSON of the steps from the same
 * singleton, queue a request on HttpManager, and onResponse routes the reply by request type,
 * finishing with RESULT_OK on success. Both listener registrations are tied to onResume and
 * onPause, so notices and replies reach this screen only while it is in the foreground.
 */
package com.evlato.liuda.ui.app2.screens.offers.edits;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.control.app1.event.CodedItem;
import com.evlato.liuda.control.app1.event.DialogEvent;
import com.evlato.liuda.control.app2.offers.TaskConfigManager;
import com.evlato.liuda.control.app2.offers.TaskInfoManager;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.model.SelectListData;
import com.evlato.liuda.model.app2.offers.ContentType;
import com.evlato.liuda.model.app2.offers.TaskStep;
import com.evlato.liuda.model.common.dialog.DialogButtonInfo;
import com.evlato.liuda.model.common.dialog.DialogInfo;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.task.SaveTaskRequest;
import com.evlato.liuda.netWork.task.ApplyReleaseRequest;
import com.evlato.liuda.ui.app2.customUi.Header;
import com.evlato.liuda.ui.app2.backbutton.BackButtonFactory;
import com.evlato.liuda.ui.app2.screens.offers.TaskRuleActivity;
import com.evlato.liuda.ui.customUI.buttons.EditPicButton;
import com.evlato.liuda.ui.customUI.buttons.RightTitleButton;
import com.evlato.liuda.ui.customUI.dialogs.GatherInfoDailog;
import com.evlato.liuda.ui.buttons.TitleButtonFactory;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.utils.SystemTools;
import com.evlato.liuda.utils.LogUtils;
import com.evlato.liuda.utils.StringTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements ResponseListener to receive HTTP replies and StringListener to receive step-change
 * notices from TaskInfoManager; both are registered in onResume and removed in onPause, never in
 * onCreate.
 */
public class AddStepActivity extends BaseSwipeBackActivity implements ResponseListener, StringListener {

    /**
     * List with one row per step, filled by the StepAdapter in the adapter field.
     */
    private ListView stepList;
    private View addButton;
    private View saveButton;
    private View submitButton;
    private View previewButton;
    /**
     * Anchor for the content-type popup opened by the add button; the popup drops down below this
     * view, shifted right.
     */
    private View addLayout;

    /**
     * Kept as a field so onStrings can call notifyDataSetChanged on it when a step-change notice
     * arrives.
     */
    private StepAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_step);

        initHeader();

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers for step-change notices and for replies to the two request types in
        // TASK_INFO_REQUESTS; paired with the removals in onPause so this activity is not called
        // back while it is in the background.
        TaskInfoManager.getInstance().addListener(this);
        HttpManager.getInstance().addListeners(TASK_INFO_REQUESTS, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mirrors onResume exactly; a reply or notice that arrives after this point is not handled
        // by this screen until it resumes and registers again.
        TaskInfoManager.getInstance().removeListener(this);
        HttpManager.getInstance().removeListeners(TASK_INFO_REQUESTS, this);
    }

    /**
     * Runs once from onCreate after setContentView: looks up the buttons and the list, binds the
     * step adapter, and wires every click handler on this screen.
     */
    private void initViews() {
        saveButton = findViewById(R.id.btnSave);
        previewButton = findViewById(R.id.btnPreview);
        submitButton = findViewById(R.id.btnSubmit);

        addButton = findViewById(R.id.btnAdd);
        addLayout = findViewById(R.id.layoutAdd);

        stepList = (ListView) findViewById(R.id.stepList);

        // The adapter holds the list returned by getSteps at this moment, without copying it;
        // notifyDataSetChanged later redraws only that list, so the rows follow later changes only
        // if TaskInfoManager changes this same list object.
        adapter = new StepAdapter(this, R.layout.layout_item_task_step_edit, TaskInfoManager.getInstance().getSteps());
        stepList.setAdapter(adapter);

        // Registered right after setAdapter, before any row is laid out, because
        // StepAdapter.getView attaches the row click handler only when a listener is already set.
        adapter.setOnStepClickListener(new StepAdapter.OnStepClickListener() {
            @Override
            public void onStepClick(int index, Object data) {
                // Dispatches on the step's type code to the matching edit dialog; a type outside 1
                // to 5 does nothing. The index is the row position, which the edit dialogs use
                // both to read the current step from the task's contents list and to replace it.
                TaskStep step = (TaskStep) data;
                switch (step.type) {
                    case 1:
                        showEditDialogForType1(index);
                        break;
                    case 2:
                        showEditDialogForType2(index);
                        break;
                    case 3:
                        showEditDialogForType3(index);
                        break;
                    case 4:
                        showEditDialogForType4(index);
                        break;
                    case 5:
                        showEditDialogForType5(index);
                        break;
                }
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Caps the list at 8 steps: with 7 steps the popup opens and one more step can be
                // added, reaching 8; with 8 the click only posts a message event and returns
                // without opening the popup.
                if (adapter.getCount() >= 8) {
                    EventBridge.post(new CodedItem("show message", "步骤数已达上限，不可以再增加了"));
                    return;
                }

                // Inflated with a null parent, so the popup's size comes from the PopupWindow
                // constructor below. For example, if screenWidth is 1080 and dpToPx(60) returns
                // 180, the popup is 900 px wide.
                View popMenu = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_custom_spinner_pop_1, null);
                // Width is UiDataHelper.screenWidth minus 60dp converted to pixels. Height wraps
                // the list of content types.
                final PopupWindow window = new PopupWindow(popMenu, (int) (UiDataHelper.screenWidth - SystemTools.dpToPx(60.0F)),
                        ViewGroup.LayoutParams.WRAP_CONTENT, true);
                window.setBackgroundDrawable(getResources().getDrawable(R.color.wqAlpha));
                window.setFocusable(true);
                //  相对addLayout向右偏移40dp
                window.showAsDropDown(addLayout, (int) SystemTools.dpToPx(40.0F), 0);

                // The list inside the popup from which the user picks a content type for the new
                // step.
                ListView recyclerView = (ListView) popMenu.findViewById(R.id.lv_pop);

                // Copies each configured ContentType into a SelectListData with its name and id,
                // in config order, so the clicked row position maps straight back to a type id; an
                // empty config gives an empty popup.
                final List<SelectListData> datas = new ArrayList<>();
                for (int i = 0; i < TaskConfigManager.getInstance().getContentTypes().size(); i++) {
                    SelectListData data = new SelectListData();
                    data.setName(((ContentType) TaskConfigManager.getInstance().getContentTypes().get(i)).name);
                    data.setId(((ContentType) TaskConfigManager.getInstance().getContentTypes().get(i)).id);
                    datas.add(data);
                }

                // This local adapter shadows the activity's adapter field inside this click
                // handler; the step list adapter is not touched here.
                GatherInfoDailog.SelectListAdapter adapter = new GatherInfoDailog.SelectListAdapter(AddStepActivity.this, R.layout.layout_item_custom_spinner1, datas);
                recyclerView.setAdapter(adapter);
                recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Dismisses the popup first, then opens the add dialog for the chosen type
                        // id; an id outside 1 to 5 just closes the popup with no dialog.
                        window.dismiss();
                        int typeId = datas.get(position).getId();
                        LogUtils.logInfo("AddStepActivity", "id:" + typeId + "    /name :" + datas.get(position).getName());

                        showAddDialogForType(typeId);
                    }
                });
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //  向服务器保存任务
                LogUtils.logInfo("AddStepActivity", TaskInfoManager.getInstance().toJson());
                // The step JSON is logged before the check, so it is logged even when hasSteps
                // blocks the save because the list is empty.
                if (hasSteps()) requestSaveTask();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as save: log first, then send only when at least one step exists.
                LogUtils.logInfo("AddStepActivity", TaskInfoManager.getInstance().toJson());
                //  提交任务
                if (hasSteps()) requestSubmitTask();
            }
        });

        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the preview screen with no extras, so any data it shows does not come from
                // this intent.
                Intent intent = new Intent(AddStepActivity.this, PreviewTaskActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 提交任务
     */
    private void requestSubmitTask() {
        // Builds an ApplyReleaseRequest from the task fields held by TaskInfoManager plus the
        // steps serialized by toJson, then queues it; onResponse routes "submit task info req"
        // replies to handleSubmitResult.
        RequestPackage req;
        // A blank taskid selects create; any other value selects createWithTaskId, which takes the
        // id as its first argument followed by the same eleven fields in the same order.
        if (StringTools.isBlank(TaskInfoManager.getInstance().getTaskInfo().taskid)) {
            // type_id is turned into its string form by concatenation, and the steps go in as the
            // JSON text from toJson rather than as objects.
            req = ApplyReleaseRequest.create(TaskInfoManager.getInstance().getTaskInfo().task_pic, "" + TaskInfoManager.getInstance().getTaskInfo().type_id,
                    TaskInfoManager.getInstance().getTaskInfo().taskname, TaskInfoManager.getInstance().getTaskInfo().tasktitle,
                    TaskInfoManager.getInstance().getTaskInfo().task_remark, TaskInfoManager.getInstance().getTaskInfo().audittime,
                    TaskInfoManager.getInstance().getTaskInfo().price, TaskInfoManager.getInstance().getTaskInfo().quota,
                    TaskInfoManager.getInstance().toJson(), TaskInfoManager.getInstance().getTaskInfo().is_repeat,
                    TaskInfoManager.getInstance().getTaskInfo().repeat_times);
        } else {
            req = ApplyReleaseRequest.createWithTaskId(TaskInfoManager.getInstance().getTaskInfo().taskid, TaskInfoManager.getInstance().getTaskInfo().task_pic,
                    "" + TaskInfoManager.getInstance().getTaskInfo().type_id, TaskInfoManager.getInstance().getTaskInfo().taskname,
                    TaskInfoManager.getInstance().getTaskInfo().tasktitle, TaskInfoManager.getInstance().getTaskInfo().task_remark,
                    TaskInfoManager.getInstance().getTaskInfo().audittime, TaskInfoManager.getInstance().getTaskInfo().price,
                    TaskInfoManager.getInstance().getTaskInfo().quota, TaskInfoManager.getInstance().toJson(),
                    TaskInfoManager.getInstance().getTaskInfo().is_repeat,
                    TaskInfoManager.getInstance().getTaskInfo().repeat_times);
        }

        // Only queues the request; nothing here waits for the reply or changes the screen.
        HttpManager.getInstance().addRequest(req);
    }

    /**
     * 保存任务
     */
    private void requestSaveTask() {
        // Same shape as requestSubmitTask but with SaveTaskRequest; onResponse routes "save task
        // info req" replies to handleSaveResult.
        RequestPackage req;
        // As in submit, a blank taskid picks create and any other value picks createWithTaskId
        // with the id passed first.
        if (StringTools.isBlank(TaskInfoManager.getInstance().getTaskInfo().taskid)) {
            req = SaveTaskRequest.create(TaskInfoManager.getInstance().getTaskInfo().task_pic, "" + TaskInfoManager.getInstance().getTaskInfo().type_id,
                    TaskInfoManager.getInstance().getTaskInfo().taskname, TaskInfoManager.getInstance().getTaskInfo().tasktitle,
                    TaskInfoManager.getInstance().getTaskInfo().task_remark, TaskInfoManager.getInstance().getTaskInfo().audittime,
                    TaskInfoManager.getInstance().getTaskInfo().price, TaskInfoManager.getInstance().getTaskInfo().quota,
                    TaskInfoManager.getInstance().toJson(), TaskInfoManager.getInstance().getTaskInfo().is_repeat,
                    TaskInfoManager.getInstance().getTaskInfo().repeat_times);
        } else {
            req = SaveTaskRequest.createWithTaskId(TaskInfoManager.getInstance().getTaskInfo().taskid, TaskInfoManager.getInstance().getTaskInfo().task_pic,
                    "" + TaskInfoManager.getInstance().getTaskInfo().type_id, TaskInfoManager.getInstance().getTaskInfo().taskname,
                    TaskInfoManager.getInstance().getTaskInfo().tasktitle, TaskInfoManager.getInstance().getTaskInfo().task_remark,
                    TaskInfoManager.getInstance().getTaskInfo().audittime, TaskInfoManager.getInstance().getTaskInfo().price,
                    TaskInfoManager.getInstance().getTaskInfo().quota, TaskInfoManager.getInstance().toJson(),
                    TaskInfoManager.getInstance().getTaskInfo().is_repeat,
                    TaskInfoManager.getInstance().getTaskInfo().repeat_times);
        }

        HttpManager.getInstance().addRequest(req);
    }


    /**
     * Guard shared by save and submit: returns false and posts a "show message" event when the
     * step list has no entries, true otherwise.
     */
    private boolean hasSteps() {
        if (TaskInfoManager.getInstance().getSteps().size() <= 0) {
            //  提示需要添加步骤
            EventBridge.post(new CodedItem("show message", "还没有添加步骤"));
            return false;
        }

        return true;
    }

    /**
     * 根据类型显示添加对应类型步骤的dialog
     */
    private void showAddDialogForType(int typeId) {
        // Maps a content type id picked in the popup to its add dialog; ids 1 to 5 are handled and
        // any other id does nothing.
        switch (typeId) {
            case 1:
                showAddDialogForType1();
                break;
            case 2:
                showAddDialogForType2();
                break;
            case 3:
                showAddDialogForType3();
                break;
            case 4:
                showAddDialogForType4();
                break;
            case 5:
                showAddDialogForType5();
                break;
        }

    }

    /**
     * Warning shared by every add dialog when a required field is blank; the edit dialogs never
     * call it and ignore blank input silently.
     */
    private void showEmptyContentWarning() {
        EventBridge.post(new CodedItem("show message", "请输入步骤内容，否则无法添加"));
    }

    /**
     * 类型2，添加步骤（文字和图片）
     */
    private void showAddDialogForType2() {
        // Describes the dialog as a DialogInfo (layout, tag, hints, button handlers) and posts it;
        // the dialog is shown by the receiver of the "show common dialog" event, not here.
        DialogInfo info = new DialogInfo();
        info.setRid(R.layout.layout_dialog_add_step_2);
        info.setTag("layout_dialog_add_step_2");
        info.setCancelable(false);
        // The input hint is the remark text of content type 2 from TaskConfigManager.
        info.addTextHints(R.id.input, TaskConfigManager.getInstance().getContentType(2).remark);

        // Cancel has an empty handler, so it adds nothing to the step list.
        info.addButtonListener(R.id.btnCancel, new DialogButtonInfo(new DialogButtonInfo.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }, true));
        info.addButtonListener(R.id.btnSubmit, new DialogButtonInfo(new DialogButtonInfo.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reaches the view holding the inputs by going two levels up from the button, so
                // the layout has to keep the submit button exactly two levels below a view that
                // contains input and btnPic.
                View parent = (View) v.getParent().getParent();
                EditText editText = (EditText) parent.findViewById(R.id.input);
                String content = editText.getText().toString();
                LogUtils.logInfo("AddStepActivity", editText.getText().toString());

                EditPicButton picButton = (EditPicButton) parent.findViewById(R.id.btnPic);
                // The picture comes from EditPicButton.getPicUrl, so a step can be added only
                // after a picture has been set on that button.
                String pic = picButton.getPicUrl();
                // Text and picture are both required; either one blank shows the same warning and
                // leaves the list unchanged.
                if (StringTools.isBlank(content)) {
                    //  检查内容
                    showEmptyContentWarning();
                } else if (StringTools.isBlank(pic)) {
                    //  检查图片
                    showEmptyContentWarning();
                } else {
                    TaskStep step = new TaskStep();
                    step.type = 2;
                    step.text = content;
                    step.pic = pic;

                    // addStep takes the new step; the list redraws when a "task step change"
                    // notice reaches onStrings.
                    TaskInfoManager.getInstance().addStep(step);
                }
            }
        }, true));

        EventBridge.post(new DialogEvent("show common dialog", info));
    }

    /**
     * 类型2，编辑步骤
     */
    private void showEditDialogForType2(final int index) {
        // Uses the same layout as the add dialog but prefills it from the step at index: the
        // submit label is replaced, the input text and the ivPic image come from
        // contents.get(index), and btnDeletePic is listed for display.
        DialogInfo info = new DialogInfo();
        info.setRid(R.layout.layout_dialog_add_step_2);
        info.setTag("layout_dialog_add_step_2");
        info.setCancelable(false);
        info.addTextInfo(R.id.btnSubmit, "保存修改");
        // contents.get(index) is read when the dialog is built, so index must still be in range;
        // it comes from the row that was just tapped.
        info.addTextInfo(R.id.input, TaskInfoManager.getInstance().getTaskInfo().contents.get(index).text);
        info.addImages(R.id.ivPic, TaskInfoManager.getInstance().getTaskInfo().contents.get(index).pic);
        info.addShowViews(R.id.btnDeletePic, 0);
        info.addTextHints(R.id.input, TaskConfigManager.getInstance().getContentType(2).remark);

        info.addButtonListener(R.id.btnCancel, new DialogButtonInfo(new DialogButtonInfo.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }, true));

        info.addButtonListener(R.id.btnSubmit, new DialogButtonInfo(new DialogButtonInfo.OnClickListener() {
            @Override
            public void onClick(View v) {
                View parent = (View) v.getParent().getParent();
                EditText editText = (EditText) parent.findViewById(R.id.input);
                String content = editText.getText().toString();
                LogUtils.logInfo("AddStepActivity", editText.getText().toString());

                EditPicButton picButton = (EditPicButton) parent.findViewById(R.id.btnPic);
                String pic = picButton.getPicUrl();
                // Blank text means the tap is ignored with no message. A blank picture falls back
                // to the stored one, so editing only the text keeps the image: a step with picture
                // "a" saved with new text and no new picture keeps "a".
                if (!StringTools.isBlank(content)) {
                    if (StringTools.isBlank(pic)) {
                        pic = TaskInfoManager.getInstance().getTaskInfo().contents.get(index).pic;
                    }

                    TaskStep step = new TaskStep();
                    step.type = 2;
                    step.text = content;
                    step.pic = pic;

                    // replaceStep receives a new TaskStep at the same index rather than a changed
                    // copy of the old one, so every field it needs is set here, including the type
                    // code 2.
                    TaskInfoManager.getInstance().replaceStep(index, step);
                }
            }
        }, true));

        EventBridge.post(new DialogEvent("show common dialog", info));
    }

    /**
     * 类型1，添加步骤（文字和图片）
     */
    private void showAddDialogForType1() {
        // Same flow as the type 2 add dialog with layout 1 and type code 1: text and picture are
        // both required before the step is added.
        DialogInfo info = new DialogInfo();
        info.setRid(R.layout.layout_dialog_add_step_1);
        info.setTag("layout_dialog_add_step_1");
        info.setCancelable(false);

        // The hint is the remark of content type 1.
        info.addTextHints(R.id.input, TaskConfigManager.getInstance().getContentType(1).remark);

        info.addButtonListener(R.id.btnCancel, new DialogButtonInfo(new DialogButtonInfo.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }, true));
        info.addButtonListener(R.id.btnSubmit, new DialogButtonInfo(new DialogButtonInfo.OnClickListener() {
            @Override
            public void onClick(View v) {
                View parent = (View) v.getParent().getParent();
                EditText editText = (EditText) parent.findViewById(R.id.input);
                String content = editText.getText().toString();
                LogUtils.logInfo("AddStepActivity", editText.getText().toString());

                EditPicButton picButton = (EditPicButton) parent.findViewById(R.id.btnPic);
                String pic = picButton.getPicUrl();
                if (StringTools.isBlank(content)) {
                    showEmptyContentWarning();
                } else if (StringTools.isBlank(pic)) {
                    showEmptyContentWarning();
                } else {
                    TaskStep step = new TaskStep();
                    step.type = 1;
                    step.text = content;
                    step.pic = pic;

                    TaskInfoManager.getInstance().addStep(step);
                }
            }
        }, true));

        EventBridge.post(new DialogEvent("show common dialog", info));
    }

    /**
     * 类型1，编辑步骤
     */
    private void showEditDialogForType1(final int index) {
        // Mirrors the type 2 edit dialog with layout 1: prefills text and image from the step at
        // index and replaces it on save.
        DialogInfo info = new DialogInfo();
        info.setRid(R.layout.layout_dialog_add_step_1);
        info.setTag("layout_dialog_add_step_1");
        info.setCancelable(false);
        info.addTextInfo(R.id.btnSubmit, "保存修改");
        info.addTextInfo(R.id.input, TaskInfoManager.getInstance().getTaskInfo().contents.get(index).text);
        info.addImages(R.id.ivPic, TaskInfoManager.getInstance().getTaskInfo().contents.get(index).pic);
        info.addShowViews(R.id.btnDeletePic, 0);
        info.addTextHints(R.id.input, TaskConfigManager.getInstance().getContentType(1).remark);

        info.addButtonListener(R.id.btnCancel, new DialogButtonInfo(new DialogButtonInfo.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }, true));
        info.addButtonListener(R.id.btnSubmit, new DialogButtonInfo(new DialogButtonInfo.OnClickListener() {
            @Override
            public void onClick(View v) {
                View parent = (View) v.getParent().getParent();
                EditText editText = (EditText) parent.findViewById(R.id.input);
                String content = editText.getText().toString();
                LogUtils.logInfo("AddStepActivity", editText.getText().toString());

                EditPicButton picButton = (EditPicButton) parent.findViewById(R.id.btnPic);
                String pic = picButton.getPicUrl();
                // Blank text is ignored without a message; a blank picture keeps the stored
                // picture of the step at index.
                if (!StringTools.isBlank(content)) {
                    if (StringTools.isBlank(pic)) {
                        pic = TaskInfoManager.getInstance().getTaskInfo().contents.get(index).pic;
                    }

                    TaskStep step = new TaskStep();
                    step.type = 1;
                    step.text = content;
                    step.pic = pic;

                    // The new step keeps type code 1 and replaces the old one at the same
                    // position.
                    TaskInfoManager.getInstance().replaceStep(index, step);
                }
            }
        }, true));

        EventBridge.post(new DialogEvent("show common dialog", info));
    }

    /**
     * 类型3 - 添加
     */
    private void showAddDialogForType3() {
        // Text-only step: the dialog has a single input and no picture button.
        DialogInfo info = new DialogInfo();
        info.setRid(R.layout.layout_dialog_add_step_3);
        info.setTag("layout_dialog_add_step_3");
        info.setCancelable(false);

        info.addTextHints(R.id.input, TaskConfigManager.getInstance().getContentType(3).remark);

        info.addButtonListener(R.id.btnCancel, new DialogButtonInfo(new DialogButtonInfo.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }, true));
        info.addButtonListener(R.id.btnSubmit, new DialogButtonInfo(new DialogButtonInfo.OnClickListener() {
            @Override
            public void onClick(View v) {
                View parent = (View) v.getParent().getParent();
                EditText editText = (EditText) parent.findViewById(R.id.input);
                String content = editText.getText().toString();
                // Blank text shows the warning; the text is logged only after it passes the check.
                if (StringTools.isBlank(content)) {
                    showEmptyContentWarning();
                } else {
                    LogUtils.logInfo("AddStepActivity", editText.getText().toString());

                    TaskStep step = new TaskStep();
                    step.type = 3;
                    step.text = content;

                    TaskInfoManager.getInstance().addStep(step);
                }
            }
        }, true));

        EventBridge.post(new DialogEvent("show common dialog", info));
    }

    /**
     * 类型3 - 编辑
     */
    private void showEditDialogForType3(final int index) {
        // Prefills only the text and the submit label; type 3 has no image to show.
        DialogInfo info = new DialogInfo();
        info.setRid(R.layout.layout_dialog_add_step_3);
        info.setTag("layout_dialog_add_step_3");
        info.setCancelable(false);
        info.addTextInfo(R.id.btnSubmit, "保存修改");
        info.addTextInfo(R.id.input, TaskInfoManager.getInstance().getTaskInfo().contents.get(index).text);
        info.addTextHints(R.id.input, TaskConfigManager.getInstance().getContentType(3).remark);

        info.addButtonListener(R.id.btnCancel, new DialogButtonInfo(new DialogButtonInfo.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }, true));
        info.addButtonListener(R.id.btnSubmit, new DialogButtonInfo(new DialogButtonInfo.OnClickListener() {
            @Override
            public void onClick(View v) {
                View parent = (View) v.getParent().getParent();
                EditText editText = (EditText) parent.findViewById(R.id.input);
                String content = editText.getText().toString();
                // Blank text leaves the step unchanged and shows no message.
                if (!StringTools.isBlank(content)) {
                    LogUtils.logInfo("AddStepActivity", editText.getText().toString());

                    TaskStep step = new TaskStep();
                    step.type = 3;
                    step.text = content;

                    TaskInfoManager.getInstance().replaceStep(index, step);
                }
            }
        }, true));

        EventBridge.post(new DialogEvent("show common dialog", info));
    }

    /**
     * 类型5 - 添加
     */
    private void showAddDialogForType5() {
        // Two-field step: input becomes the step text and input1 becomes its copytext, and both
        // are required.
        DialogInfo info = new DialogInfo();
        info.setRid(R.layout.layout_dialog_add_step_5);
        info.setTag("layout_dialog_add_step_5");
        info.setCancelable(false);

        // Only the first input gets a hint, taken from the remark of content type 5.
        info.addTextHints(R.id.input, TaskConfigManager.getInstance().getContentType(5).remark);

        info.addButtonListener(R.id.btnCancel, new DialogButtonInfo(new DialogButtonInfo.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }, true));
        info.addButtonListener(R.id.btnSubmit, new DialogButtonInfo(new DialogButtonInfo.OnClickListener() {
            @Override
            public void onClick(View v) {
                View parent = (View) v.getParent().getParent();
                EditText editText = (EditText) parent.findViewById(R.id.input);
                // input1 is the second field of the type 5 layout and feeds copytext.
                EditText editText1 = (EditText) parent.findViewById(R.id.input1);
                String content = editText.getText().toString();
                String content1 = editText1.getText().toString();
                // Checks text first, then copytext; either blank shows the same warning and
                // nothing is added.
                if (StringTools.isBlank(content)) {
                    showEmptyContentWarning();
                } else if (StringTools.isBlank(content1)) {
                    showEmptyContentWarning();
                } else {
                    LogUtils.logInfo("AddStepActivity", editText.getText().toString());

                    TaskStep step = new TaskStep();
                    step.type = 5;
                    step.text = content;
                    step.copytext = content1;

                    TaskInfoManager.getInstance().addStep(step);
                }
            }
        }, true));

        EventBridge.post(new DialogEvent("show common dialog", info));
    }

    /**
     * 类型5 - 编辑
     */
    private void showEditDialogForType5(final int index) {
        // Prefills both fields from the step at index: input from text and input1 from copytext.
        DialogInfo info = new DialogInfo();
        info.setRid(R.layout.layout_dialog_add_step_5);
        info.setTag("layout_dialog_add_step_5");
        info.setCancelable(false);
        info.addTextInfo(R.id.btnSubmit, "保存修改");
        info.addTextInfo(R.id.input, TaskInfoManager.getInstance().getTaskInfo().contents.get(index).text);

        info.addTextInfo(R.id.input1, TaskInfoManager.getInstance().getTaskInfo().contents.get(index).copytext);

        info.addTextHints(R.id.input, TaskConfigManager.getInstance().getContentType(5).remark);

        info.addButtonListener(R.id.btnCancel, new DialogButtonInfo(new DialogButtonInfo.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }, true));
        info.addButtonListener(R.id.btnSubmit, new DialogButtonInfo(new DialogButtonInfo.OnClickListener() {
            @Override
            public void onClick(View v) {
                View parent = (View) v.getParent().getParent();
                EditText editText = (EditText) parent.findViewById(R.id.input);
                EditText editText1 = (EditText) parent.findViewById(R.id.input1);
                String content = editText.getText().toString();
                String content1 = editText1.getText().toString();
                // Both fields must be non-blank; otherwise the step is left as it was and no
                // message is shown.
                if (!StringTools.isBlank(content) && !StringTools.isBlank(content1)) {
                    LogUtils.logInfo("AddStepActivity", editText.getText().toString());

                    TaskStep step = new TaskStep();
                    step.type = 5;
                    step.text = content;
                    step.copytext = content1;

                    TaskInfoManager.getInstance().replaceStep(index, step);
                }
            }
        }, true));

        EventBridge.post(new DialogEvent("show common dialog", info));
    }

    /**
     * 类型4 - 添加
     */
    private void showAddDialogForType4() {
        // Text-only step like type 3, but with layout 4, the remark of type 4 as hint, and type
        // code 4.
        DialogInfo info = new DialogInfo();
        info.setRid(R.layout.layout_dialog_add_step_4);
        info.setTag("layout_dialog_add_step_4");
        info.setCancelable(false);

        info.addTextHints(R.id.input, TaskConfigManager.getInstance().getContentType(4).remark);

        info.addButtonListener(R.id.btnCancel, new DialogButtonInfo(new DialogButtonInfo.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }, true));
        info.addButtonListener(R.id.btnSubmit, new DialogButtonInfo(new DialogButtonInfo.OnClickListener() {
            @Override
            public void onClick(View v) {
                View parent = (View) v.getParent().getParent();
                EditText editText = (EditText) parent.findViewById(R.id.input);
                String content = editText.getText().toString();
                // Blank text shows the warning; otherwise the text is logged and a type 4 step is
                // added.
                if (StringTools.isBlank(content)) {
                    showEmptyContentWarning();
                } else {
                    LogUtils.logInfo("AddStepActivity", editText.getText().toString());
                    TaskStep step = new TaskStep();
                    step.type = 4;
                    step.text = content;

                    TaskInfoManager.getInstance().addStep(step);
                }
            }
        }, true));

        EventBridge.post(new DialogEvent("show common dialog", info));
    }

    /**
     * 类型4 - 编辑
     */
    private void showEditDialogForType4(final int index) {
        // Prefills the text and submit label of the type 4 layout from the step at index.
        DialogInfo info = new DialogInfo();
        info.setRid(R.layout.layout_dialog_add_step_4);
        info.setTag("layout_dialog_add_step_4");
        info.setCancelable(false);
        info.addTextInfo(R.id.btnSubmit, "保存修改");
        info.addTextInfo(R.id.input, TaskInfoManager.getInstance().getTaskInfo().contents.get(index).text);
        info.addTextHints(R.id.input, TaskConfigManager.getInstance().getContentType(4).remark);

        info.addButtonListener(R.id.btnCancel, new DialogButtonInfo(new DialogButtonInfo.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }, true));
        info.addButtonListener(R.id.btnSubmit, new DialogButtonInfo(new DialogButtonInfo.OnClickListener() {
            @Override
            public void onClick(View v) {
                View parent = (View) v.getParent().getParent();
                EditText editText = (EditText) parent.findViewById(R.id.input);
                String content = editText.getText().toString();
                // Blank text is ignored silently; otherwise the step at index is replaced by a new
                // type 4 step.
                if (!StringTools.isBlank(content)) {
                    LogUtils.logInfo("AddStepActivity", editText.getText().toString());

                    TaskStep step = new TaskStep();
                    step.type = 4;
                    step.text = content;

                    TaskInfoManager.getInstance().replaceStep(index, step);
                }
            }
        }, true));

        EventBridge.post(new DialogEvent("show common dialog", info));
    }

    /**
     * 初始化导航
     */
    private void initHeader() {
        // Sets the title, adds a back button from BackButtonFactory on the left and a
        // rule-description button on the right that opens TaskRuleActivity.
        Header header = (Header) findViewById(R.id.header);
        header.setTitle("发布悬赏");
        header.addLeftItem(BackButtonFactory.getInstance().createBackButton(this));

        RightTitleButton titleButton = TitleButtonFactory.getInstance().createRightTitleButton(this);
        titleButton.setLabel("规则说明");
        header.addRightItem(titleButton);

        titleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the rules screen with no extras and leaves this screen in place
                // underneath.
                Intent intent = new Intent(AddStepActivity.this, TaskRuleActivity.class);
                startActivity(intent);
            }
        });
    }


    /**
     * Routes replies by request type string; the two cases match the types in TASK_INFO_REQUESTS
     * registered in onResume, and any other type is ignored.
     */
    @Override
    public void onResponse(String requestType, String responseText) {
        switch (requestType) {
            //  保存任务信息
            case "save task info req":
                handleSaveResult(responseText);
                break;
            //  提交任务信息
            case "submit task info req":
                handleSubmitResult(responseText);
                break;
        }
    }

    /**
     * handleError is treated as returning true for an error reply, and only otherwise is the body
     * parsed. A "status" of "success" sets RESULT_OK with an empty intent and finishes; any other
     * status leaves the screen open, and a body that is not JSON or has no "status" throws inside
     * the try and is only printed.
     */
    private void handleSubmitResult(String responseText) {
        boolean error = RespErrorManager.handleError(responseText);
        if (!error) {
            try {
                JSONObject responseObj = new JSONObject(responseText);
                String status = responseObj.getString("status");
                if (status.equals("success")) {
                    //  提交成功
                    setResult(RESULT_OK, new Intent());

                    finish();
                }
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Handled the same way as the submit reply, so the launching screen gets RESULT_OK for both a
     * successful save and a successful submit and cannot tell them apart by result code.
     */
    private void handleSaveResult(String responseText) {
        boolean error = RespErrorManager.handleError(responseText);
        if (!error) {
            try {
                JSONObject responseObj = new JSONObject(responseText);
                String status = responseObj.getString("status");
                if (status.equals("success")) {
                    //  保存任务成功
                    setResult(RESULT_OK, new Intent());

                    finish();
                }
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * Request types this activity listens for on HttpManager; the strings have to match the cases
     * in onResponse for a reply to be handled.
     */
    public static final String[] TASK_INFO_REQUESTS = {
            "save task info req",
            "submit task info req",
    };

    /**
     * Expects args[0] to name the sender and args[1] the action; only "TaskInfoManager" with "task
     * step change" refreshes the list, and other notices are ignored.
     */
    @Override
    public void onStrings(String... args) {
        LogUtils.logInfo("AddStepActivity", args.toString());
        switch (args[0]) {
            case "TaskInfoManager":
                String action = args[1];
                switch (action) {
                    case "task step change":
                        //  步骤信息变更
                        adapter.notifyDataSetChanged();
                        // Logs the new step count after the refresh, read from the same getSteps
                        // call the adapter was built from.
                        LogUtils.logInfo("AddStepActivity", "step total: " + TaskInfoManager.getInstance().getSteps().size());
                        break;
                }

                break;
        }
    }

    /**
     * ListView adapter over a List of TaskStep that shows each step's 1-based order and content
     * type name, with a delete button and an optional row click callback.
     */
    public static class StepAdapter extends BaseAdapter {
        /**
         * The list passed in is kept as is, so the count and rows follow whatever changes are made
         * to that list once the adapter is notified.
         */
        private List<TaskStep> steps;
        private Context context;
        private int layoutResId;
        /**
         * Set through setOnStepClickListener; rows bound while it is null get no click handler.
         */
        private OnStepClickListener listener;

        public StepAdapter(Context context, int layoutResId, List<TaskStep> steps) {
            this.context = context;
            this.steps = steps;
            this.layoutResId = layoutResId;
        }

        @Override
        public int getCount() {
            return steps.size();
        }

        @Override
        public Object getItem(int position) {
            return steps.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids shift down by one for every step after a
            // removed one.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not used, so each row gets
            // handlers bound to its current position.
            View view = LayoutInflater.from(context).inflate(layoutResId, null);
            if (view != null) {
                final TaskStep step = steps.get(position);

                TextView tvOrder = (TextView) view.findViewById(R.id.tvOrder);
                TextView tvType = (TextView) view.findViewById(R.id.tvType);
                View btnDelete = view.findViewById(R.id.btnDelete);

                // The order label is 1-based: position 0 shows the numeral for 1 and position 2
                // the numeral for 3, via StringTools.toChineseNumeral.
                tvOrder.setText("步骤" + StringTools.toChineseNumeral(position + 1) + ":");
                // The type label is the name of the configured ContentType whose id matches
                // step.type.
                tvType.setText(TaskConfigManager.getInstance().getContentType(step.type).name);

                btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is captured when the row is bound; rows are renumbered only
                        // when the list is redrawn after the step-change notice.
                        TaskInfoManager.getInstance().removeStep(position);
                    }
                });

                if (listener != null) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes the bound position and the TaskStep itself; the activity's
                            // listener casts data back to TaskStep to read its type.
                            listener.onStepClick(position, step);
                        }
                    });
                }
            }
            return view;
        }

        /**
         * Takes effect for rows bound after this call, which is why the activity sets it before
         * the list first lays out.
         */
        public void setOnStepClickListener(OnStepClickListener listener) {
            this.listener = listener;
        }

        /**
         * Callback for a tap on a step row, given the row position and the step object at that
         * position.
         */
        public interface OnStepClickListener {
            void onStepClick(int position, Object data);
        }
    }
}
