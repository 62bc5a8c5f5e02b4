/*
 * Tests of 嗨购: the goods list by tab, a goods detail, sending a goods from a media account, and
 * stopping a published order. Screens open either through link page 47 or directly with show().
 * The orders a test needs are made through call() or through the set-time screen, and the results
 * are then read back from the screens or from the backend's replies.
 */
package com.evlato.liuda.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.evlato.liuda.AppRun;
import com.evlato.liuda.R;
import com.evlato.liuda.ui.screen.higo.HigoProductActivity;
import com.evlato.liuda.ui.screen.higo.MyHigoActivity;
import com.evlato.liuda.ui.screen.higo.SetSendTimeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.Store;

/** 嗨购: the goods by tab, a goods' detail, sending it from a media account, my HiGo orders, stopping one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class HigoJobsTest extends Screens {

    @Test
    public void theGoodsListShowsEachTabsGoods() throws Exception {
        Activity goods = show(HigoProductActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                HigoProductActivity.class));
        waitShown(goods, "面膜礼盒", "保温杯");
        // After the "海外好物" tab is tapped, 面膜礼盒 is still listed but 保温杯 must be gone.
        AppRun.click(goods, "海外好物");
        waitShown(goods, "面膜礼盒", "手冲咖啡壶");
        assertFalse(AppRun.shown(goods).contains("保温杯"));
    }

    @Test
    public void aGoodsDetailShowsItsCopyAndSendLeadsToTheAccounts() throws Exception {
        AppRun.login("13800001601");
        // Link page 47 opens the detail of the goods with id 303.
        Activity detail = open("47", "303");
        waitShown(detail, "手冲咖啡壶");
        assertTrue(AppRun.shown(detail).contains("细口手冲壶"));
        AppRun.click(detail, "发送");
        assertEquals("SendSelectAccountActivity", next().getClass().getSimpleName());
        // a goods the operator shares on WeChat opens the share panel instead
        Activity shared = open("47", "301");
        waitShown(shared, "保温杯");
        AppRun.click(shared, "发送");
        assertTrue(AppRun.shown(shared).contains("微信好友"));
    }

    @Test
    public void sendingNowMakesAPublishedOrderListedInMyHigo() throws Exception {
        Store.User u = AppRun.login("13800001602");
        String mid = String.valueOf(AppRun.backend().store.addMedia(u, 0, "好物推荐官").get("id"));
        // The set-time screen is shown directly, for goods 304 from merchant 34, with the new
        // account's id.
        Activity time = show(SetSendTimeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SetSendTimeActivity.class).putExtra("id", "304").putExtra("merchant_id", "34").putExtra("mid", mid));
        // The send button is picked before confirming; after confirming, the screen finishes and
        // the order shows under "已发布".
        time.findViewById(R.id.rb_send).performClick();
        AppRun.click(time, "确定");
        AppRun.waitFor(time::isFinishing);
        Activity mine = show(MyHigoActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyHigoActivity.class));
        AppRun.click(mine, "已发布");
        waitShown(mine, "¥ 30.00", "已发布");
    }

    @Test
    public void stoppingAPublishedOrderEndsIt() throws Exception {
        Store.User u = AppRun.login("13800001603");
        String mid = String.valueOf(AppRun.backend().store.addMedia(u, 0, "数码达人").get("id"));
        // The order is made as this user with time "1". The orderlist reply for tabCode "2" must
        // have it as its first entry, whose idstr then opens the detail.
        call(u.token, "/mediashop/createOrder550", "id", "302", "time", "1", "merchant_id", "32", "mid", mid);
        String idstr = call(u.token, "/mediashop/orderlist", "tabCode", "2").getJSONObject("data")
                .getJSONArray("orderlist").getJSONObject(0).getString("idstr");
        Activity detail = show(com.evlato.liuda.ui.screen.higo.HiGoOrderDetailActivity.class, idstr);
        waitShown(detail, "停止发布");
        AppRun.click(detail, "停止发布");
        // dialogClick returns false until the confirm dialog is showing, so waitFor keeps retrying
        // until it can click button1.
        AppRun.waitFor(() -> dialogClick(detail, R.id.button1));
        AppRun.waitFor(detail::isFinishing);
        // After stopping, the order detail that the backend returns must have the status "3".
        assertEquals("3", call(u.token, "/mediashop/orderDetail", "id", idstr).getJSONObject("data")
                .getString("status"));
    }
}
