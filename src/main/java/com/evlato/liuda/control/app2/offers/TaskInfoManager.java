/*
 * Holds the task being edited as one shared TaskInfo and tells registered StringListeners when its
 * steps change. Adding a step, removing a step at a valid position, or replacing a step each logs
 * the notice strings and dispatches them through an ObserverHub. toJson turns the current steps
 * into a JSON array string, with each step numbered by its position.
 */
package com.evlato.liuda.control.app2.offers;

import android.util.Log;

import com.google.gson.GsonBuilder;
import com.evlato.liuda.callback.ListenerDispatcher;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.ObserverHub;
import com.evlato.liuda.model.app2.offers.TaskInfo;
import com.evlato.liuda.model.app2.offers.TaskStep;

import java.util.ArrayList;
import java.util.List;

public class TaskInfoManager {

    private static TaskInfoManager instance = new TaskInfoManager();

    private ListenerDispatcher dispatcher = new ObserverHub();

    private TaskInfo taskInfo = new TaskInfo();

    private TaskInfoManager() {

    }

    public void addListener(StringListener l) {
        dispatcher.addListener(l);
    }

    public void removeListener(StringListener l) {
        dispatcher.removeListener(l);
    }

    public void notifyChange(String... notice) {
        // Each notice is logged before listeners get the whole array; for example, addStep logs
        // "TaskInfoManager" and then "task step change".
        for (String item : notice) {
            Log.d("TaskInfoManager", item);
        }
        dispatcher.armDispatch();
        dispatcher.dispatch(notice);
    }

    public static TaskInfoManager getInstance() {
        return instance;
    }

    public void clearTaskInfo() {
        // Works on the current object instead of swapping it, so references from getTaskInfo still
        // point at it; no notice is sent.
        taskInfo.clear();
    }

    public TaskInfo getTaskInfo() {
        return taskInfo;
    }

    public void setTaskInfo(TaskInfo info) {
        // Swaps the reference without notifying, so earlier results of getTaskInfo or getSteps
        // still point at the old object.
        taskInfo = info;

    }

    public void addStep(TaskStep item) {
        // The step list is created lazily so that the first step can go into a fresh TaskInfo.
        if (taskInfo.contents == null) taskInfo.contents = new ArrayList<>();
        taskInfo.contents.add(item);
        notifyChange("TaskInfoManager", "task step change");
    }

    public void removeStep(int position) {
        if (taskInfo.contents == null) return;
        // Positions at or past the end are ignored and send no notice.
        if (position < taskInfo.contents.size()) {
            taskInfo.contents.remove(position);
            notifyChange("TaskInfoManager", "task step change");
        }
    }

    public List<TaskStep> getSteps() {
        if (taskInfo.contents == null) taskInfo.contents = new ArrayList<>();
        return taskInfo.contents;
    }

    public void replaceStep(int idx, TaskStep step) {
        // Calls copy on the stored step at idx instead of putting the argument in its place, so
        // the stored object stays the same object.
        taskInfo.contents.get(idx).copy(step);
        notifyChange("TaskInfoManager", "task step change");
    }

    // Numbers the steps from 1 before serializing them.
    public String toJson() {
        List<TaskStep> steps = new ArrayList<>();
        for (int i = 0; i < taskInfo.contents.size(); i++) {
            TaskStep item = taskInfo.contents.get(i);
            // order_num is written onto the stored steps themselves. After three steps they hold
            // "1", "2" and "3" until the next call renumbers them.
            item.order_num = "" + (i + 1);
            steps.add(item);
        }
        return new GsonBuilder().create().toJson(steps);
    }
}
