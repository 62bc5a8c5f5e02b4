/*
 * Static helpers with no instances: screen metrics written once on start, then lookups that turn
 * server codes into display text, icons and prebuilt lists. Most lookups are a switch that falls
 * back to "" or 0 for an unknown code, so a new server code shows blank rather than failing. The
 * refuse-reason lists come in two kinds: a fresh list on every call, and one list cached for the
 * life of the process. The thumbnail and image helpers only forward to ChatListLoader.
 */
package com.evlato.liuda.control;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.evlato.liuda.R;
import com.evlato.liuda.control.app1.chat.ChatListLoader;
import com.evlato.liuda.model.MyTaskData;
import com.evlato.liuda.model.common.ImageData;
import com.evlato.liuda.model.common.MenuData;
import com.evlato.liuda.model.common.RefuseData;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen metrics, text sizes and the lookups the screens share (status names, refuse reasons,
 * platform names and icons, menu items ...).
 * MainActivity stores the screen metrics here on start (the width and height in px).
 */
public class UiDataHelper {

    /**
     * All five stay 0 until MainActivity fills them, so code that runs before that reads zeros.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static float density = 0;
    public static int densityDpi = 0;
    public static float scaledDensity = 0;

    // 文字大小（sp）
    public static float textSizeXLarge = 20;
    public static float textSizeLarge = 17;
    public static float textSizeNormal = 15;
    public static float textSizeMedium = 14;
    public static float textSizeSmall = 12;

    // ZSRefusePanel keeps its selection flags on this list, so every call returns the same list.
    private static List<RefuseData> refuseReasonsSecond = null;

    /**
     * Sets the view's margins in px; the view must already have MarginLayoutParams.
     */
    public static void setViewMargins(View view, int left, int top, int right, int bottom) {
        // Views whose params are of another kind, or not set yet, are left untouched and no error
        // is raised.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            lp.setMargins(left, top, right, bottom);
            // Editing the params object in place does not by itself schedule a new layout; without
            // this call the new margins would show only after some other change relaid the view.
            view.requestLayout();
        }
    }

    public static String toThumbnailUrl(String url) {
        return ChatListLoader.toThumbnailUrl(url);
    }

    /**
     * Gives the same result as toThumbnailUrl; both end in ChatListLoader.toThumbnailUrl.
     */
    public static String getThumbnailUrl(String url) {
        return toThumbnailUrl(url);
    }

    public static ImageData buildImageData(String url) {
        return ChatListLoader.buildImageData(url);
    }

    /**
     * Gives the same result as buildImageData; both end in ChatListLoader.buildImageData.
     */
    public static ImageData toImageData(String url) {
        return buildImageData(url);
    }

    /**
     * The id of the view named name ("star0", "tvLabel1" ...), 0 if there is none.
     */
    public static int getResourceId(Context context, String name) {
        // The lookup searches this app's package only, by the id name as written in the layouts.
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    /**
     * The drawable named name ("dengji3" ...). An unknown name throws Resources.NotFoundException.
     */
    public static Drawable getDrawableByName(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        // For an unknown name getIdentifier yields 0, and it is getDrawable(0) that throws.
        return context.getResources().getDrawable(id);
    }

    /**
     * 发布方式：1 直发，2 转发
     */
    public static String getArticleTypeName(int type) {
        // Codes other than 1 and 2 give an empty string.
        String result = "";
        switch (type) {
            case 1:
                result = "直发";
                break;
            case 2:
                result = "转发";
                break;
        }
        return result;
    }

    /**
     * 我的任务订单状态名称 (cStatus)
     */
    public static String getOrderStatusName(int status) {
        // The names for task states live in MyTaskData, so this only forwards the code.
        return MyTaskData.getLabelByState(status);
    }

    /**
     * 订单状态名称 (status 7: refused, the screens append the reason)。plat: 0 微博，2 微信公众号，4 朋友圈
     */
    public static String getStatusText(int status, int plat) {
        // Codes outside 1 to 8 give an empty string; for example, 4 gives "待结算".
        String result = "";
        switch (status) {
            case 1:
                result = "待接单";
                break;
            case 2:
                result = "已接单";
                break;
            case 3:
                result = "已发布";
                break;
            case 4:
                result = "待结算";
                break;
            case 5:
                result = "已完成";
                break;
            case 6:
                result = "流单";
                break;
            case 7:
                result = "已拒单";
                break;
            case 8:
                result = "失败";
                break;
        }
        return result;
    }

    /**
     * 资料审核状态提示。status: "" 未提交，"0" 审核中，"1" 审核通过，"2" 审核未通过
     */
    public static String getInfoAuditText(String status, int plat, String reason) {
        // An unknown plat leaves name empty, so the text then has nothing between 您的 and 资料. For
        // example, status "1" with plat 2 gives "您的微信公众号资料已审核通过". Null counts as not submitted.
        // Every status other than "", "0" and "1" takes the rejected branch, not only "2". A null
        // reason leaves the text after 原因： blank.
        String name = getPlatformName(plat);
        String result;
        if (status == null || status.equals("")) {
            result = "您的" + name + "资料尚未提交审核";
        } else if (status.equals("0")) {
            result = "您的" + name + "资料正在审核中，审核期间不可修改";
        } else if (status.equals("1")) {
            result = "您的" + name + "资料已审核通过";
        } else {
            result = "您的" + name + "资料审核未通过，原因：" + (reason == null ? "" : reason);
        }
        return result;
    }

    /**
     * Gives the same text as getInfoAuditText for the same arguments.
     */
    public static String getStatusTips(String status, int plat, String reason) {
        return getInfoAuditText(status, plat, reason);
    }

    /**
     * 账号价格审核状态。status: "" 未设置价格，"0" 审核中，"1" 已通过，"2" 未通过；
     * open is true when the account takes orders (mediastatus 0).
     */
    public static String getPriceAuditText(String status, boolean open, int plattype) {
        // open matters only for status "1": "1" with open false gives "价格已审核通过，暂停接单". Null counts
        // as no price, and any value other than "", "0" or "1" reads as rejected.
        String result;
        if (status == null || status.equals("")) {
            result = "未设置价格";
        } else if (status.equals("0")) {
            result = "价格审核中";
        } else if (status.equals("1")) {
            result = open ? "价格已审核通过，接单中" : "价格已审核通过，暂停接单";
        } else {
            result = "价格审核未通过";
        }
        return result;
    }

    /**
     * 订单拒单理由；id equals the position in the list, the last one takes typed text. A new list
     * each call, so what one panel selects or types stays in that panel.
     */
    public static List<RefuseData> getRefuseReasons() {
        // Builds five reasons with ids 0 to 4; only "其他原因" at id 4 gets the input type, because
        // buildReasons is told to mark the last entry.
        return buildReasons(new String[]{"报价太低", "档期已满", "内容与账号定位不符", "广告内容违规", "其他原因"}, true);
    }

    /**
     * 任务拒单理由（另有输入框填写补充原因）；id equals the position in the list.
     */
    public static List<RefuseData> getRefuseReasonsSecond() {
        // Built on the first call and then kept for the life of the process. No entry gets the
        // input type, since the extra reason is typed in a separate box.
        if (refuseReasonsSecond == null) {
            refuseReasonsSecond = buildReasons(new String[]{"报价太低", "档期已满", "内容与账号定位不符", "广告内容违规", "其他"}, false);
        }
        return refuseReasonsSecond;
    }

    /**
     * Each id is the loop index, so ids run from 0 to length-1 in array order. With five contents,
     * id 4 is the one marked when lastWithInput is true, and every other entry keeps the type
     * RefuseData starts with.
     */
    private static List<RefuseData> buildReasons(String[] contents, boolean lastWithInput) {
        List<RefuseData> list = new ArrayList<>();
        for (int i = 0; i < contents.length; i++) {
            RefuseData data = new RefuseData();
            data.id = i;
            data.content = contents[i];
            if (lastWithInput && i == contents.length - 1) {
                data.type = RefuseData.WITH_INPUT_TYPE;
            }
            list.add(data);
        }
        return list;
    }

    /**
     * 添加账号菜单；the screens and MenuAdapter match on the label text and platname. plattype and
     * classid are the account-list tab ids (MyAccountNumActivity): 0 微博, 2 公众号, 3 直播, 4 朋友圈,
     * 14 文案, 15 漫画, 16 视频.
     */
    public static List<MenuData> getMenuItems() {
        // Entries appear in the order they are added. Each carries either a plattype of 0 or more
        // with classid 0, or plattype -1 with a non-zero classid; 游戏推广 has plattype -1 and classid
        // 0.
        List<MenuData> list = new ArrayList<>();
        list.add(buildMenu("微信公众号推广", "gzh", 2, 0, R.drawable.weixin));
        list.add(buildMenu("新浪微博推广", "weibo", 0, 0, R.drawable.weibo));
        list.add(buildMenu("朋友圈推广", "pyq", 4, 0, R.drawable.pengyouquan));
        list.add(buildMenu("在线直播", "live", 3, 0, R.drawable.icon_menu_live));
        list.add(buildMenu("游戏推广", "game", -1, 0, R.drawable.icon_game_cost));
        list.add(buildMenu("视频制作", "video", -1, 16, R.drawable.icon_menu_video));
        list.add(buildMenu("漫画创作", "comic", -1, 15, R.drawable.icon_menu_comic));
        list.add(buildMenu("文案撰写", "content", -1, 14, R.drawable.icon_menu_content));
        return list;
    }

    /**
     * Fills a new MenuData field by field; icon is a drawable resource id.
     */
    private static MenuData buildMenu(String label, String platname, int plattype, int classid, int icon) {
        MenuData data = new MenuData();
        data.label = label;
        data.platname = platname;
        data.plattype = plattype;
        data.classid = classid;
        data.icon = icon;
        return data;
    }

    /**
     * 平台名称：0 微博，2 微信公众号，3 直播，4 朋友圈，5 头条，8 QQ
     */
    public static String getPlatformName(int plattype) {
        // Codes 1, 6, 7 and any other unlisted value give an empty string.
        String result = "";
        switch (plattype) {
            case 0:
                result = "微博";
                break;
            case 2:
                result = "微信公众号";
                break;
            case 3:
                result = "直播";
                break;
            case 4:
                result = "朋友圈";
                break;
            case 5:
                result = "头条";
                break;
            case 8:
                result = "QQ";
                break;
        }
        return result;
    }

    /**
     * Unlisted codes give 0, which names no drawable. Code 23 has an icon but no name in
     * getPlatformName, and code 3 reuses the live menu icon.
     */
    public static int getPlatformIcon(int plattype) {
        int result = 0;
        switch (plattype) {
            case 0:
                result = R.drawable.weibo;
                break;
            case 2:
                result = R.drawable.weixin;
                break;
            case 3:
                result = R.drawable.icon_menu_live;
                break;
            case 4:
                result = R.drawable.pengyouquan;
                break;
            case 5:
                result = R.drawable.toutiao;
                break;
            case 8:
                result = R.drawable.icon_plat_qq;
                break;
            case 23:
                result = R.drawable.icon_game_cost;
                break;
        }
        return result;
    }

    /**
     * Icon for a read order's ordertype: 5 (有赞订单) is the shop icon, the others are Weibo orders.
     */
    public static int getPlatformIconLimited(int ordertype) {
        // Every ordertype other than 5, unknown ones included, gets the Weibo icon.
        return ordertype == 5 ? R.drawable.higo : R.drawable.weibo;
    }

    /**
     * 原创订单分类图标
     */
    public static int getCategoryIcon(String classid) {
        // Returns the same icon for every classid.
        return R.drawable.ych_icon;
    }

    /**
     * 推广方式名称 (paytype)
     */
    public static String getDisplayModeName(int paytype) {
        // Each name ends in a space, which stays in the text when callers join it with what
        // follows; unknown codes give "".
        String result = "";
        switch (paytype) {
            case 0:
                result = "直通车 ";
                break;
            case 8:
                result = "粉丝头条 ";
                break;
            case 10:
                result = "按点击 ";
                break;
        }
        return result;
    }

    /**
     * 嗨购支付方式：1 支付宝，2 微信支付，3 银联
     */
    public static String getPaymentMethodName(int pay) {
        String result = "";
        switch (pay) {
            case 1:
                result = "支付宝";
                break;
            case 2:
                result = "微信支付";
                break;
            case 3:
                result = "银联";
                break;
        }
        return result;
    }

    public static int getPaymentIcon(int pay) {
        // Uses the same codes as getPaymentMethodName; an unlisted code gives 0.
        int result = 0;
        switch (pay) {
            case 1:
                result = R.drawable.icon_pay_alipay;
                break;
            case 2:
                result = R.drawable.icon_pay_wechat;
                break;
            case 3:
                result = R.drawable.icon_pay_unionpay;
                break;
        }
        return result;
    }

    /**
     * 嗨购发货模式：1 海外直邮，2 保税区发货，3 国内发货
     */
    public static String getDeliveryTypeName(int pattern) {
        String result = "";
        switch (pattern) {
            case 1:
                result = "海外直邮";
                break;
            case 2:
                result = "保税区发货";
                break;
            case 3:
                result = "国内发货";
                break;
        }
        return result;
    }

    public static int getDeliveryIcon(int pattern) {
        // Uses the same codes as getDeliveryTypeName; an unlisted code gives 0.
        int result = 0;
        switch (pattern) {
            case 1:
                result = R.drawable.icon_delivery_direct;
                break;
            case 2:
                result = R.drawable.icon_delivery_bonded;
                break;
            case 3:
                result = R.drawable.icon_delivery_domestic;
                break;
        }
        return result;
    }
}
