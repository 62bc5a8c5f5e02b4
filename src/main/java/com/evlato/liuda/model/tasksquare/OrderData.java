package com.evlato.liuda.model.tasksquare;

import java.util.List;

/**
 * 任务订单
 */

public class OrderData {
    public String id = "";  // 订单id
    /**
     0. 未上传
     1. 待审核
     2. 已取消
     3. 已签约 ( 自动通过 )
     4. 审核失败，重新上传
     5. 审核失败，联系客服
     6. 履约失败，重新上传
     7. 履约失败，联系客服
     8. 履约中 ( 媒体已提现 )
     9. 履约中 ( 媒体未提现 )
     10. 履约失败，已结账
     11. 履约失败，已退款给广告主
     12. 履约成功，已结账
     13. 履约成功，已支付媒体费用给媒体
     14. 履约成功，资金由货款中心转给融资公司,竞价和现金对于结算不变
     30. 已经签了结算邮件
     */
    public String status = ""; // 状态字

    public String status_name = ""; // 状态名字

    /**
     * Milliseconds, so 1500 means 1.5 seconds.
     */
    public long expire = 0; // 过期时间 long类型的时间戳 单位 1ms

    /**
     * Null until filled, so check before iterating.
     */
    public List<String> pics = null;  // 图片们

    public String name = ""; // 任务名字

    public String sex = ""; // 性别  0 男 1女  2 男女

    public String age = ""; // 年龄  0 18-23  1 24-29  2 30-39  3 40以上

    public String province = ""; // 省份

    public String reason = ""; // 拒绝原因

    @Override
    public String toString() {
        // Text for logging only. pics prints as "null" when unset, and the output ends with a
        // comma before "}".
        return "{" +
                "id:" + id + "," +
                "expire:" + expire +  "," +
                "status:" + status + "," +
                "status_name:" + status_name + "," +
                "pics:" + pics + "," +
                "name:" + name + "," +
                "sex:" + sex + "," +
                "age:" + age + "," +
                "province:" + province + "," +
                "reason:" + reason + "," +
                "}";
    }
}
