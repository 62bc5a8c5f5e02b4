/*
 * Shows one chat conversation, chosen by the "chats_id" intent extra, and sends text and image
 * messages into it through the shared JsonMessageQueue. ChatListLoader owns the message list and
 * paging, and it reports back through onStrings with a tag in the first string; onStrings switches
 * to the UI thread and dispatches on that tag to update the header, the list and the paging state.
 * EventBridge events (scroll, background click, link click) arrive through onData, and finished
 * picture uploads arrive through onStrings with the "UploadPicUtil" tag. Loader, upload and event
 * registrations are made in onResume and undone in onPause.
 */
package com.evlato.liuda.ui.screen.chats;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.MainActivity;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.DataCallback;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.JsonMessageQueue;
import com.evlato.liuda.control.app1.chat.ChatListLoader;
import com.evlato.liuda.control.app1.chat.adapter.ChatContentAdapter;
import com.evlato.liuda.control.app1.event.CodedItem;
import com.evlato.liuda.control.app1.event.LabelEvent;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.event.model.Event2;
import com.evlato.liuda.interfaces.ChatLoaderListener;
import com.evlato.liuda.model.ChatItemData;
import com.evlato.liuda.netWork.chat.ChatMessage;
import com.evlato.liuda.netWork.chat.SendMessage;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.ChatHeader;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.layouts.ChatInputLayout;
import com.evlato.liuda.ui.customUI.layouts.chats.ChatHeaderTitle;
import com.evlato.liuda.ui.customUI.loadings.SwipeLoadingListeners;
import com.evlato.liuda.ui.customUI.loadings.base.SwipeLoadingLayout;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.utils.LogUtils;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.SystemTools;
import com.evlato.liuda.utils.UploadPicUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatActivity extends BaseSwipeBackActivity implements DataCallback, StringListener, ChatLoaderListener {
    /**
     * The same array is passed to EventBridge.register and unregister, and its three types are the
     * cases handled in onData.
     */
    public static final String[] eventTypes = {"scroll", "bg click", "open link"};
    private ChatListLoader presenter;
    private ChatHeader header;
    private RecyclerView recyclerView;
    private ChatContentAdapter adapter;
    private Context context;
    private String chatsId;
    private ImageView navButton;
    private ChatInputLayout inputLayout;

    private SwipeLoadingLayout swipeLoadingLayout;
    private SwipeLoadingListeners loader;
    /**
     * Holds the adapter's item count taken just before an older page is requested.
     */
    private int previousCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        chatsId = getIntent().getStringExtra("chats_id");
        // The presenter must exist before initList, because the adapter is built on
        // presenter.getNewContents().
        presenter = new ChatListLoader(this, chatsId);
        initHeader();
        initList(this);

        initSwipeLoading();
        initInput();

    }

    private void initInput() {
        inputLayout = (ChatInputLayout) findViewById(R.id.input);
        inputLayout.setActivity(this);
        inputLayout.setSendListener(new ChatInputLayout.SendListener() {
            @Override
            public void onClickSend(String str) {
                if (!StringTools.isBlank(str)) {
                    LogUtils.logWarning("ChatActivity", "input content: " + str);
                    sendMessage(str);
                }
            }
        });
    }

    /**
     * The caller has already dropped blank input, so only non-blank text is queued, tagged with
     * the current chatsId.
     */
    private void sendMessage(String str) { // 1 text   2 image
        ChatMessage chatMessage = SendMessage.newSendMessage(chatsId, 1, str);

        JsonMessageQueue.getInstance().send(chatMessage);
    }

    private void sendImage(String imageURL, int w, int h) {
        // Wraps the square variant of the uploaded image in an HTML-escaped img tag with its pixel
        // size; for example, w=640 and h=480 yield swidth=&quot;640&quot; sheight=&quot;480&quot;.
        String content = "&lt;img src=&quot;" + ChatListLoader.buildImageData(imageURL).square + "&quot; swidth=&quot;" + w + "&quot; sheight=&quot;" + h + "&quot;/&gt;";

        ChatMessage chatMessage = SendMessage.newSendMessage(chatsId, 2, content);

        JsonMessageQueue.getInstance().send(chatMessage);
    }

    private void initSwipeLoading() {
        swipeLoadingLayout = (SwipeLoadingLayout) findViewById(R.id.swipeLoadingLayout);
        loader = new SwipeLoadingListeners(swipeLoadingLayout);
        loader.setRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-down loads the next, older page instead of reloading, and the item count is
                // recorded before the load starts.
                previousCount = adapter.getItemCount();
                presenter.loadNextPage();
            }
        });
        // Only pull-down paging is used, so loading more from the bottom is turned off.
        swipeLoadingLayout.setLoadMoreEnabled(false);
    }

    private void initHeader() {
        // On API 23 and above, the layout extends under the status bar, and the status bar icons
        // are drawn dark.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        header = (ChatHeader) findViewById(R.id.header);

        ChatHeaderTitle headerTitle = new ChatHeaderTitle(this);

        header.clearCenter();
        header.addCenter(headerTitle);

        navButton = new ImageView(this);
        navButton.setBackgroundResource(R.drawable.nav_btn_hjmj_black);
        header.addRight(navButton);

        BackButton backButton = BackButtonFactory.getInstance().createBackButton(this, R.layout.back_button_sole);
        header.addLeft(backButton);

        navButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Tapping the right header button asks the presenter for the contact's info.
                presenter.requestContactInfo();
            }
        });

        // The button stays hidden until the "get user info" branch of onStrings decides whether
        // this is a media chat.
        navButton.setVisibility(View.GONE);
    }

    private void initList(Context context) {
        this.context = context;

        // The adapter is given the presenter's content list, and onStrings shows later changes to
        // it by calling notifyDataSetChanged.
        adapter = new ChatContentAdapter(this, R.layout.layout_list_item_chat, presenter.getNewContents());

        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        // 设置不可上滑
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume registers the presenter again and requests the chat item, which leads to the
        // "get user info" callback.
        presenter.register();
        presenter.requestChatItem();

        UploadPicUtil.addObserver(this);
        EventBridge.register(eventTypes, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.unregister();

        UploadPicUtil.removeObserver(this);
        EventBridge.unregister(eventTypes, this);
    }

    @Override
    public void onStrings(final String... strings) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loader.setRefreshing(false);
                loader.setLoadingMore(false);

                if (strings[0].equals("open chat")) {
                    // In a non-media chat, strings[1] is opened as a link page. In a media chat,
                    // the list is refreshed, and 500 ms later this method is re-entered with "new
                    // chat content" so the list scrolls to the newest message.
                    if (!ChatItemData.isMeijie(presenter.getChatItem())) {
                        MainActivity.openLinkPage(context, "51", strings[1]);
                    } else {
                        presenter.refresh();

                        // This Handler is built inside the UI-thread runnable, so the delayed call
                        // runs on the main looper.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onStrings("new chat content");
                            }
                        }, 500);
                    }
                } else if (strings[0].equals("get user info")) {
                    LogUtils.logWarning("ChatActivity", "get user info !");

                    final TextView tvOffical = (TextView) header.findViewById(R.id.tvOffical);

                    if (ChatItemData.isMeijie(presenter.getChatItem())) {
                        tvOffical.setText(presenter.getChatItem().medium_name);
                    } else {
                        // A name of exactly 11 digits is masked with "*" through replaceRangeWith
                        // over the range 3 to 7; any other name is shown as it is.
                        if (isPhoneNumber(presenter.getChatItem().from_name)) {
                            tvOffical.setText(StringTools.replaceRangeWith(presenter.getChatItem().from_name, "*", 3, 7));
                        } else {
                            tvOffical.setText(presenter.getChatItem().from_name);
                        }
                    }

                    final TextView tvMedia = (TextView) header.findViewById(R.id.tvMedia);
                    tvMedia.setText("@" + presenter.getChatItem().media_name);

                    ImageView ivOffical = (ImageView) header.findViewById(R.id.ivOffical);
                    ivOffical.setVisibility(View.VISIBLE);

                    if (ChatItemData.isGuanggaozhu(presenter.getChatItem())) {
                        ivOffical.setImageResource(R.drawable.new_list_icon_ggzh);
                    }

                    // If a chat passes both the isGuanggaozhu and isDaili checks, the isDaili icon
                    // wins because it is set last.
                    if (ChatItemData.isDaili(presenter.getChatItem())) {
                        ivOffical.setImageResource(R.drawable.new_list_icon_dlsh);
                    }

                    // Media chats hide the contact button, and the second line shows from_name in
                    // place of media_name.
                    if (ChatItemData.isMeijie(presenter.getChatItem())) {
                        navButton.setVisibility(View.GONE);
                        tvMedia.setText("@" + presenter.getChatItem().from_name);
                    } else {
                        navButton.setVisibility(View.VISIBLE);
                    }

                    // The message list is loaded only after the header has been filled in.
                    presenter.refresh();

                } else if (strings[0].equals("chat content change")) {
                    adapter.notifyDataSetChanged();

                    int scrollPosition = 0;

                    // If strings[1] is missing or not numeric, the exception is swallowed and
                    // scrollPosition stays 0, so no scroll happens.
                    try {
                        scrollPosition = Integer.parseInt(strings[1]);
                    } catch (Exception e) {

                    }

                    if (scrollPosition > 0) {
                        recyclerView.scrollToPosition(scrollPosition);
                    }

                    LogUtils.logWarning("ChatActivity", presenter.getContentCount() + "/" + presenter.getPageIndex());
                    LogUtils.logWarning("ChatActivity", "chat content change !");

                    // Pull-down paging is switched off once at least one page has loaded and
                    // either the content count has reached the page index or the count is below
                    // one page. For example, with a page size of 20, a count of 15 disables it.
                    if (presenter.getPageIndex() > 0 && (presenter.getContentCount() >= presenter.getPageIndex()
                            || presenter.getContentCount() < presenter.getPageSize()
                    )) {
                        swipeLoadingLayout.setRefreshEnabled(false);
                    }
                } else if (strings[0].equals("new chat content")) {
                    adapter.notifyDataSetChanged();
                    // Scrolls smoothly to the last item after new content arrives.
                    recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                    LogUtils.logWarning("ChatActivity", presenter.getContentCount() + "/" + presenter.getPageIndex());
                    LogUtils.logWarning("ChatActivity", "new chat content !");
                } else if (strings[0].equals("UploadPicUtil")) {
                    LogUtils.logInfo("ChatActivity", UploadPicUtil.uploadedPath);

                    // The upload result is read from UploadPicUtil's static fields rather than
                    // from the callback arguments.
                    sendImage(UploadPicUtil.uploadedPath, UploadPicUtil.imageWidth, UploadPicUtil.imageHeight);

                    LogUtils.logInfo("ChatActivity", "width" + UploadPicUtil.imageWidth);
                    LogUtils.logInfo("ChatActivity", "height" + UploadPicUtil.imageHeight);
                }

                LogUtils.logWarning("ChatActivity", "list size:" + presenter.getContentCount() + " / history:"
                        + presenter.getPageIndex() + " / count:" + presenter.getPageSize());
            }
        });
    }

    private boolean isPhoneNumber(String data) {
        // matches() needs the whole string to be exactly 11 digits, so "13812345678" matches while
        // a 12-digit string or "+8613812345678" does not.
        Pattern p = Pattern.compile("\\d{11}");

        Matcher m = p.matcher(data);

        return m.matches();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 3 carries the image selector's results. Each path is checked by its
        // lowercase extension; .jpeg, .jpg and .png files are uploaded one by one, and any other
        // file posts a "show message" event instead.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            inputLayout.selectedImages = data.getStringArrayListExtra("selector_results");
            assert inputLayout.selectedImages != null;

            for (String imagePath : inputLayout.selectedImages) {
                LogUtils.logInfo("ChatActivity", imagePath);

                String filePath = imagePath.toLowerCase();

                if (filePath.endsWith(".jpeg") || filePath.endsWith(".jpg") || filePath.endsWith(".png")) {
                    UploadPicUtil.uploadPicture(imagePath, "head", this);
                } else {
                    EventBridge.post(new CodedItem("show message", "上传图片格式非法"));
                }
            }
        }
    }

    @Override
    public void onData(Event2 data) {
        // Event types other than the three registered ones fall through without any action.
        switch (data.type) {
            case "scroll":
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                break;
            case "bg click":
                hideInput();
                break;
            case "open link":
                // The cast relies on "open link" events being sent as LabelEvent.
                handleLink(((LabelEvent) data).label);
                break;
        }
    }

    private void handleLink(String label) {
        LogUtils.logWarning("ChatActivity", label.toString());

        // Parses the label as HTML and switches on the class attribute of its first a element;
        // only "sos" has an action, which requests the contact info.
        switch (org.jsoup.Jsoup.parse(label).select("a").first().attr("class")) {
            case "sos":
                presenter.requestContactInfo();
                break;
        }
    }

    // 隐藏弹出内容
    private void hideInput() {
        // Closes the soft keyboard and also collapses the input layout's extended panel.
        SystemTools.hideSoftInput(this);
        inputLayout.extendLayout.setVisibility(View.GONE);
    }
}
