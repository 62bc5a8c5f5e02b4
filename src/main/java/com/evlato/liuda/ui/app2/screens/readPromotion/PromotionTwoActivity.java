/*
 * Fetches the goals for the promotion id passed in the launching intent, shows them in a list, and
 * forwards the chosen goal to PromotionThreeActivity. loadGoals queues a request through the
 * HttpManager singleton, and the reply comes back through onResponse under the tag "goal grid
 * req". handleGoalsResponse then parses it into goals and binds a fresh GoalAdapter. The activity
 * is registered for that tag only between onResume and onPause. The submit button stays disabled
 * until a row is tapped, and the tap also records selectedIndex for the submit handler.
 */
package com.evlato.liuda.ui.app2.screens.readPromotion;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.control.app2.promotion.adapter2.GoalAdapter;
import com.evlato.liuda.model.app2.readPromotion.GoalData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.http.request.task.GoalRequest;
import com.evlato.liuda.ui.app2.backbutton.BackButtonFactory;
import com.evlato.liuda.ui.app2.customUi.Header;
import com.evlato.liuda.ui.app2.customUi.buttons.BackButton;
import com.evlato.liuda.ui.customUI.lists.ExpandableHeightListView;
import com.evlato.liuda.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PromotionTwoActivity extends AppCompatActivity implements ResponseListener  {

    //get 目标
    private List<GoalData> goals = new ArrayList<GoalData>();
    private GoalAdapter goalAdapter;
    private String promotionId;
    private BackButton backButton;
    private View submitButton;
    /**
     * Stays 0 until a row is tapped, but submit is disabled until then, so the submit handler only
     * ever reads a tapped position.
     */
    private int selectedIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, which is why this block comes
        // first; on older releases the default title bar is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        //常规初始化
        setContentView(R.layout.activity_promotion_two);
        Header header = (Header) findViewById(R.id.header);
        header.setTitle("开始推广");
        backButton = BackButtonFactory.getInstance().createBackButton(this);
        header.addLeftItem(backButton);




        Intent intent = getIntent();
        // promotionId must be read before loadGoals, because the request is built from it.
        promotionId = intent.getStringExtra("id");
        loadGoals();

        submitButton = findViewById(R.id.btnSubmit);
        // Enabled only by the list's item click listener, so a goal must be chosen before moving
        // on.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(PromotionTwoActivity.this, PromotionThreeActivity.class);
                // Sends the selected goal's classid and id under the keys "twoclass_id" and
                // "aims".
                intent.putExtra("twoclass_id", goals.get(selectedIndex).classid);
                intent.putExtra("aims", goals.get(selectedIndex).id);
                startActivity(intent);
            }
        });
    }

   /* 获取目标*/

    private void loadGoals() {
        // The reply is delivered to onResponse with a flag that must equal an entry in
        // goalRequestTags for this activity to receive it.
        RequestPackage requestPackage = GoalRequest.newGoalRequest(promotionId);
        HttpManager.getInstance().addRequest(requestPackage);
    }

    /**
     * Registered in onResume and removed in onPause; each entry must match a case label in
     * onResponse.
     */
    private static final String goalRequestTags[] = {
      "goal grid req"
    };

    @Override
    public void onResponse(String flag, String response) {
        // Any flag other than "goal grid req" is ignored.
        switch (flag) {
            case "goal grid req":
                handleGoalsResponse(response);
                break;

        }
    }


    private void handleGoalsResponse(String response) {
        // When handleError returns true the response is dropped, and the list and button stay as
        // they were.
        if (RespErrorManager.handleError(response))
            return;
        try {
            JSONObject responseObj = new JSONObject(response);
            // Only a "success" status builds the list; a missing "status" key throws and is caught
            // below.
            if (responseObj.getString("status").equals("success")) {
                JSONArray responseArray = JsonUtils.getJsonArray(responseObj, "data");
                // parseGoals clears goals first, so a repeated response replaces the rows instead
                // of appending them.
                parseGoals(responseArray, this.goals);
                ExpandableHeightListView listView = (ExpandableHeightListView) findViewById(R.id.listView);
                // A new adapter is made for each response; the click listener reads the
                // goalAdapter field, so it always marks the adapter currently shown.
                goalAdapter = new GoalAdapter(this, R.layout.item_grid_goal, goals);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    @Instrumented
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        VdsAgent.onItemClick(this, parent, view, position, id);
                        submitButton.setEnabled(true);
                        goalAdapter.setSelectedPosition(position);
                        selectedIndex = position;
                    }
                });
                listView.setAdapter(goalAdapter);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clears the list and then appends one GoalData per array element; if an element fails to
     * parse, the loop stops there and earlier entries are kept.
     */
    private void parseGoals(JSONArray responseArray, List<GoalData> list) {
        list.clear();
        try {
            int count = responseArray.length();
            for (int i = 0; i < count; i++) {
                JSONObject obj = responseArray.getJSONObject(i);
                GoalData data = new GoalData();
                data.id = JsonUtils.getString(obj, "id");
                data.classid = JsonUtils.getString(obj, "classid");
                data.pic = JsonUtils.getString(obj, "pic");
                data.targetname = JsonUtils.getString(obj, "targetname");
                list.add(data);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        HttpManager.getInstance().addListeners(goalRequestTags, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        HttpManager.getInstance().removeListeners(goalRequestTags, this);
    }
}
