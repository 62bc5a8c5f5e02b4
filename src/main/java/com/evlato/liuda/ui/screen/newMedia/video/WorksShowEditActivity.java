/*
 * Lets the user edit a list of works, each a title and a picture. They arrive as two comma-joined
 * strings in the "title" and "caseinfourl" extras and are split into VideoWorksData items shown
 * through WorksEditAdapter. The add button appends a blank item and is hidden while the list holds
 * three or more. Picking an item's picture opens SelectPicPanel, and onActivityResult writes the
 * returned URL into the item at selectedIndex. Finishing, or saving from the exit dialog, joins
 * the items back with commas, requires non-empty titles and pictures, and returns them as "works
 * title" and "works pic".
 */
package com.evlato.liuda.ui.screen.newMedia.video;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.app1.manager.adapter.WorksEditAdapter;
import com.evlato.liuda.model.VideoWorksData;
import com.evlato.liuda.model.common.DialogData;
import com.evlato.liuda.ui.buttons.TitleButtonFactory;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.buttons.ImageButton;
import com.evlato.liuda.ui.customUI.buttons.WqButton;
import com.evlato.liuda.ui.customUI.dialogs.CommonDialog;
import com.evlato.liuda.ui.customUI.lists.ExpandableHeightListView;
import com.evlato.liuda.ui.customUI.panel.SelectPicPanel;
import com.evlato.liuda.ui.screen.bases.BaseActivity;
import com.evlato.liuda.ui.screen.other.CameraCatchActivity;
import com.evlato.liuda.ui.screen.other.CameraRollActivity;

import java.util.ArrayList;
import java.util.List;

public class WorksShowEditActivity extends BaseActivity{
    private WqButton addButton;
    private ExpandableHeightListView listView;
    private WorksEditAdapter adapter;
    /**
     * Items being edited; the list is handed to the adapter, and every change made here is
     * followed by notifyDataSetChanged.
     */
    private List<VideoWorksData> works = new ArrayList<>();
    /**
     * Last picture URL returned by the capture or roll screen, copied into the selected item in
     * onActivityResult.
     */
    private String picUrl;
    /**
     * Original comma-joined titles from the intent, compared with the rebuilt string to tell
     * whether anything changed.
     */
    private String title = "";
    /**
     * Original comma-joined picture URLs from the intent, compared with picStr the same way titles
     * are.
     */
    private String caseInfoUrl = "";
    /**
     * Position of the item whose picture is being chosen; it stays -1 until an item's select
     * listener fires, and onActivityResult indexes works with it.
     */
    private int selectedIndex = -1;
    /**
     * Comma-joined titles rebuilt by the finish handler or by confirmExit; the exit dialog's save
     * button reads the value confirmExit left here, and picStr below works the same way for
     * pictures.
     */
    private String titleStr = "";
    private String picStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 19 and above the window drops its title bar and gets a translucent status bar;
        // requestWindowFeature has to run before setContentView.
        if (Build.VERSION.SDK_INT >= 19) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_works_show_edit);

        if(getIntent() != null){
            title = getIntent().getStringExtra("title");
            caseInfoUrl = getIntent().getStringExtra("caseinfourl");
            Log.e("WorksShowEditActivity",title + "..." + caseInfoUrl);
        }

        Header header = findViewById(R.id.header);
        header.setTitle("作品展示");

        BackButton btnBack = BackButtonFactory.getInstance().createBackButton(this);
        List<View> leftbuttons = new ArrayList<View>();
        leftbuttons.add(btnBack);
        header.setLeftItems(leftbuttons);

        ImageButton finish = TitleButtonFactory.getInstance().createTitleButton(this);
        finish.setLabel("完成");
        header.addRight(finish);


        // String.split drops trailing empty strings but keeps a lone empty one, so "" gives one
        // item with an empty title and picture, while "a,b" gives two items.
        String[] titleArray = title.split("\\,");
        String[] picUrlArray = caseInfoUrl.split("\\,");

        // Pairs the i-th title with the i-th picture; the loop count comes from the pictures, so
        // each picture needs a title at the same position.
        for(int i = 0; i < picUrlArray.length; i ++){
            VideoWorksData model = new VideoWorksData();
            model.title = titleArray[i];
            model.pic = picUrlArray[i];
            works.add(model);
        }


        addButton = (WqButton)findViewById(R.id.btn_add);
        // Hides the add button when the intent already supplied three or more works.
        if(works.size() >= 3){
            addButton.setVisibility(View.GONE);
        }

        listView = (ExpandableHeightListView)findViewById(R.id.listview);
        adapter = new WorksEditAdapter(this,R.layout.item_works_show_edit,works);
        listView.setAdapter(adapter);
        // Removing by adapter position and then refreshing keeps works and the visible list in
        // step; once the list drops below three, the add button shows again.
        adapter.setDeleteListener(new WorksEditAdapter.DeleteListener() {
            @Override
            public void onDelete(View convertView , int position) {
                works.remove(position);
                if(works.size() < 3){
                    addButton.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
            }
        });

       addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
               // Appends a new item; the button disappears at three items, so adding through it
               // stops there.
               works.add(new VideoWorksData());
                if(works.size() >= 3){
                    addButton.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            }
        });

        adapter.setSelectListener(new WorksEditAdapter.SelectListener() {
            @Override
            public void onSelect(View convertView, int position) {
                // Records which item was tapped so onActivityResult can replace that item's
                // picture; the panel only starts other screens, so this assignment is in place
                // before any result arrives.
                showSelectPicPanel(convertView);
                selectedIndex = position;
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                confirmExit();
            }
        });

        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Clears the shared strings so each tap rebuilds them from the current items.
                titleStr = "";
                picStr = "";

                // Joins the items with commas, so titles "A" and "B" give "A,B". Each item is
                // checked after it is appended, and the first empty title or picture shows a toast
                // and returns without setting a result, leaving the page open.
                for(int i = 0; i < works.size(); i ++){
                    if(i == 0){
                        titleStr = ((VideoWorksData) adapter.getItem(i)).title;
                        picStr = ((VideoWorksData) adapter.getItem(i)).pic;
                    }else{
                        titleStr = titleStr + "," + ((VideoWorksData) adapter.getItem(i)).title;
                        picStr = picStr + "," + ((VideoWorksData) adapter.getItem(i)).pic;
                    }

                    if(((VideoWorksData) adapter.getItem(i)).title.equals("")){
                        CalloutManager.getInstance().showHtmlToast("标题不能为空");
                        return;
                    }else if(((VideoWorksData) adapter.getItem(i)).pic.equals("")){
                        CalloutManager.getInstance().showHtmlToast("图片不能为空");
                        return;
                    }
                }

                Log.e("WorksShowEditActivity",titleStr + "..." + picStr);
                Intent data = new Intent();
                // An unchanged list returns the original string and a changed one returns the
                // rebuilt string; the text is the same either way.
                if(title.equals(titleStr)){
                    data.putExtra("works title", title);
                }else{
                    data.putExtra("works title", titleStr);
                }
                if(caseInfoUrl.equals(picStr)){
                    data.putExtra("works pic", caseInfoUrl);
                }else{
                    data.putExtra("works pic", picStr);
                }
                // The starting activity receives RESULT_OK with both extras, and then the screen
                // closes.
                setResult(RESULT_OK, data);
                WorksShowEditActivity.this.finish();
            }
        });
    }

    /**
     * 确认是否退出
     */
    private void confirmExit(){
        // Rebuilds the joined strings the way the finish handler does, but without the empty
        // checks, only so they can be compared with the originals.
        titleStr = "";
        picStr = "";

        for(int i = 0; i < works.size(); i ++){
            if(i == 0){
                titleStr = ((VideoWorksData) adapter.getItem(i)).title;
                picStr = ((VideoWorksData) adapter.getItem(i)).pic;
            }else{
                titleStr = titleStr + "," + ((VideoWorksData) adapter.getItem(i)).title;
                picStr = picStr + "," + ((VideoWorksData) adapter.getItem(i)).pic;
            }
        }


        // The dialog appears only when titles or pictures differ from what came in; a list left as
        // it was, even after adding and then deleting an item, closes at once.
        if(!title.equals(titleStr) || !caseInfoUrl.equals(picStr)){
            DialogData data = new DialogData();
            data.title = "温馨提示";
            data.content = "需要保存当前页数据吗？";
            data.btnLabel1 = "保存";
            data.btnLabel2 = "取消";
            final CommonDialog dialog = CommonDialog.newInstance(data);
            dialog.setCancelable(true);
            FragmentManager fragmentManager = getFragmentManager();
            // Shows the dialog through the analytics agent when it is a platform DialogFragment,
            // and directly otherwise; both paths use the tag "CommonDialog".
            if (dialog instanceof DialogFragment) {
                VdsAgent.showDialogFragment((DialogFragment)dialog, fragmentManager, "CommonDialog");
            } else {
                dialog.show(fragmentManager, "CommonDialog");
            }
            dialog.setButton1Listener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    // The dialog is dismissed before validation, so an empty title or picture
                    // leaves the user on the page with only a toast.
                    dialog.dismiss();
                    for(int i = 0; i < works.size(); i ++){
                        if(((VideoWorksData) adapter.getItem(i)).title.equals("")){
                            CalloutManager.getInstance().showHtmlToast("标题不能为空");
                            return;
                        }else if(((VideoWorksData) adapter.getItem(i)).pic.equals("")){
                            CalloutManager.getInstance().showHtmlToast("图片不能为空");
                            return;
                        }
                    }
                    // Returns the titleStr and picStr that confirmExit built just before the
                    // dialog opened.
                    Intent data = new Intent();
                    if(title.equals(titleStr)){
                        data.putExtra("works title", title);
                    }else{
                        data.putExtra("works title", titleStr);
                    }
                    if(caseInfoUrl.equals(picStr)){
                        data.putExtra("works pic", caseInfoUrl);
                    }else{
                        data.putExtra("works pic", picStr);
                    }
                    setResult(RESULT_OK, data);
                    WorksShowEditActivity.this.finish();
                }
            });

            dialog.setButton2Listener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    // Cancel leaves without calling setResult, so the edits are dropped and the
                    // caller gets the default canceled result.
                    dialog.dismiss();
                    WorksShowEditActivity.this.finish();
                }
            });
        }else{
            WorksShowEditActivity.this.finish();
        }

    }


    /**
     * 显示选择图片面板
     */
    private void showSelectPicPanel(View view){
        // Lays a full-screen panel over the content. Both options tag the request with "works
        // type", start it with request code 1 and then remove the panel.
        final SelectPicPanel panel = new SelectPicPanel(this);
        addContentView(panel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT , FrameLayout.LayoutParams.MATCH_PARENT));
        panel.getTv_catch().setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                Intent intent = new Intent(WorksShowEditActivity.this, CameraCatchActivity.class);
                intent.putExtra("RETURN_PIC_TYPE","works type");
                startActivityForResult(intent,1);
                panel.removeFromParent();
            }
        });
        panel.getTv_roll().setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                Intent intent = new Intent(WorksShowEditActivity.this, CameraRollActivity.class);
                intent.putExtra("RETURN_PIC_TYPE","works type");
                startActivityForResult(intent,1);
                panel.removeFromParent();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes 1 and 2 read the picked URL the same way; this activity itself starts
        // requests only with code 1.
        if(requestCode == 1 && resultCode == RESULT_OK){
            String type = data.getStringExtra("RETURN_PIC_TYPE");
            picUrl = data.getStringExtra("RETURN_PIC_URL");
        }

        if(requestCode == 2 && resultCode == RESULT_OK){
            String type = data.getStringExtra("RETURN_PIC_TYPE");
            picUrl = data.getStringExtra("RETURN_PIC_URL");
        }

        // only a picked picture replaces the selected item's picture
        if(resultCode == RESULT_OK && (requestCode == 1 || requestCode == 2)){
            // The target is the item whose select listener fired before the panel opened.
            works.get(selectedIndex).pic = picUrl;
        }
        // The list is refreshed after every result, including canceled ones.
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super.onKeyDown is not called, so the activity's own back handling does not start and
        // confirmExit decides whether to leave; every key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            confirmExit();
            return false;
        }
        return false;
    }
}
