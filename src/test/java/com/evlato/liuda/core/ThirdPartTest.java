/*
 * Robolectric tests of the screens and receivers that link the app to outside services: a chat
 * robot, LinkedME deep links, Getui and JPush pushes, a clipboard check at start, and a Weibo
 * share relay. Each test builds the input an SDK would deliver, such as a parcelled
 * LinkProperties, a Getui intent with a UTF-8 payload, or a JPush opened intent. It passes that
 * input to the app's own receiver or activity, then reads the next started activity, the posted
 * notification, or the fragments on the current screen. Notification taps are replayed by taking
 * the intent saved inside the notification's PendingIntent and launching MainActivity with it. The
 * main looper is then idled so the app can route to the target page.
 */
package com.evlato.liuda.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evlato.liuda.AppRun;
import com.evlato.liuda.MainActivity;
import com.evlato.liuda.R;
import com.evlato.liuda.application.Application;
import com.evlato.liuda.application.TestApplication;
import com.evlato.liuda.control.JsBridge;
import com.evlato.liuda.control.LocalShareManager;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.thirdPart.getui.GetuiReceiver;
import com.evlato.liuda.thirdPart.jpush.MyJpushReceiver;
import com.evlato.liuda.thirdPart.linkedme.MiddleActivity;
import com.evlato.liuda.thirdPart.tuling.TuLingRequest;
import com.evlato.liuda.thirdPart.weibo.WeiboShareActivity;
import com.microquation.linkedme.android.util.LinkProperties;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.HashMap;

import backend.RoutesPoints;
import cn.jpush.android.api.JPushInterface;

/** The outside services' screens and receivers: chat robot, deep links, push notifications. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartTest {

    @Before
    public void fresh() throws Exception {
        CoreRun.fresh();
    }

    @After
    public void end() {
        CoreRun.end();
    }

    @Test
    public void chatRobotAnswersWhatTheUserSays() throws Exception {
        // the robot is an outside service; its address is a setting, pointed at the stand-in like the app's own
        TuLingRequest.URL = AppRun.backend().baseUrl() + "/openapi/api/v2";
        AppRun.login("13800000106");
        Activity chat = AppRun.open("45");
        ((EditText) chat.findViewById(R.id.et_input)).setText("你好");
        chat.findViewById(R.id.btn_send).performClick();
        ListView list = chat.findViewById(R.id.listview);
        // The adapter should hold exactly two rows: the user's line and the robot's reply. The
        // reply comes back from the backend, so the test polls for it instead of asserting right
        // after the click.
        AppRun.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("你好", rowText(list, 0, R.id.tv_right));
        // The user's text is read from the tv_right view of the first row, and the reply from
        // tv_left of the second row.
        assertEquals("你说的是：你好", rowText(list, 1, R.id.tv_left));
        // every row of the chat shows on the screen
        ((EditText) chat.findViewById(R.id.et_input)).setText("再见");
        chat.findViewById(R.id.btn_send).performClick();
        AppRun.waitFor(() -> AppRun.shown(chat).contains("你说的是：再见"));
        assertTrue(AppRun.shown(chat).containsAll(java.util.Arrays.asList("你好", "你说的是：你好", "再见")));
    }

    private static String rowText(ListView list, int position, int id) {
        // A null convertView makes the adapter inflate a fresh row, so the text can be read even
        // when the ListView has not laid that row out.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void deepLinkOpensItsPage() throws Exception {
        // Only the backend is started here; the app is neither started nor logged in, so the link
        // alone must be enough to reach the page.
        AppRun.backend();
        HashMap<String, String> params = new HashMap<>();
        params.put("linkpage", "30");
        params.put("taskid", "88");
        params.put("wapurl", "http://127.0.0.1/news/88");
        Intent link = new Intent(RuntimeEnvironment.getApplication(), MiddleActivity.class)
                .putExtra("lmLinkProperties", linkProperties(params));
        // setup() runs create, start and resume. MiddleActivity should then read linkpage 30 from
        // the properties, finish, and start the news page. The page receives taskid as its "id"
        // extra and wapurl as its "url" extra.
        Activity relay = Robolectric.buildActivity(MiddleActivity.class, link).setup().get();
        assertTrue(relay.isFinishing());
        Activity page = AppRun.next();
        assertEquals("NewsDetailActivity", page.getClass().getSimpleName());
        assertEquals("88", page.getIntent().getStringExtra("id"));
        assertEquals("http://127.0.0.1/news/88", page.getIntent().getStringExtra("url"));
    }

    @Test
    public void getuiNotificationOpensTheAppOnItsPage() throws Exception {
        AppRun.start();
        CoreRun.drain();
        LocalShareManager.getInstance().saveObject("role_param", 0);
        // The payload goes in as raw UTF-8 bytes under "payload", and action 10001 marks a
        // message, as in push() below. The messageid 12 inside the JSON is the id under which the
        // notification is looked up just after.
        Intent push = new Intent().putExtra("action", 10001).putExtra("taskid", "t1").putExtra("messageid", "m1")
                .putExtra("payload", "{\"linkpage\":\"13\",\"title\":\"新任务\",\"content\":\"有新任务上线\",\"messageid\":12}".getBytes("UTF-8"));
        new GetuiReceiver().onReceive(RuntimeEnvironment.getApplication(), push);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getNotification(12);
        assertEquals("新任务", shadowOf(shown).getContentTitle().toString());

        // the user taps it
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        Robolectric.buildActivity(MainActivity.class, tap).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("TaskShowListActivity", AppRun.next().getClass().getSimpleName());
    }

    @Test
    public void getuiPushOfATaskOpensItsAcceptScreen() throws Exception {
        AppRun.start();
        CoreRun.drain();
        LocalShareManager.getInstance().saveObject("role_param", 0);
        // linkpage 21 with linkid 77 should end on TaskAcceptActivity, with the link id passed on
        // as "taskId".
        new GetuiReceiver().onReceive(RuntimeEnvironment.getApplication(), push("{\"linkpage\":\"21\",\"linkid\":\"77\",\"messageid\":13}"));
        Intent tap = shadowOf(shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(13).contentIntent).getSavedIntent();
        Robolectric.buildActivity(MainActivity.class, tap).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Activity accept = AppRun.next();
        assertEquals("TaskAcceptActivity", accept.getClass().getSimpleName());
        assertEquals("77", accept.getIntent().getStringExtra("taskId"));
    }

    /** The user taps a pushed notice of who forwarded a task: the joins panel opens on the app's screen, listing them. */
    @Test
    public void getuiPushOfATasksJoinsOpensTheJoinsPanel() throws Exception {
        AppRun.start();
        CoreRun.drain();
        // The task and its single join are put straight into the backend's points state, owned by
        // the user logged in here. Their ids come from state.id(). The join's media carries the
        // nick that the panel is expected to list.
        RoutesPoints.State state = AppRun.backend().store.points;
        RoutesPoints.Task task = new RoutesPoints.Task();
        task.id = state.id();
        task.owner = AppRun.login("13800000109");
        RoutesPoints.Join join = new RoutesPoints.Join();
        join.id = state.id();
        join.task = task;
        join.media = new HashMap<>();
        join.media.put("nick", "阿紫");
        task.joins.add(join);
        synchronized (state) {
            state.tasks.add(task);
        }
        LocalShareManager.getInstance().saveObject("role_param", 0);
        // linkpage 30002 names the joins panel, and linkid carries the id of the task built above.
        new GetuiReceiver().onReceive(RuntimeEnvironment.getApplication(),
                push("{\"linkpage\":\"30002\",\"linkid\":\"" + task.id + "\",\"messageid\":14}"));
        Intent tap = shadowOf(shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(14).contentIntent).getSavedIntent();
        Robolectric.buildActivity(MainActivity.class, tap).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The panel is a fragment added to whatever screen is current, not a new activity. Its
        // contents come from a backend request, so the wait covers both the fragment existing and
        // the nick appearing in it.
        Activity screen = EventBridge.getCurrentActivity();
        AppRun.waitFor(() -> screen.getFragmentManager().findFragmentByTag("joinsPanel") != null
                && AppRun.texts(screen.getFragmentManager().findFragmentByTag("joinsPanel").getView()).contains("阿紫"));
        // With one join on the task, the panel's count text reads 1.
        assertTrue(AppRun.texts(screen.getFragmentManager().findFragmentByTag("joinsPanel").getView()).contains("1人已转"));
    }

    @Test
    public void getuiMessageToAnotherUserTypeAsksFirstThenOpensThePushedPage() throws Exception {
        AppRun.start();
        AppRun.login("13800000107");
        // The user type is forced to 0 with page 13 open. The push for linkpage 21 is then
        // expected to raise the "user_type_change" dialog on that screen instead of opening the
        // page directly.
        UserInfoManager.getInstance().setUserType(0);
        Activity screen = AppRun.open("13");
        new GetuiReceiver().onReceive(RuntimeEnvironment.getApplication(), push("{\"linkpage\":\"21\",\"linkid\":\"78\"}"));
        AppRun.waitFor(() -> screen.getFragmentManager().findFragmentByTag("user_type_change") != null);
        View dialog = ((DialogFragment) screen.getFragmentManager().findFragmentByTag("user_type_change"))
                .getDialog().getWindow().getDecorView();
        assertTrue(AppRun.texts(dialog).contains("需要切换账号类型"));
        // Only after "确定" is clicked does TaskAcceptActivity open, with linkid 78 as its "taskId".
        AppRun.find(dialog, "确定").performClick();
        Activity accept = AppRun.next();
        assertEquals("TaskAcceptActivity", accept.getClass().getSimpleName());
        assertEquals("78", accept.getIntent().getStringExtra("taskId"));
    }

    @Test
    public void pushedPageGoesToTheRunningAppOnTopOfItsScreens() throws Exception {
        AppRun.start();
        CoreRun.drain();
        // The app is already running here. openNotifyPage should start MainActivity from the
        // application context rather than open the page's own activity.
        Application.openNotifyPage(new JSONObject("{\"linkpage\":\"13\"}"));
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // the screens above the running app close and it takes the page, rather than a second app starting
        int toRunning = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        // Masking with toRunning ignores any other flags on the intent, but both CLEAR_TOP and
        // SINGLE_TOP must be set.
        assertEquals(toRunning, open.getFlags() & toRunning);
    }

    /** A clipboard holding just "tuia" when the app starts: the guide shows and no tuia code is read or marked. */
    @Test
    @Config(application = TuiaOnTheClipboard.class)
    public void startWithOnlyTuiaOnTheClipboardShowsTheGuide() throws Exception {
        AppRun.start();
        assertEquals("GuidePageActivity", AppRun.next().getClass().getSimpleName());
        // No value is stored under the "tuia" key, so the clipboard text alone was not taken as a
        // code.
        assertFalse(LocalShareManager.getInstance().hasData("tuia"));
    }

    /** The app, started with "tuia" copied by the user before (Robolectric makes the Application before the test). */
    public static class TuiaOnTheClipboard extends TestApplication {
        @Override
        public void onCreate() {
            ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setText("tuia");
            super.onCreate();
        }
    }

    /** What Getui hands its receiver for a message: action 10001 with the payload. */
    private static Intent push(String payload) throws Exception {
        // Unlike the first Getui test, no taskid or messageid extras are added; the payload JSON
        // carries everything the tests need.
        return new Intent().putExtra("action", 10001).putExtra("payload", payload.getBytes("UTF-8"));
    }

    @Test
    public void jpushNotificationOpensItsPage() throws Exception {
        AppRun.backend();
        // The JPush intent carries its JSON in EXTRA_EXTRA. linkpage 101 should open
        // NotifyWebActivity with wapurl as its "url" extra.
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"linkpage\":\"101\",\"wapurl\":\"http://127.0.0.1/notice/7\"}");
        new MyJpushReceiver().onReceive(RuntimeEnvironment.getApplication(), opened);
        Activity page = AppRun.next();
        assertEquals("NotifyWebActivity", page.getClass().getSimpleName());
        assertEquals("http://127.0.0.1/notice/7", page.getIntent().getStringExtra("url"));
    }

    @Test
    public void weiboShareOfAPageGoesThroughTheWeiboRelay() throws Exception {
        // Weibo is marked as installed so that the share panel's Weibo button takes the relay
        // path.
        AppRun.installed("com.sina.weibo");
        String base = AppRun.backend().baseUrl();
        Activity page = AppRun.open("20001", base + "/home/mediaapp/wctaskdetail", "任务详情");
        // the page's script asks for the share panel
        WebView web = page.findViewById(R.id.webShow);
        ((JsBridge) shadowOf(web).getJavascriptInterface("JSInterface")).callFromJs("share",
                "{\"title\":\"夏日清单\",\"desc\":\"好物推荐\",\"link\":\"http://127.0.0.1/a/5\",\"imgUrl\":\"" + base + "/img/5.png\"}");
        // Idling and then draining lets the panel appear and its requests finish before btnWeibo
        // is clicked.
        AppRun.idle();
        CoreRun.drain();
        page.findViewById(R.id.btnWeibo).performClick();

        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WeiboShareActivity.class.getName(), share.getComponent().getClassName());
        // The relay intent is expected to carry share kind 6 and a title that starts with the
        // share's title, a space, then its link.
        assertEquals(6, share.getIntExtra("key_share_content", 0));
        assertTrue(share.getStringExtra("title").startsWith("夏日清单 http://127.0.0.1/a/5"));
        ActivityController<WeiboShareActivity> relay = Robolectric.buildActivity(WeiboShareActivity.class, share).setup();
        // it fetches the picture to share (or, failing, takes the default one) and hands the share to Weibo
        AppRun.waitFor(() -> AppRun.backend().received().stream().anyMatch(r -> r.path.equals("/img/5.png")));
        AppRun.idle();
        // back from Weibo, the relay closes
        relay.pause().resume();
        assertTrue(relay.get().isFinishing());
    }

    /** What the LinkedME SDK hands its handle activity: the link's properties, as a parcel. */
    private static LinkProperties linkProperties(HashMap<String, String> params) {
        // The writes must follow the order in which LinkProperties.CREATOR reads: the serialized
        // params map, two strings, then an int. setDataPosition(0) rewinds the parcel before
        // reading, and recycle() returns it once the object is built.
        Parcel p = Parcel.obtain();
        p.writeSerializable(params);
        p.writeString("wechat");
        p.writeString("https://lkme.cc/x");
        p.writeInt(0);
        p.setDataPosition(0);
        LinkProperties lp = LinkProperties.CREATOR.createFromParcel(p);
        p.recycle();
        return lp;
    }
}
